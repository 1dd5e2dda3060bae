/*
 * Fills a VoIPService's device manager, call manager and user domain service fields. The providers
 * passed in at construction are kept. Each injectMembers call takes one value from every provider
 * in that order and assigns it through a static setter that writes the field directly.
 */
package jp.co.syribex.callapp.infrastructure.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import user.UserDomainService;

import device.DeviceManager;

import call.CallManager;

import call.Call;

public final class VoIPService_MembersInjector implements MembersInjector<VoIPService> {
  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<CallManager<? extends Call>> callManagerProvider;

  /**
   * Supplies a UserDomainService with any type argument; the value is stored in the field
   * userDomainServiceType.
   */
  private final Provider<UserDomainService<?>> userDomainServiceTypeProvider;

  public VoIPService_MembersInjector(Provider<DeviceManager> deviceManagerProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<UserDomainService<?>> userDomainServiceTypeProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
    this.callManagerProvider = callManagerProvider;
    this.userDomainServiceTypeProvider = userDomainServiceTypeProvider;
  }

  public static MembersInjector<VoIPService> create(
      Provider<DeviceManager> deviceManagerProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<UserDomainService<?>> userDomainServiceTypeProvider) {
    return new VoIPService_MembersInjector(deviceManagerProvider, callManagerProvider, userDomainServiceTypeProvider);  }

  @Override
  public void injectMembers(VoIPService instance) {
    // If a provider throws, injection stops here, so fields set earlier stay assigned and later
    // ones keep their previous values.
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectUserDomainServiceType(instance, userDomainServiceTypeProvider.get());
  }

  public static void injectDeviceManager(VoIPService instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  public static void injectCallManager(VoIPService instance,
      CallManager<? extends Call> callManager) {
    instance.callManager = callManager;
  }

  /**
   * Static, so a caller can set this one field alone; the direct assignment needs the field to be
   * visible from this package.
   */
  public static void injectUserDomainServiceType(VoIPService instance,
      UserDomainService<?> userDomainServiceType) {
    instance.userDomainServiceType = userDomainServiceType;
  }
}
