/*
 * Sets up UserSwitchBroadcastReceiver's injected fields before any handling: onReceive calls
 * inject, which gets the Hilt component from the context and runs its
 * injectUserSwitchBroadcastReceiver hook on this receiver the first time.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_UserSwitchBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    // Once the volatile flag is true, this fast path skips the lock; the second check under the
    // lock keeps racing threads from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((UserSwitchBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectUserSwitchBroadcastReceiver((UserSwitchBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_UserSwitchBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
