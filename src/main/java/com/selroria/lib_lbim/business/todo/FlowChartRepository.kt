/*
 * Builds an instance's flow list from two API calls. The pending steps from nextAll come first,
 * and the recorded logs from logs follow them. A null response counts as empty.
 */
package com.selroria.lib_lbim.business.todo

import com.selroria.lib_lbim.api.LBIMApi

class FlowChartRepository(
    private val api: LBIMApi
) {

    suspend fun getFlowChartList(instanceId: String): MutableList<FlowChartItem> {
        val list = api.logs(instanceId)?.filterNotNull() ?: mutableListOf()

        // Pending steps come first, followed by the recorded approval logs
        return (api.nextAll(instanceId)?.filterNotNull() ?: mutableListOf())
            .reversed()
            .map { FlowChartItem(operateName = "待审批", stepName = it.stepName) }
            .toMutableList()
            .also {
                // For nextAll [A, B] and logs [L1, L2], the result is [pending B, pending A, L1,
                // L2].
                it.addAll(list)
            }
    }

}
