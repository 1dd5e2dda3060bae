/*
 * Creates a PushMessageReceiver from a config manager, a push message manager and a
 * PushMessageClassifier, each taken from its stored provider. Unlike the classifier's factory,
 * these dependencies are resolved eagerly. Every get() call invokes all three providers before the
 * receiver's constructor runs, so building a receiver also builds a classifier, while that
 * classifier's processors stay behind their Lazy handles.
 */
package jp.co.syribex.voip01.view.service.push;

import config.ConfigManager;

import javax.inject.Provider;

import pushmessage.PushMessageManager;

public final class PushMessageReceiver_Factory implements Provider<PushMessageReceiver> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<PushMessageManager> pushMessageManagerProvider;

  private final Provider<PushMessageClassifier> pushMessageClassifierProvider;

  public PushMessageReceiver_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<PushMessageManager> pushMessageManagerProvider,
      Provider<PushMessageClassifier> pushMessageClassifierProvider) {
    this.configManagerProvider = configManagerProvider;
    this.pushMessageManagerProvider = pushMessageManagerProvider;
    this.pushMessageClassifierProvider = pushMessageClassifierProvider;
  }

  @Override
  public PushMessageReceiver get() {
    // Providers are called left to right. If one throws, the later ones are not called and no
    // receiver is built.
    return newInstance(configManagerProvider.get(), pushMessageManagerProvider.get(), pushMessageClassifierProvider.get());
  }

  public static PushMessageReceiver_Factory create(Provider<ConfigManager> configManagerProvider,
      Provider<PushMessageManager> pushMessageManagerProvider,
      Provider<PushMessageClassifier> pushMessageClassifierProvider) {
    return new PushMessageReceiver_Factory(configManagerProvider, pushMessageManagerProvider, pushMessageClassifierProvider);
  }

  /**
   * A direct constructor call with no caching, so each call returns a distinct receiver.
   */
  public static PushMessageReceiver newInstance(ConfigManager configManager,
      PushMessageManager pushMessageManager, PushMessageClassifier pushMessageClassifier) {
    return new PushMessageReceiver(configManager, pushMessageManager, pushMessageClassifier);
  }
}
