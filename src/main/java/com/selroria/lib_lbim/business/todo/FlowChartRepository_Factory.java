/*
 * Builds FlowChartRepository instances for injection by resolving an LBIMApi from the held
 * provider on each get() and passing it to the repository constructor.
 */
package com.selroria.lib_lbim.business.todo;

import com.selroria.lib_lbim.api.LBIMApi;

import javax.inject.Provider;

public final class FlowChartRepository_Factory implements Provider<FlowChartRepository> {
    private final Provider<LBIMApi> apiProvider;

    public FlowChartRepository_Factory(Provider<LBIMApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public FlowChartRepository get() {
        return newInstance(apiProvider.get());
    }

    public static FlowChartRepository_Factory create(Provider<LBIMApi> apiProvider) {
        return new FlowChartRepository_Factory(apiProvider);
    }

    /**
     * Static entry point that constructs a repository from an api already in hand, without going
     * through the provider.
     */
    public static FlowChartRepository newInstance(LBIMApi api) {
        return new FlowChartRepository(api);
    }
}
