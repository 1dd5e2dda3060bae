/*
 * Performs one-time field injection for NotificationBroadcastReceiver: the first onReceive reaches
 * inject, which takes the Hilt component for the context and calls
 * injectNotificationBroadcastReceiver on it with this receiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NotificationBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      // The lock is taken only while the volatile flag reads false; rechecking inside it means two
      // concurrent first calls do not both inject.
      synchronized (injectedLock) {
        if (!injected) {
          ((NotificationBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectNotificationBroadcastReceiver((NotificationBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_NotificationBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
