/*
 * Supplies IgnoreModeBroadcastReceiver's dependencies: an activity starter, a user domain service,
 * a call manager and a notification manager. Either the public constructor or create captures the
 * four providers. injectMembers then draws one value from each, in a fixed order, and passes it to
 * the matching static setter.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import javax.inject.Provider;

import user.UserDomainService;

import dagger.MembersInjector;

import device.AppActivityStarter;

import call.CallManager;

import call.Call;

import notification.NotificationManager;

/**
 * Sets IgnoreModeBroadcastReceiver's four fields from providers. The fields must stay
 * non-private, because the static setters write them directly.
 */
public final class IgnoreModeBroadcastReceiver_MembersInjector implements MembersInjector<IgnoreModeBroadcastReceiver> {
  private final Provider<AppActivityStarter> appActivityStarterProvider;

  /**
   * Holds the provider for the user service; its wildcard type parameter lets any
   * UserDomainService parameterization fill the field.
   */
  private final Provider<UserDomainService<?>> userDomainServiceTypeProvider;

  /**
   * Wildcard bounded by Call, so the receiver's callManager field must accept that same wildcard
   * type for injectCallManager's assignment to compile.
   */
  private final Provider<CallManager<? extends Call>> callManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public IgnoreModeBroadcastReceiver_MembersInjector(
      Provider<AppActivityStarter> appActivityStarterProvider,
      Provider<UserDomainService<?>> userDomainServiceTypeProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.appActivityStarterProvider = appActivityStarterProvider;
    this.userDomainServiceTypeProvider = userDomainServiceTypeProvider;
    this.callManagerProvider = callManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  /**
   * Static factory equal to calling the constructor; it returns the MembersInjector interface
   * type, so callers need not name this class.
   */
  public static MembersInjector<IgnoreModeBroadcastReceiver> create(
      Provider<AppActivityStarter> appActivityStarterProvider,
      Provider<UserDomainService<?>> userDomainServiceTypeProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new IgnoreModeBroadcastReceiver_MembersInjector(appActivityStarterProvider, userDomainServiceTypeProvider, callManagerProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(IgnoreModeBroadcastReceiver instance) {
    // Each provider is queried again on every injectMembers call, so each receiver gets whatever
    // its provider yields at that moment. An exception from any get stops the remaining fields
    // from being set.
    injectAppActivityStarter(instance, appActivityStarterProvider.get());
    injectUserDomainServiceType(instance, userDomainServiceTypeProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  public static void injectAppActivityStarter(IgnoreModeBroadcastReceiver instance,
      AppActivityStarter appActivityStarter) {
    instance.appActivityStarter = appActivityStarter;
  }

  public static void injectUserDomainServiceType(IgnoreModeBroadcastReceiver instance,
      UserDomainService<?> userDomainServiceType) {
    instance.userDomainServiceType = userDomainServiceType;
  }

  public static void injectCallManager(IgnoreModeBroadcastReceiver instance,
      CallManager<? extends Call> callManager) {
    instance.callManager = callManager;
  }

  public static void injectNotificationManager(IgnoreModeBroadcastReceiver instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }
}
