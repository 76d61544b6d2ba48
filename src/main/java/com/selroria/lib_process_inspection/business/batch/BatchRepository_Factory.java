/*
 * Creates BatchRepository objects for Dagger. Each get() takes a PIApi from the stored provider
 * and hands it to the constructor.
 */
package com.selroria.lib_process_inspection.business.batch;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class BatchRepository_Factory implements Provider {
  private final Provider<PIApi> piApiProvider;

  public BatchRepository_Factory(Provider<PIApi> piApiProvider) {
    this.piApiProvider = piApiProvider;
  }

  @Override
  public BatchRepository get() {
    return newInstance(piApiProvider.get());
  }

  /**
   * create only wraps the provider, so nothing is resolved until get() is called.
   */
  public static BatchRepository_Factory create(Provider<PIApi> piApiProvider) {
    return new BatchRepository_Factory(piApiProvider);
  }

  public static BatchRepository newInstance(PIApi piApi) {
    return new BatchRepository(piApi);
  }
}
