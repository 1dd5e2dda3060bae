/*
 * Fills four injectable fields of a FreeCallService from providers that are handed in at
 * construction. injectMembers takes one value from each provider, in the order context, call
 * manager, notification manager, event observer. Each value goes to a static setter that writes
 * the field directly. The static setters also let a caller set one field without building an
 * injector.
 */
package jp.co.syribex.callapp.infrastructure.service;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import notification.CallNotificationManager;

import event.CallEventObserver;

import call.CallManager;

import call.Call;

public final class FreeCallService_MembersInjector implements MembersInjector<FreeCallService> {
  /**
   * The providers are kept, not their values, so each injectMembers call asks them again; whether
   * that gives a new object or a shared one depends on how each provider is bound.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CallManager<? extends Call>> callManagerProvider;

  private final Provider<CallNotificationManager> notificationManagerProvider;

  private final Provider<CallEventObserver> callEventObserverProvider;

  public FreeCallService_MembersInjector(Provider<Context> contextProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<CallNotificationManager> notificationManagerProvider,
      Provider<CallEventObserver> callEventObserverProvider) {
    this.contextProvider = contextProvider;
    this.callManagerProvider = callManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.callEventObserverProvider = callEventObserverProvider;
  }

  public static MembersInjector<FreeCallService> create(Provider<Context> contextProvider,
      Provider<CallManager<? extends Call>> callManagerProvider,
      Provider<CallNotificationManager> notificationManagerProvider,
      Provider<CallEventObserver> callEventObserverProvider) {
    return new FreeCallService_MembersInjector(contextProvider, callManagerProvider, notificationManagerProvider, callEventObserverProvider);  }

  @Override
  public void injectMembers(FreeCallService instance) {
    // Each get() runs here, at injection time. If one provider throws, the fields set before it
    // stay assigned and the ones after it are left unchanged.
    injectContext(instance, contextProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectCallEventObserver(instance, callEventObserverProvider.get());
  }

  /**
   * The setter assigns the field directly, so that field in FreeCallService must be visible from
   * this package; making it private would stop this class from compiling.
   */
  public static void injectContext(FreeCallService instance, Context context) {
    instance.context = context;
  }

  public static void injectCallManager(FreeCallService instance,
      CallManager<? extends Call> callManager) {
    instance.callManager = callManager;
  }

  public static void injectNotificationManager(FreeCallService instance,
      CallNotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectCallEventObserver(FreeCallService instance,
      CallEventObserver callEventObserver) {
    instance.callEventObserver = callEventObserver;
  }
}
