/*
 * Supplies OnTransferCompleteMessageProcessor instances via javax.inject.Provider from
 * DeviceManager, RequestManager, ConfigManager and AnalyticsManager providers. Unlike the other
 * processor factories here, ConfigManager comes third rather than first, and that order is kept
 * through create, the constructor, newInstance and get. Each get() resolves the four providers and
 * builds a new processor.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import analytics.AnalyticsManager;

import config.ConfigManager;

import device.DeviceManager;

import javax.inject.Provider;

import request.RequestManager;

public final class OnTransferCompleteMessageProcessor_Factory implements Provider<OnTransferCompleteMessageProcessor> {
    private final Provider<DeviceManager> deviceManagerProvider;

    private final Provider<RequestManager> requestManagerProvider;

    private final Provider<ConfigManager> configManagerProvider;

    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public OnTransferCompleteMessageProcessor_Factory(Provider<DeviceManager> deviceManagerProvider,
                                                      Provider<RequestManager> requestManagerProvider,
                                                      Provider<ConfigManager> configManagerProvider,
                                                      Provider<AnalyticsManager> analyticsManagerProvider) {
        this.deviceManagerProvider = deviceManagerProvider;
        this.requestManagerProvider = requestManagerProvider;
        this.configManagerProvider = configManagerProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    /**
     * Only wraps the providers; none is resolved or null-checked before get().
     */
    public static OnTransferCompleteMessageProcessor_Factory create(Provider<DeviceManager> deviceManagerProvider,
                                                                    Provider<RequestManager> requestManagerProvider,
                                                                    Provider<ConfigManager> configManagerProvider,
                                                                    Provider<AnalyticsManager> analyticsManagerProvider) {
        return new OnTransferCompleteMessageProcessor_Factory(
                deviceManagerProvider,
                requestManagerProvider,
                configManagerProvider,
                analyticsManagerProvider);
    }

    public static OnTransferCompleteMessageProcessor newInstance(DeviceManager deviceManager,
                                                                 RequestManager requestManager, ConfigManager configManager,
                                                                 AnalyticsManager analyticsManager) {
        // All four parameters have different types, so an argument in the wrong position fails to
        // compile rather than wiring in the wrong service.
        return new OnTransferCompleteMessageProcessor(deviceManager, requestManager, configManager, analyticsManager);
    }

    @Override
    public OnTransferCompleteMessageProcessor get() {
        // Providers are called left to right, starting with the device manager. If one throws, the
        // later ones are not called.
        return newInstance(deviceManagerProvider.get(), requestManagerProvider.get(), configManagerProvider.get(), analyticsManagerProvider.get());
    }
}
