/*
 * Builds PIFormXmlRepository for the injection graph. Each get() takes a PIApi from the held
 * provider and wraps it in a new repository. newInstance builds one directly from a given PIApi.
 */
package com.selroria.lib_process_inspection.business.form;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class PIFormXmlRepository_Factory implements Provider {
  private final Provider<PIApi> piApiProvider;

  public PIFormXmlRepository_Factory(Provider<PIApi> piApiProvider) {
    this.piApiProvider = piApiProvider;
  }

  @Override
  public PIFormXmlRepository get() {
    return newInstance(piApiProvider.get());
  }

  public static PIFormXmlRepository_Factory create(Provider<PIApi> piApiProvider) {
    return new PIFormXmlRepository_Factory(piApiProvider);
  }

  public static PIFormXmlRepository newInstance(PIApi piApi) {
    return new PIFormXmlRepository(piApi);
  }
}
