/*
 * Retrofit endpoint that fetches the approval nodes of one process instance. The id is placed into
 * the URL path, and the call suspends until the wrapped list is returned.
 */
package com.selroria.lib_common.business.flow_chart

import com.selroria.lib_basic.network.response.ServerResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface FlowChartApi {

    @GET("process/approval/common/new/approvalProcessFlow/{processInstanceId}")
    suspend fun flowChart(
        @Path(
            "processInstanceId"
        ) processInstanceId: String
    ): ServerResponse<List<FlowChartItem>>

}
