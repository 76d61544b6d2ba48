/*
 * Supplies InspectionRepository instances to Dagger through the javax.inject Provider contract,
 * taking a PIApi from the wrapped provider each time get is called and passing it to newInstance.
 */
package com.selroria.lib_process_inspection.business.inspection;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class InspectionRepository_Factory implements Provider<InspectionRepository> {
  private final Provider<com.selroria.lib_process_inspection.api.PIApi> piApiProvider;

  public InspectionRepository_Factory(
      Provider<com.selroria.lib_process_inspection.api.PIApi> piApiProvider) {
    this.piApiProvider = piApiProvider;
  }

  @Override
  public InspectionRepository get() {
    // Asks the PIApi provider anew on every call, so each get builds a fresh repository; whether
    // repositories share one PIApi depends on how that provider scopes it.
    return newInstance(piApiProvider.get());
  }

  public static InspectionRepository_Factory create(
      Provider<com.selroria.lib_process_inspection.api.PIApi> piApiProvider) {
    return new InspectionRepository_Factory(piApiProvider);
  }

  public static InspectionRepository newInstance(PIApi piApi) {
    return new InspectionRepository(piApi);
  }
}
