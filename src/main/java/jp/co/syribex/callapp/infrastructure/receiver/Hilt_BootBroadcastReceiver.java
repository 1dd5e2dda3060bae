/*
 * Injects BootBroadcastReceiver's fields lazily: onReceive calls inject, which casts the Hilt
 * component found from the context to BootBroadcastReceiver_GeneratedInjector and runs it once per
 * receiver instance.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BootBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    // Double-checked locking: the volatile read skips the lock once injected, and the recheck
    // under injectedLock stops two racing calls from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((BootBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectBootBroadcastReceiver((BootBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_BootBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
