/*
 * Fills BootBroadcastReceiver's two dependency fields from Dagger providers. The constructor or
 * create stores the providers. injectMembers then pulls one value from each provider and hands it
 * to a static setter. The static setters assign the receiver's fields directly, so callers that
 * already hold the values can use them without an injector.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import javax.inject.Provider;

import user.UserDomainService;

import dagger.MembersInjector;

import device.AppServiceStarter;

public final class BootBroadcastReceiver_MembersInjector implements MembersInjector<BootBroadcastReceiver> {
  private final Provider<UserDomainService<?>> userDomainServiceProvider;

  private final Provider<AppServiceStarter> appServiceStarterProvider;

  public BootBroadcastReceiver_MembersInjector(
      Provider<UserDomainService<?>> userDomainServiceProvider,
      Provider<AppServiceStarter> appServiceStarterProvider) {
    this.userDomainServiceProvider = userDomainServiceProvider;
    this.appServiceStarterProvider = appServiceStarterProvider;
  }

  public static MembersInjector<BootBroadcastReceiver> create(
      Provider<UserDomainService<?>> userDomainServiceProvider,
      Provider<AppServiceStarter> appServiceStarterProvider) {
    return new BootBroadcastReceiver_MembersInjector(userDomainServiceProvider, appServiceStarterProvider);
  }

  @Override
  public void injectMembers(BootBroadcastReceiver instance) {
    // Each get runs at injection time, so the value received depends on how the provider is
    // scoped. The user service is set before the service starter, and if the first get throws,
    // neither field is set.
    injectUserDomainService(instance, userDomainServiceProvider.get());
    injectAppServiceStarter(instance, appServiceStarterProvider.get());
  }

  public static void injectUserDomainService(BootBroadcastReceiver instance,
      UserDomainService<?> userDomainService) {
    instance.userDomainService = userDomainService;
  }

  public static void injectAppServiceStarter(BootBroadcastReceiver instance,
      AppServiceStarter appServiceStarter) {
    instance.appServiceStarter = appServiceStarter;
  }
}
