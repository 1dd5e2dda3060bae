/*
 * Declares the one hook a Hilt component uses to inject a BootBroadcastReceiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

public interface BootBroadcastReceiver_GeneratedInjector {
  void injectBootBroadcastReceiver(BootBroadcastReceiver broadcastReceiver);
}
