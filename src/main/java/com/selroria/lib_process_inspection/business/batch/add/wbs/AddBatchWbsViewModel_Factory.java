/*
 * Creates AddBatchWbsViewModel objects with a BatchRepository as their only dependency. The
 * repository is taken from the stored provider on every get().
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs;

import com.selroria.lib_process_inspection.business.batch.BatchRepository;

import javax.inject.Provider;

public final class AddBatchWbsViewModel_Factory implements Provider {
  private final Provider<BatchRepository> repositoryProvider;

  public AddBatchWbsViewModel_Factory(Provider<BatchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddBatchWbsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Only stores the provider; no repository is requested until get() runs.
   */
  public static AddBatchWbsViewModel_Factory create(Provider<BatchRepository> repositoryProvider) {
    return new AddBatchWbsViewModel_Factory(repositoryProvider);
  }

  /**
   * Builds the ViewModel directly from a BatchRepository the caller already has.
   */
  public static AddBatchWbsViewModel newInstance(BatchRepository repository) {
    return new AddBatchWbsViewModel(repository);
  }
}
