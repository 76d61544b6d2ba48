/*
 * Turns FlowChartModule's providerFlowChartApi method into a provider. Each get pulls a Retrofit
 * from the held provider and passes it, with the module, to the static providerFlowChartApi. That
 * method checks that the module's result is non-null before returning it.
 */
package com.selroria.lib_common.business.flow_chart;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class FlowChartModule_ProviderFlowChartApiFactory implements Provider {
  private final FlowChartModule module;

  private final Provider<Retrofit> retrofitProvider;

  public FlowChartModule_ProviderFlowChartApiFactory(FlowChartModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FlowChartApi get() {
    return providerFlowChartApi(module, retrofitProvider.get());
  }

  public static FlowChartModule_ProviderFlowChartApiFactory create(FlowChartModule module,
      Provider<Retrofit> retrofitProvider) {
    return new FlowChartModule_ProviderFlowChartApiFactory(module, retrofitProvider);
  }

  public static FlowChartApi providerFlowChartApi(FlowChartModule instance, Retrofit retrofit) {
    // A null returned by the module method throws a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providerFlowChartApi(retrofit));
  }
}
