/*
 * Builds GridGraphRepository for the injection graph from two dependencies. Each get() asks the
 * held providers for a PIApi and a ProjectApi and passes them, in that order, to the constructor,
 * making a new repository per call.
 */
package com.selroria.lib_process_inspection.business.grid;

import com.selroria.lib_common.business.project.ProjectApi;
import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class GridGraphRepository_Factory implements Provider {
  private final Provider<PIApi> piApiProvider;

  private final Provider<ProjectApi> projectApiProvider;

  public GridGraphRepository_Factory(Provider<PIApi> piApiProvider,
      Provider<ProjectApi> projectApiProvider) {
    this.piApiProvider = piApiProvider;
    this.projectApiProvider = projectApiProvider;
  }

  @Override
  public GridGraphRepository get() {
    // The order matters: the constructor takes PIApi first and ProjectApi second, and newInstance
    // keeps that order for direct callers.
    return newInstance(piApiProvider.get(), projectApiProvider.get());
  }

  public static GridGraphRepository_Factory create(Provider<PIApi> piApiProvider,
      Provider<ProjectApi> projectApiProvider) {
    return new GridGraphRepository_Factory(piApiProvider, projectApiProvider);
  }

  public static GridGraphRepository newInstance(PIApi piApi, ProjectApi projectApi) {
    return new GridGraphRepository(piApi, projectApi);
  }
}
