/*
 * Hilt module in the activity component that builds FlowChartApi from the injected Retrofit.
 */
package com.selroria.lib_common.business.flow_chart

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import retrofit2.Retrofit

@Module
@InstallIn(ActivityComponent::class)
class FlowChartModule {
    /**
     * The binding is unscoped, so each injection request creates a new proxy.
     */
    @Provides
    fun providerFlowChartApi(retrofit: Retrofit): FlowChartApi {
        return retrofit.create(FlowChartApi::class.java)
    }
}
