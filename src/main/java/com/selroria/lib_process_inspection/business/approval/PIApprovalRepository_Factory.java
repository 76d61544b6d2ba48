/*
 * Builds PIApprovalRepository instances for Dagger. Each get() call pulls a PIApi from the held
 * provider and passes it to the constructor.
 */
package com.selroria.lib_process_inspection.business.approval;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class PIApprovalRepository_Factory implements Provider {
  private final Provider<PIApi> piApiProvider;

  public PIApprovalRepository_Factory(Provider<PIApi> piApiProvider) {
    this.piApiProvider = piApiProvider;
  }

  /**
   * The provider is asked again on every call and nothing is cached here.
   */
  @Override
  public PIApprovalRepository get() {
    return newInstance(piApiProvider.get());
  }

  public static PIApprovalRepository_Factory create(Provider<PIApi> piApiProvider) {
    return new PIApprovalRepository_Factory(piApiProvider);
  }

  /**
   * Static path for callers that already hold a PIApi.
   */
  public static PIApprovalRepository newInstance(PIApi piApi) {
    return new PIApprovalRepository(piApi);
  }
}
