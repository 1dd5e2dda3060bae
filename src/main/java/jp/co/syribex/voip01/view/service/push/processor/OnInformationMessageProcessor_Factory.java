/*
 * Supplies OnInformationMessageProcessor instances through javax.inject.Provider. create() stores
 * the ConfigManager and NotificationManager providers, and get() resolves both and passes them to
 * newInstance, which constructs a new processor on every call.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import config.ConfigManager;

import javax.inject.Provider;

import notification.NotificationManager;

public final class OnInformationMessageProcessor_Factory
    implements Provider<OnInformationMessageProcessor> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public OnInformationMessageProcessor_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.configManagerProvider = configManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static OnInformationMessageProcessor_Factory create(Provider<ConfigManager> configManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new OnInformationMessageProcessor_Factory(configManagerProvider, notificationManagerProvider);
  }

  public static OnInformationMessageProcessor newInstance(ConfigManager configManager,
      NotificationManager notificationManager) {
    // Callers that already hold both dependencies can call this directly and skip the providers.
    return new OnInformationMessageProcessor(configManager, notificationManager);
  }

  @Override
  public OnInformationMessageProcessor get() {
    // ConfigManager is resolved before NotificationManager, matching the constructor order; a null
    // provider fails here, not in create().
    return newInstance(configManagerProvider.get(), notificationManagerProvider.get());
  }
}
