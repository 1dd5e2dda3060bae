/*
 * Supplies OnUnknownMessageProcessor, which needs no dependencies. create() hands out one shared
 * factory, while get() still builds a new processor on every call.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import javax.inject.Provider;

public final class OnUnknownMessageProcessor_Factory implements Provider<OnUnknownMessageProcessor> {
    @Override
    public OnUnknownMessageProcessor get() {
        return newInstance();
    }

    public static OnUnknownMessageProcessor_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static OnUnknownMessageProcessor newInstance() {
        return new OnUnknownMessageProcessor();
    }

    /**
     * Defers building the shared factory until create() first reads INSTANCE, relying on JVM class
     * initialization.
     */
    public static final class InstanceHolder {
        private static final OnUnknownMessageProcessor_Factory INSTANCE = new OnUnknownMessageProcessor_Factory();

        private InstanceHolder() {}
    }
}
