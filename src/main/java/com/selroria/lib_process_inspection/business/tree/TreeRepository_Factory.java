/*
 * Dagger provider for TreeRepository. create() wraps a PIApi provider, and get() pulls an API and
 * builds the repository through newInstance.
 */
package com.selroria.lib_process_inspection.business.tree;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class TreeRepository_Factory implements Provider<TreeRepository> {
  private final Provider<PIApi> piApiProvider;

  public TreeRepository_Factory(Provider<PIApi> piApiProvider) {
    this.piApiProvider = piApiProvider;
  }

  @Override
  public TreeRepository get() {
    // A new repository per call, and no instance is kept here.
    return newInstance(piApiProvider.get());
  }

  public static TreeRepository_Factory create(Provider<PIApi> piApiProvider) {
    return new TreeRepository_Factory(piApiProvider);
  }

  public static TreeRepository newInstance(PIApi piApi) {
    return new TreeRepository(piApi);
  }
}
