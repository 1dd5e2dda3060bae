/*
 * Supplies OnMissedReminderMessageProcessor instances via javax.inject.Provider, in the same shape
 * as the information-message factory: create() stores the ConfigManager and NotificationManager
 * providers, and each get() resolves them.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import config.ConfigManager;

import javax.inject.Provider;

import notification.NotificationManager;

public final class OnMissedReminderMessageProcessor_Factory implements Provider<OnMissedReminderMessageProcessor> {
    private final Provider<ConfigManager> configManagerProvider;

    private final Provider<NotificationManager> notificationManagerProvider;

    public OnMissedReminderMessageProcessor_Factory(Provider<ConfigManager> configManagerProvider,
                                                    Provider<NotificationManager> notificationManagerProvider) {
        this.configManagerProvider = configManagerProvider;
        this.notificationManagerProvider = notificationManagerProvider;
    }

    /**
     * Stores the providers only; nothing is resolved or checked for null until get().
     */
    public static OnMissedReminderMessageProcessor_Factory create(Provider<ConfigManager> configManagerProvider,
                                                                  Provider<NotificationManager> notificationManagerProvider) {
        return new OnMissedReminderMessageProcessor_Factory(configManagerProvider, notificationManagerProvider);
    }

    public static OnMissedReminderMessageProcessor newInstance(ConfigManager configManager,
                                                               NotificationManager notificationManager) {
        // Constructs directly from already resolved values, bypassing the providers.
        return new OnMissedReminderMessageProcessor(configManager, notificationManager);
    }

    @Override
    public OnMissedReminderMessageProcessor get() {
        // Each call builds a new processor through newInstance, resolving ConfigManager first and
        // NotificationManager second, the order the constructor takes.
        return newInstance(configManagerProvider.get(), notificationManagerProvider.get());
    }
}
