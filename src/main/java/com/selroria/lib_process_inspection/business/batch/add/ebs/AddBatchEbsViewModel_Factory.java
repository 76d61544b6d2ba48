/*
 * Creates AddBatchEbsViewModel objects. Their only dependency is a BatchRepository, which is
 * fetched from the held provider each time get() runs.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs;

import com.selroria.lib_process_inspection.business.batch.BatchRepository;

import javax.inject.Provider;

public final class AddBatchEbsViewModel_Factory implements Provider {
  private final Provider<BatchRepository> repositoryProvider;

  public AddBatchEbsViewModel_Factory(Provider<BatchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddBatchEbsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AddBatchEbsViewModel_Factory create(Provider<BatchRepository> repositoryProvider) {
    return new AddBatchEbsViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets a caller that already holds a BatchRepository build the ViewModel directly, without going
   * through the provider.
   */
  public static AddBatchEbsViewModel newInstance(BatchRepository repository) {
    return new AddBatchEbsViewModel(repository);
  }
}
