/*
 * Declares the hook a Hilt component uses to inject a VolumeChangeBroadcastReceiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

public interface VolumeChangeBroadcastReceiver_GeneratedInjector {
  void injectVolumeChangeBroadcastReceiver(VolumeChangeBroadcastReceiver broadcastReceiver);
}
