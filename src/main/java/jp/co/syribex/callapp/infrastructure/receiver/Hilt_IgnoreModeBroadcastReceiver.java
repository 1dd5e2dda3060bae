/*
 * Gives IgnoreModeBroadcastReceiver its dependencies the first time a broadcast arrives: onReceive
 * forwards the context to inject, which obtains the Hilt component for it and passes this receiver
 * to its injectIgnoreModeBroadcastReceiver hook.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IgnoreModeBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((IgnoreModeBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectIgnoreModeBroadcastReceiver((IgnoreModeBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          // Set only after the injection call returns, so an exception leaves the flag false and
          // the next inject retries.
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_IgnoreModeBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
