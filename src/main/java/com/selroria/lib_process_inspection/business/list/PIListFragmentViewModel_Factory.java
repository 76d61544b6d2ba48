/*
 * Creates PIListFragmentViewModel instances for injection. get pulls a repository from the stored
 * provider and passes it to newInstance. create wraps a provider into a factory, and newInstance
 * builds a view model directly from a repository.
 */
package com.selroria.lib_process_inspection.business.list;

import javax.inject.Provider;

public final class PIListFragmentViewModel_Factory implements Provider {
    private final Provider<PIListRepository> repositoryProvider;

    public PIListFragmentViewModel_Factory(Provider<PIListRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PIListFragmentViewModel get() {
        // Each call produces a new view model.
        return newInstance(repositoryProvider.get());
    }

    public static PIListFragmentViewModel_Factory create(
            javax.inject.Provider<PIListRepository> repositoryProvider) {
        return new PIListFragmentViewModel_Factory(repositoryProvider);
    }

    public static PIListFragmentViewModel newInstance(PIListRepository repository) {
        return new PIListFragmentViewModel(repository);
    }
}
