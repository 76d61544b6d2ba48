/*
 * Builds FlowChartRepository for the dependency graph. Each get obtains a FlowChartApi from the
 * held provider and hands it to the constructor. newInstance does the same construction for
 * callers that already hold an api.
 */
package com.selroria.lib_common.business.flow_chart;

import javax.inject.Provider;

public final class FlowChartRepository_Factory implements Provider {
  private final Provider<FlowChartApi> apiProvider;

  public FlowChartRepository_Factory(Provider<FlowChartApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public FlowChartRepository get() {
    return newInstance(apiProvider.get());
  }

  public static FlowChartRepository_Factory create(Provider<FlowChartApi> apiProvider) {
    return new FlowChartRepository_Factory(apiProvider);
  }

  public static FlowChartRepository newInstance(FlowChartApi api) {
    return new FlowChartRepository(api);
  }
}
