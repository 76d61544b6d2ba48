/*
 * Creates PIMainViewModel instances for injection. get pulls a PIMainRepository from the stored
 * provider and passes it to newInstance, producing a new view model on every call.
 */
package com.selroria.lib_process_inspection.business.main;

import javax.inject.Provider;

public final class PIMainViewModel_Factory implements Provider {
    private final Provider<PIMainRepository> repositoryProvider;

    public PIMainViewModel_Factory(Provider<PIMainRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PIMainViewModel get() {
        return newInstance(repositoryProvider.get());
    }

    public static PIMainViewModel_Factory create(
            javax.inject.Provider<PIMainRepository> repositoryProvider) {
        return new PIMainViewModel_Factory(repositoryProvider);
    }

    public static PIMainViewModel newInstance(PIMainRepository repository) {
        return new PIMainViewModel(repository);
    }
}
