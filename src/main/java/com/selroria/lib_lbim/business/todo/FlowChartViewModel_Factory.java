/*
 * Builds FlowChartViewModel instances for injection by resolving a FlowChartRepository from the
 * held provider on each get() and passing it to the view model constructor.
 */
package com.selroria.lib_lbim.business.todo;

import javax.inject.Provider;

public final class FlowChartViewModel_Factory implements Provider<FlowChartViewModel> {
    private final Provider<FlowChartRepository> repositoryProvider;

    public FlowChartViewModel_Factory(Provider<FlowChartRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FlowChartViewModel get() {
        // A new view model is created on each call; the repository's provider scope decides
        // whether that repository is shared.
        return newInstance(repositoryProvider.get());
    }

    public static FlowChartViewModel_Factory create(
            Provider<FlowChartRepository> repositoryProvider) {
        return new FlowChartViewModel_Factory(repositoryProvider);
    }

    public static FlowChartViewModel newInstance(FlowChartRepository repository) {
        return new FlowChartViewModel(repository);
    }
}
