/*
 * Provider that builds PIWBSTreeViewModel instances from a TreeRepository provider.
 */
package com.selroria.lib_process_inspection.business.tree.wbs;

import com.selroria.lib_process_inspection.business.tree.TreeRepository;

import javax.inject.Provider;

public final class PIWBSTreeViewModel_Factory implements Provider {
    private final Provider<TreeRepository> repositoryProvider;

    public PIWBSTreeViewModel_Factory(Provider<TreeRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PIWBSTreeViewModel get() {
        return newInstance(repositoryProvider.get());
    }

    public static PIWBSTreeViewModel_Factory create(Provider<TreeRepository> repositoryProvider) {
        return new PIWBSTreeViewModel_Factory(repositoryProvider);
    }

    /**
     * Static path for callers that already hold a repository.
     */
    public static PIWBSTreeViewModel newInstance(TreeRepository repository) {
        return new PIWBSTreeViewModel(repository);
    }
}
