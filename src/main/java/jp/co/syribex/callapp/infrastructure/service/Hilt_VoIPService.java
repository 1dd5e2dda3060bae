/*
 * Base class for VoIPService, built on a plain Service. It lazily creates one component manager
 * per instance. The first time inject runs, it fills the service's fields through
 * VoIPService_GeneratedInjector, and onCreate does this before calling Service.onCreate.
 */
package jp.co.syribex.callapp.infrastructure.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VoIPService extends Service implements GeneratedComponentManager {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  public final ServiceComponentManager componentManagerInternal() {
    // The first null check skips the lock once the manager exists; the second, done under the
    // lock, stops two racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // VoIPService extends Hilt_VoIPService
      VoIPService_GeneratedInjector injector = (VoIPService_GeneratedInjector) generatedComponent();
      VoIPService asVoIPService = (VoIPService) UnsafeCasts.unsafeCast(this);
      injector.injectVoIPService(asVoIPService);
    }
  }
}
