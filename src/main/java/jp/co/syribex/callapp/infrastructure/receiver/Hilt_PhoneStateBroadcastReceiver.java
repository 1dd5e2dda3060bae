/*
 * Fills PhoneStateBroadcastReceiver's fields on demand: onReceive calls inject, which, on the
 * first successful call only, casts the context's Hilt component to
 * PhoneStateBroadcastReceiver_GeneratedInjector and injects this receiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PhoneStateBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((PhoneStateBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectPhoneStateBroadcastReceiver((PhoneStateBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_PhoneStateBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
