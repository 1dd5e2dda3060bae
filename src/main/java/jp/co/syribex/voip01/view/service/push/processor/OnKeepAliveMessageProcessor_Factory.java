/*
 * Supplies OnKeepAliveMessageProcessor instances via javax.inject.Provider. The two stored
 * providers, for ConfigManager and PushMessageManager, are resolved on each get() and passed in
 * that order to newInstance, so every call builds a new processor.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import config.ConfigManager;

import javax.inject.Provider;

import pushmessage.PushMessageManager;

public final class OnKeepAliveMessageProcessor_Factory implements Provider<OnKeepAliveMessageProcessor> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<PushMessageManager> pushMessageManagerProvider;

  public OnKeepAliveMessageProcessor_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<PushMessageManager> pushMessageManagerProvider) {
    this.configManagerProvider = configManagerProvider;
    this.pushMessageManagerProvider = pushMessageManagerProvider;
  }

  public static OnKeepAliveMessageProcessor_Factory create(Provider<ConfigManager> configManagerProvider,
      Provider<PushMessageManager> pushMessageManagerProvider) {
    return new OnKeepAliveMessageProcessor_Factory(configManagerProvider, pushMessageManagerProvider);
  }

  public static OnKeepAliveMessageProcessor newInstance(ConfigManager configManager,
      PushMessageManager pushMessageManager) {
    return new OnKeepAliveMessageProcessor(configManager, pushMessageManager);
  }

  @Override
  public OnKeepAliveMessageProcessor get() {
    // Provider results are fetched afresh on each call; whether repeated calls share the same
    // ConfigManager or PushMessageManager depends on those providers.
    return newInstance(configManagerProvider.get(), pushMessageManagerProvider.get());
  }
}
