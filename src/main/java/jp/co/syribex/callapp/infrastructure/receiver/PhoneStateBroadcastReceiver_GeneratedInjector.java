/*
 * Declares the hook a Hilt component uses to inject a PhoneStateBroadcastReceiver.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

public interface PhoneStateBroadcastReceiver_GeneratedInjector {
  void injectPhoneStateBroadcastReceiver(PhoneStateBroadcastReceiver broadcastReceiver);
}
