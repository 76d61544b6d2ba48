/*
 * Dagger provider for PIOverviewViewModel. create() wraps a repository provider, and get() fetches
 * a repository from it and constructs the view model through newInstance.
 */
package com.selroria.lib_process_inspection.business.overview;

import javax.inject.Provider;

public final class PIOverviewViewModel_Factory implements Provider<PIOverviewViewModel> {
  private final Provider<PIOverviewRepository> repositoryProvider;

  public PIOverviewViewModel_Factory(Provider<PIOverviewRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PIOverviewViewModel get() {
    // Each call yields a new view model, and reuse is left to whatever holds this provider.
    return newInstance(repositoryProvider.get());
  }

  public static PIOverviewViewModel_Factory create(
      Provider<PIOverviewRepository> repositoryProvider) {
    return new PIOverviewViewModel_Factory(repositoryProvider);
  }

  public static PIOverviewViewModel newInstance(PIOverviewRepository repository) {
    return new PIOverviewViewModel(repository);
  }
}
