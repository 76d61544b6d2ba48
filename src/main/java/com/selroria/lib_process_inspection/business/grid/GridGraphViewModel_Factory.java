/*
 * Builds GridGraphViewModel instances for the injection graph. Each get() obtains a
 * GridGraphRepository from the held provider and returns a newly constructed view model that wraps
 * it.
 */
package com.selroria.lib_process_inspection.business.grid;

import javax.inject.Provider;

public final class GridGraphViewModel_Factory implements Provider {
  private final Provider<GridGraphRepository> repositoryProvider;

  public GridGraphViewModel_Factory(Provider<GridGraphRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GridGraphViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static GridGraphViewModel_Factory create(
      Provider<GridGraphRepository> repositoryProvider) {
    return new GridGraphViewModel_Factory(repositoryProvider);
  }

  public static GridGraphViewModel newInstance(GridGraphRepository repository) {
    return new GridGraphViewModel(repository);
  }
}
