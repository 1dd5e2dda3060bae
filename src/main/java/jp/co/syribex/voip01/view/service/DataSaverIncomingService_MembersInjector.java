/*
 * Sets three dependency fields on a DataSaverIncomingService after the object already exists,
 * since Android constructs services itself rather than through the container. injectMembers takes
 * one value from each stored provider and passes it to the matching static setter. The static
 * setters can also be called directly with values the caller already holds, skipping the
 * providers.
 */
package jp.co.syribex.voip01.view.service;

import call.CallManager;

import contact.ContactDomainService;

import dagger.MembersInjector;

import javax.inject.Provider;

import notification.NotificationManager;

import request.ContactRequest;

public final class DataSaverIncomingService_MembersInjector implements MembersInjector<DataSaverIncomingService> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<CallManager<ContactRequest>> callManagerProvider;

  private final Provider<ContactDomainService> contactDomainServiceProvider;

  public DataSaverIncomingService_MembersInjector(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<CallManager<ContactRequest>> callManagerProvider,
      Provider<ContactDomainService> contactDomainServiceProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.callManagerProvider = callManagerProvider;
    this.contactDomainServiceProvider = contactDomainServiceProvider;
  }

  public static MembersInjector<DataSaverIncomingService> create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<CallManager<ContactRequest>> callManagerProvider,
      Provider<ContactDomainService> contactDomainServiceProvider) {
    return new DataSaverIncomingService_MembersInjector(notificationManagerProvider, callManagerProvider, contactDomainServiceProvider);
  }

  /**
   * Dependencies are fetched in a fixed order: notification manager, then call manager, then
   * contact service. If a provider throws, the fields before it stay assigned and the later ones
   * stay unset.
   */
  @Override
  public void injectMembers(DataSaverIncomingService instance) {
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectContactDomainService(instance, contactDomainServiceProvider.get());
  }

  public static void injectNotificationManager(DataSaverIncomingService instance,
      NotificationManager notificationManager) {
    // Assigns the field directly, so DataSaverIncomingService must keep notificationManager,
    // callManager and contactDomainService non-private and visible within this package.
    instance.notificationManager = notificationManager;
  }

  public static void injectCallManager(DataSaverIncomingService instance,
      CallManager<ContactRequest> callManager) {
    instance.callManager = callManager;
  }

  public static void injectContactDomainService(DataSaverIncomingService instance,
      ContactDomainService contactDomainService) {
    instance.contactDomainService = contactDomainService;
  }
}
