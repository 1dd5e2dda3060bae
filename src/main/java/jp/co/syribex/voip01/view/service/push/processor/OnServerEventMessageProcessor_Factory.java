/*
 * Wraps one FennelModuleManager provider. create() stores it, and each get() resolves it and
 * passes the result to newInstance, which constructs the processor directly.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import javax.inject.Provider;

import fennel.FennelModuleManager;

/**
 * Builds an OnServerEventMessageProcessor from its single FennelModuleManager source.
 */
public final class OnServerEventMessageProcessor_Factory implements Provider<OnServerEventMessageProcessor> {
    private final Provider<FennelModuleManager> moduleManagerProvider;

    public OnServerEventMessageProcessor_Factory(Provider<FennelModuleManager> moduleManagerProvider) {
        this.moduleManagerProvider = moduleManagerProvider;
    }

    public static OnServerEventMessageProcessor_Factory create(Provider<FennelModuleManager> moduleManagerProvider) {
        return new OnServerEventMessageProcessor_Factory(moduleManagerProvider);
    }

    public static OnServerEventMessageProcessor newInstance(FennelModuleManager moduleManager) {
        return new OnServerEventMessageProcessor(moduleManager);
    }

    @Override
    public OnServerEventMessageProcessor get() {
        // A fresh processor is built on every call, even when the provider returns the same module
        // manager each time.
        return newInstance(moduleManagerProvider.get());
    }
}
