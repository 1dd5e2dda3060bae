package jp.co.syribex.callapp.infrastructure.receiver;

/**
 * Declares the hook a Hilt component uses to inject an IgnoreModeBroadcastReceiver.
 */
public interface IgnoreModeBroadcastReceiver_GeneratedInjector {
  void injectIgnoreModeBroadcastReceiver(IgnoreModeBroadcastReceiver broadcastReceiver);
}
