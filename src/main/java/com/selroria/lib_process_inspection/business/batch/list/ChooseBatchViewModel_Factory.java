/*
 * Builds ChooseBatchViewModel instances for the injection graph. Each get() pulls a
 * BatchRepository from the held provider and passes it to the constructor, so every call makes a
 * new view model. Whether the repository itself is shared depends on that provider.
 */
package com.selroria.lib_process_inspection.business.batch.list;

import com.selroria.lib_process_inspection.business.batch.BatchRepository;

import javax.inject.Provider;

public final class ChooseBatchViewModel_Factory implements Provider {
  private final Provider<BatchRepository> repositoryProvider;

  public ChooseBatchViewModel_Factory(Provider<BatchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChooseBatchViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ChooseBatchViewModel_Factory create(Provider<BatchRepository> repositoryProvider) {
    return new ChooseBatchViewModel_Factory(repositoryProvider);
  }

  public static ChooseBatchViewModel newInstance(BatchRepository repository) {
    return new ChooseBatchViewModel(repository);
  }
}
