/*
 * Loads a process's flow chart items from the API and returns them as a list.
 */
package com.selroria.lib_common.business.flow_chart

class FlowChartRepository(
    private val api: FlowChartApi
) {
    suspend fun listFlowChart(processId: String): List<FlowChartItem> {
        val res = api.flowChart(processId)
        // A response with null data yields an empty list.
        return res.data?.toList() ?: ArrayList()
    }
}
