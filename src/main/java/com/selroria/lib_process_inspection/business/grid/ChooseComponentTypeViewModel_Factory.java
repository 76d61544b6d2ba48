/*
 * Builds ChooseComponentTypeViewModel instances for the injection graph. Each get() obtains a
 * GridGraphRepository from the held provider and constructs a new view model with it. create()
 * wraps a provider, and newInstance() builds from a repository already in hand.
 */
package com.selroria.lib_process_inspection.business.grid;

import javax.inject.Provider;

public final class ChooseComponentTypeViewModel_Factory implements Provider {
  private final Provider<GridGraphRepository> repositoryProvider;

  public ChooseComponentTypeViewModel_Factory(
      Provider<GridGraphRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChooseComponentTypeViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ChooseComponentTypeViewModel_Factory create(
      Provider<GridGraphRepository> repositoryProvider) {
    return new ChooseComponentTypeViewModel_Factory(repositoryProvider);
  }

  public static ChooseComponentTypeViewModel newInstance(GridGraphRepository repository) {
    return new ChooseComponentTypeViewModel(repository);
  }
}
