/*
 * Dagger provider for PIOverviewRepository. create() wraps a PIApi provider, and get() pulls an
 * API from it and hands it to newInstance.
 */
package com.selroria.lib_process_inspection.business.overview;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class PIOverviewRepository_Factory implements Provider<PIOverviewRepository> {
  private final Provider<PIApi> apiProvider;

  public PIOverviewRepository_Factory(Provider<PIApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PIOverviewRepository get() {
    // Builds a new repository on every call, and nothing is cached here.
    return newInstance(apiProvider.get());
  }

  public static PIOverviewRepository_Factory create(Provider<PIApi> apiProvider) {
    return new PIOverviewRepository_Factory(apiProvider);
  }

  public static PIOverviewRepository newInstance(PIApi api) {
    return new PIOverviewRepository(api);
  }
}
