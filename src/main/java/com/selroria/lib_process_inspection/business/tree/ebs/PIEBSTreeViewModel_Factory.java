/*
 * Dagger provider for PIEBSTreeViewModel. create() wraps a TreeRepository provider, and get()
 * pulls a repository and constructs the view model through newInstance.
 */
package com.selroria.lib_process_inspection.business.tree.ebs;

import com.selroria.lib_process_inspection.business.tree.TreeRepository;

import javax.inject.Provider;

public final class PIEBSTreeViewModel_Factory implements Provider<PIEBSTreeViewModel> {
  private final Provider<TreeRepository> repositoryProvider;

  public PIEBSTreeViewModel_Factory(Provider<TreeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PIEBSTreeViewModel get() {
    // Produces a new view model on each call, and nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static PIEBSTreeViewModel_Factory create(Provider<TreeRepository> repositoryProvider) {
    return new PIEBSTreeViewModel_Factory(repositoryProvider);
  }

  public static PIEBSTreeViewModel newInstance(TreeRepository repository) {
    return new PIEBSTreeViewModel(repository);
  }
}
