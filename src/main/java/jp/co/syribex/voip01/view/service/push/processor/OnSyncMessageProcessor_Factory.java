/*
 * Supplies OnSyncMessageProcessor instances via javax.inject.Provider from four dependencies:
 * ConfigManager, HistoryDomainService and the two point-call domain services. create() and the
 * constructor only store the providers. get() resolves all four in declaration order and passes
 * them to newInstance, which calls the processor constructor directly, so each get() yields a new
 * processor. The parameter order here, master service before user service, must match the
 * constructor of OnSyncMessageProcessor.
 */
package jp.co.syribex.voip01.view.service.push.processor;

import config.ConfigManager;

import history.HistoryDomainService;

import javax.inject.Provider;

import pointcall.PointCallMasterDomainService;
import pointcall.PointCallUserDomainService;

public final class OnSyncMessageProcessor_Factory implements Provider<OnSyncMessageProcessor> {
    private final Provider<ConfigManager> configManagerProvider;

    private final Provider<HistoryDomainService> historyDomainServiceProvider;

    /**
     * Kept separate from the user-service provider; the two have distinct types, so swapping them
     * is caught at compile time, unlike same-typed parameters.
     */
    private final Provider<PointCallMasterDomainService> pointCallMasterDomainServiceProvider;

    private final Provider<PointCallUserDomainService> pointCallUserDomainServiceProvider;

    public OnSyncMessageProcessor_Factory(Provider<ConfigManager> configManagerProvider,
                                          Provider<HistoryDomainService> historyDomainServiceProvider,
                                          Provider<PointCallMasterDomainService> pointCallMasterDomainServiceProvider,
                                          Provider<PointCallUserDomainService> pointCallUserDomainServiceProvider) {
        this.configManagerProvider = configManagerProvider;
        this.historyDomainServiceProvider = historyDomainServiceProvider;
        this.pointCallMasterDomainServiceProvider = pointCallMasterDomainServiceProvider;
        this.pointCallUserDomainServiceProvider = pointCallUserDomainServiceProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and does no checking.
     */
    public static OnSyncMessageProcessor_Factory create(Provider<ConfigManager> configManagerProvider,
                                                        Provider<HistoryDomainService> historyDomainServiceProvider,
                                                        Provider<PointCallMasterDomainService> pointCallMasterDomainServiceProvider,
                                                        Provider<PointCallUserDomainService> pointCallUserDomainServiceProvider) {
        return new OnSyncMessageProcessor_Factory(
                configManagerProvider,
                historyDomainServiceProvider,
                pointCallMasterDomainServiceProvider,
                pointCallUserDomainServiceProvider);
    }

    public static OnSyncMessageProcessor newInstance(ConfigManager configManager,
                                                     HistoryDomainService historyDomainService, PointCallMasterDomainService pointCallMasterDomainService, PointCallUserDomainService pointCallUserDomainService) {
        return new OnSyncMessageProcessor(configManager, historyDomainService, pointCallMasterDomainService, pointCallUserDomainService);
    }

    @Override
    public OnSyncMessageProcessor get() {
        // Resolves the ConfigManager, history, master and user services in that order. An
        // exception from any provider stops the later ones, and no processor is returned.
        return newInstance(configManagerProvider.get(), historyDomainServiceProvider.get(), pointCallMasterDomainServiceProvider.get(), pointCallUserDomainServiceProvider.get());
    }
}
