package jp.co.syribex.voip01.view.service.push.processor;

import android.content.Context;

import callmodel.CallModel;

import callservice.CallService;

import config.ConfigManager;

import device.AppServiceStarter;

import pushmessage.PushMessageManager;

/**
 * Builds an OnCallMessageProcessor from six dependency sources, each read through its get() only
 * when get() on this factory runs.
 */
public final class OnCallMessageProcessor_Factory implements kf.a_2<OnCallMessageProcessor> {
  private final kf.a_2<Context> contextProvider;

  private final kf.a_2<ConfigManager> configManagerProvider;

  private final kf.a_2<CallService<CallModel>> callDomainServiceProvider;

  private final kf.a_2<PushMessageManager> pushMessageManagerProvider;

  /**
   * Same type as callDomainServiceProvider, so the compiler cannot catch the two being swapped;
   * keep the argument order identical in the constructor, create() and get().
   */
  private final kf.a_2<CallService<CallModel>> callManagerProvider;

  private final kf.a_2<AppServiceStarter> appServiceStarterProvider;

  public OnCallMessageProcessor_Factory(
      kf.a_2<Context> contextProvider,
      kf.a_2<ConfigManager> configManagerProvider,
      kf.a_2<CallService<CallModel>> callDomainServiceProvider,
      kf.a_2<PushMessageManager> pushMessageManagerProvider,
      kf.a_2<CallService<CallModel>> callManagerProvider,
      kf.a_2<AppServiceStarter> appServiceStarterProvider) {
    this.contextProvider = contextProvider;
    this.configManagerProvider = configManagerProvider;
    this.callDomainServiceProvider = callDomainServiceProvider;
    this.pushMessageManagerProvider = pushMessageManagerProvider;
    this.callManagerProvider = callManagerProvider;
    this.appServiceStarterProvider = appServiceStarterProvider;
  }

  /**
   * Only wraps the constructor; every call returns a new factory and nothing is cached.
   */
  public static OnCallMessageProcessor_Factory create(
      kf.a_2<Context> contextProvider,
      kf.a_2<ConfigManager> configManagerProvider,
      kf.a_2<CallService<CallModel>> callDomainServiceProvider,
      kf.a_2<PushMessageManager> pushMessageManagerProvider,
      kf.a_2<CallService<CallModel>> callManagerProvider,
      kf.a_2<AppServiceStarter> appServiceStarterProvider) {
    return new OnCallMessageProcessor_Factory(
        contextProvider,
        configManagerProvider,
        callDomainServiceProvider,
        pushMessageManagerProvider,
        callManagerProvider,
        appServiceStarterProvider);
  }

  /**
   * Passes the already resolved dependencies on in this order; the two CallService arguments are
   * told apart only by position.
   */
  public static OnCallMessageProcessor newInstance(Context context, ConfigManager configManager,
      CallService<CallModel> callDomainService, PushMessageManager pushMessageManager,
      CallService<CallModel> callManager, AppServiceStarter appServiceStarter) {
    return new OnCallMessageProcessor(
        context,
        configManager,
        callDomainService,
        pushMessageManager,
        callManager,
        appServiceStarter);
  }

  @Override
  public OnCallMessageProcessor get() {
    // Reads all six sources again on every call and returns a new processor each time.
    return newInstance(
        contextProvider.get(),
        configManagerProvider.get(),
        callDomainServiceProvider.get(),
        pushMessageManagerProvider.get(),
        callManagerProvider.get(),
        appServiceStarterProvider.get());
  }
}
