package jp.co.syribex.callapp.infrastructure.receiver;

/**
 * Declares the hook a Hilt component uses to inject a NotificationBroadcastReceiver.
 */
public interface NotificationBroadcastReceiver_GeneratedInjector {
  void injectNotificationBroadcastReceiver(NotificationBroadcastReceiver broadcastReceiver);
}
