/*
 * Declares the hook a Hilt component uses to inject a UserSwitchBroadcastReceiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

public interface UserSwitchBroadcastReceiver_GeneratedInjector {
  void injectUserSwitchBroadcastReceiver(UserSwitchBroadcastReceiver broadcastReceiver);
}
