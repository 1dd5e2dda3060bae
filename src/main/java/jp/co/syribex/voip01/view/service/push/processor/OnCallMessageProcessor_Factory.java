/*
 * Builds OnCallMessageProcessor instances for injection through javax.inject.Provider, holding one
 * provider for each constructor dependency. create() only wraps the six providers. get() resolves
 * all six in field order and hands the results to newInstance, which calls the constructor
 * directly, so each get() yields a new processor. Whether the dependencies themselves are shared
 * depends on how each provider resolves them. Arguments must keep the same order through create,
 * the constructor, get and newInstance.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import android.content.Context;

import request.ContactRequest;

import call.CallManager;

import config.ConfigManager;

import device.AppServiceStarter;

import javax.inject.Provider;

import pushmessage.PushMessageManager;

public final class OnCallMessageProcessor_Factory implements Provider<OnCallMessageProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Has the same type as callManagerProvider, so a swap between the two compiles without error;
   * the third and fifth constructor arguments must stay in place.
   */
  private final Provider<CallManager<ContactRequest>> callDomainServiceProvider;

  private final Provider<PushMessageManager> pushMessageManagerProvider;

  private final Provider<CallManager<ContactRequest>> callManagerProvider;

  private final Provider<AppServiceStarter> appServiceStarterProvider;

  public OnCallMessageProcessor_Factory(
      Provider<Context> contextProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CallManager<ContactRequest>> callDomainServiceProvider,
      Provider<PushMessageManager> pushMessageManagerProvider,
      Provider<CallManager<ContactRequest>> callManagerProvider,
      Provider<AppServiceStarter> appServiceStarterProvider) {
    this.contextProvider = contextProvider;
    this.configManagerProvider = configManagerProvider;
    this.callDomainServiceProvider = callDomainServiceProvider;
    this.pushMessageManagerProvider = pushMessageManagerProvider;
    this.callManagerProvider = callManagerProvider;
    this.appServiceStarterProvider = appServiceStarterProvider;
  }

  /**
   * Stores the providers without calling them, so nothing is resolved until get(). A null provider
   * is accepted here and only fails when get() dereferences it.
   */
  public static OnCallMessageProcessor_Factory create(
      Provider<Context> contextProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CallManager<ContactRequest>> callDomainServiceProvider,
      Provider<PushMessageManager> pushMessageManagerProvider,
      Provider<CallManager<ContactRequest>> callManagerProvider,
      Provider<AppServiceStarter> appServiceStarterProvider) {
    return new OnCallMessageProcessor_Factory(
        contextProvider,
        configManagerProvider,
        callDomainServiceProvider,
        pushMessageManagerProvider,
        callManagerProvider,
        appServiceStarterProvider);
  }

  /**
   * Passes the already resolved dependencies on in this order; the two CallManager arguments are
   * told apart only by position.
   */
  public static OnCallMessageProcessor newInstance(Context context, ConfigManager configManager,
      CallManager<ContactRequest> callDomainService, PushMessageManager pushMessageManager,
      CallManager<ContactRequest> callManager, AppServiceStarter appServiceStarter) {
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
    // Resolves each provider once per call, left to right. If one throws, the later ones are not
    // called and no processor is built.
    return newInstance(
        contextProvider.get(),
        configManagerProvider.get(),
        callDomainServiceProvider.get(),
        pushMessageManagerProvider.get(),
        callManagerProvider.get(),
        appServiceStarterProvider.get());
  }
}
