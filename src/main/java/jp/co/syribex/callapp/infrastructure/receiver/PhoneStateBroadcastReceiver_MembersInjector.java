/*
 * Sets PhoneStateBroadcastReceiver's single DeviceManager field: the injector keeps one provider,
 * and injectMembers fetches a value from it on each call and assigns it through
 * injectDeviceManager.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import javax.inject.Provider;

import dagger.MembersInjector;

import device.DeviceManager;

public final class PhoneStateBroadcastReceiver_MembersInjector implements MembersInjector<PhoneStateBroadcastReceiver> {
  private final Provider<DeviceManager> deviceManagerProvider;

  public PhoneStateBroadcastReceiver_MembersInjector(
      Provider<DeviceManager> deviceManagerProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector<PhoneStateBroadcastReceiver> create(
      Provider<DeviceManager> deviceManagerProvider) {
    return new PhoneStateBroadcastReceiver_MembersInjector(deviceManagerProvider);
  }

  @Override
  public void injectMembers(PhoneStateBroadcastReceiver instance) {
    // A new get runs per call, so each receiver injected receives whatever the provider returns at
    // that moment.
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  public static void injectDeviceManager(PhoneStateBroadcastReceiver instance,
      DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
