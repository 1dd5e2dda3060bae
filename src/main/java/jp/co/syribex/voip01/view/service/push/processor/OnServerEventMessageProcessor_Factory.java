package jp.co.syribex.voip01.view.service.push.processor;

import module.ModuleManager;

/**
 * Builds an OnServerEventMessageProcessor from its single ModuleManager source.
 */
public final class OnServerEventMessageProcessor_Factory implements kf.a_2<OnServerEventMessageProcessor> {
    private final kf.a_2<ModuleManager> moduleManagerProvider;

    public OnServerEventMessageProcessor_Factory(kf.a_2<ModuleManager> moduleManagerProvider) {
        this.moduleManagerProvider = moduleManagerProvider;
    }

    public static OnServerEventMessageProcessor_Factory create(kf.a_2<ModuleManager> moduleManagerProvider) {
        return new OnServerEventMessageProcessor_Factory(moduleManagerProvider);
    }

    public static OnServerEventMessageProcessor newInstance(ModuleManager moduleManager) {
        return new OnServerEventMessageProcessor(moduleManager);
    }

    @Override
    public OnServerEventMessageProcessor get() {
        // Reads the source on every call and returns a new processor each time.
        return newInstance(moduleManagerProvider.get());
    }
}
