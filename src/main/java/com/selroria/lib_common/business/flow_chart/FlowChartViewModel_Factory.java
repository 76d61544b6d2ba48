/*
 * Builds FlowChartViewModel for the dependency graph. Each get call asks the held provider for a
 * FlowChartRepository and passes it to the constructor.
 */
package com.selroria.lib_common.business.flow_chart;

import javax.inject.Provider;

public final class FlowChartViewModel_Factory implements Provider {
  private final Provider<FlowChartRepository> repositoryProvider;

  public FlowChartViewModel_Factory(Provider<FlowChartRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FlowChartViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static FlowChartViewModel_Factory create(
      Provider<FlowChartRepository> repositoryProvider) {
    return new FlowChartViewModel_Factory(repositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository, so no provider is
   * consulted.
   */
  public static FlowChartViewModel newInstance(FlowChartRepository repository) {
    return new FlowChartViewModel(repository);
  }
}
