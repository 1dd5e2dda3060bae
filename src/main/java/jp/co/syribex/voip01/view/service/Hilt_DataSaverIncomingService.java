/*
 * Base for DataSaverIncomingService that obtains its Hilt service component on demand and uses it
 * to set the subclass's fields in onCreate, before LifecycleService's own onCreate runs.
 * generatedComponent and componentManager both go through one lazily created
 * ServiceComponentManager. The injected flag limits injection to a single pass per instance.
 */
package jp.co.syribex.voip01.view.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DataSaverIncomingService extends LifecycleService implements GeneratedComponentManager {
  // Manager for the Component
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Flag that indicates whether we've injected the parent class already.
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return serviceComponentManager().generatedComponent();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public GeneratedComponentManager componentManager() {
    return serviceComponentManager();
  }

  /**
   * Double-checked locking. The volatile read skips the lock once the manager exists, and the
   * second check under componentManagerLock stops two threads from each creating a manager.
   */
  public final ServiceComponentManager serviceComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();

        }
      }
    }
    return componentManager;
  }

  @Override
  public void onCreate() {
    // Injection comes first so the subclass's fields are already set when LifecycleService's
    // creation logic runs.
    inject();
    super.onCreate();
  }

  public void inject() {
    // The flag is set before the injector call, so if injection throws, a later inject() call will
    // not try again.
    if (!injected) {
      injected = true;
      ((DataSaverIncomingService_GeneratedInjector) generatedComponent())
        .injectDataSaverIncomingService(UnsafeCasts.<DataSaverIncomingService>unsafeCast(this));
    }
  }
}
