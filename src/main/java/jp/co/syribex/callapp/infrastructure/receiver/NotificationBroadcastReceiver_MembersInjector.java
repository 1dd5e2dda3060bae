/*
 * Fills NotificationBroadcastReceiver's five dependency fields: a device manager, a call manager,
 * an activity starter, a NotificationBroadcastDelegate and an analytics manager. The constructor
 * or create keeps the five providers. injectMembers asks each provider for a value and assigns it
 * through the matching static setter, in declaration order. The setters write the receiver's
 * fields directly, so those fields cannot be private.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import javax.inject.Provider;

import dagger.MembersInjector;

import analytics.AnalyticsManager;

import device.AppActivityStarter;

import device.DeviceManager;

import call.CallManager;

import call.Call;

public final class NotificationBroadcastReceiver_MembersInjector implements MembersInjector<NotificationBroadcastReceiver> {
  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<CallManager<? extends Call>> callManagerProvider;

  private final Provider<AppActivityStarter> appActivityStarterProvider;

  /**
   * NotificationBroadcastDelegate is resolved without an import, so it lives in this same receiver
   * package.
   */
  private final Provider<NotificationBroadcastDelegate> notificationBroadcastDelegateProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public NotificationBroadcastReceiver_MembersInjector(
      Provider<DeviceManager> deviceManagerProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<AppActivityStarter> appActivityStarterProvider,
      Provider<NotificationBroadcastDelegate> notificationBroadcastDelegateProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
    this.callManagerProvider = callManagerProvider;
    this.appActivityStarterProvider = appActivityStarterProvider;
    this.notificationBroadcastDelegateProvider = notificationBroadcastDelegateProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Factory that forwards its five providers unchanged, in the same order, to the constructor.
   */
  public static MembersInjector<NotificationBroadcastReceiver> create(
      Provider<DeviceManager> deviceManagerProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<AppActivityStarter> appActivityStarterProvider,
      Provider<NotificationBroadcastDelegate> notificationBroadcastDelegateProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new NotificationBroadcastReceiver_MembersInjector(deviceManagerProvider, callManagerProvider, appActivityStarterProvider, notificationBroadcastDelegateProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationBroadcastReceiver instance) {
    // Values are fetched at call time, one get per field. If a get throws, the fields after it,
    // such as the analytics manager, stay unset while the earlier ones are already assigned.
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectAppActivityStarter(instance, appActivityStarterProvider.get());
    injectNotificationBroadcastDelegate(instance, notificationBroadcastDelegateProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Static, so code that already holds the dependency can set this one field without creating an
   * injector.
   */
  public static void injectDeviceManager(NotificationBroadcastReceiver instance,
      DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  public static void injectCallManager(NotificationBroadcastReceiver instance,
      CallManager<? extends Call> callManager) {
    instance.callManager = callManager;
  }

  public static void injectAppActivityStarter(NotificationBroadcastReceiver instance,
      AppActivityStarter appActivityStarter) {
    instance.appActivityStarter = appActivityStarter;
  }

  /**
   * Assigns the delegate field only; no other field is touched, so the setters may set fields
   * independently and in any order.
   */
  public static void injectNotificationBroadcastDelegate(NotificationBroadcastReceiver instance,
      NotificationBroadcastDelegate notificationBroadcastDelegate) {
    instance.notificationBroadcastDelegate = notificationBroadcastDelegate;
  }

  public static void injectAnalyticsManager(NotificationBroadcastReceiver instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
