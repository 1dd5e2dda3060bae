/*
 * Injects VolumeChangeBroadcastReceiver lazily: each onReceive calls inject, but only the first
 * successful call casts the context's Hilt component to
 * VolumeChangeBroadcastReceiver_GeneratedInjector and fills the receiver's fields.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VolumeChangeBroadcastReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((VolumeChangeBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectVolumeChangeBroadcastReceiver((VolumeChangeBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          // Written inside the lock after injection finishes, so other threads that read true also
          // see the injected fields; an exception before this line leaves the flag false for a
          // retry.
          injected = true;
        }
      }
    }
  }

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_VolumeChangeBroadcastReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject on the first run through onReceive
    inject(context);
  }
}
