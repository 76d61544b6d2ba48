/*
 * Dagger provider for PIEBSTreeViewModelV2. create() wraps a TreeRepository provider, and get()
 * fetches a repository and builds the view model with newInstance.
 */
package com.selroria.lib_process_inspection.business.tree.ebs;

import com.selroria.lib_process_inspection.business.tree.TreeRepository;

import javax.inject.Provider;

public final class PIEBSTreeViewModelV2_Factory implements Provider<PIEBSTreeViewModelV2> {
  private final Provider<TreeRepository> repositoryProvider;

  public PIEBSTreeViewModelV2_Factory(Provider<TreeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PIEBSTreeViewModelV2 get() {
    // Every call constructs a fresh view model, and nothing here caches it.
    return newInstance(repositoryProvider.get());
  }

  public static PIEBSTreeViewModelV2_Factory create(Provider<TreeRepository> repositoryProvider) {
    return new PIEBSTreeViewModelV2_Factory(repositoryProvider);
  }

  public static PIEBSTreeViewModelV2 newInstance(TreeRepository repository) {
    return new PIEBSTreeViewModelV2(repository);
  }
}
