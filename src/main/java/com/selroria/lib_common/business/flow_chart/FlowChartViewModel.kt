/*
 * Loads the flow chart items for one process through the repository and publishes them as
 * read-only LiveData. A failure shows only a toast when items are already on screen, and otherwise
 * sets a list error. The list keeps its earlier value until a load succeeds.
 */
package com.selroria.lib_common.business.flow_chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.selroria.lib_basic.base.viewModel.BaseViewModel

class FlowChartViewModel(
    private val repository: FlowChartRepository
): BaseViewModel() {

    private val _flowChartList = MutableLiveData<List<FlowChartItem>>()
    val flowChartList: LiveData<List<FlowChartItem>>
        get() = _flowChartList

    fun listFlowChart(processId: String) {
        fetchWithRefreshing(
            false,
            handleException = {
                // Keep showing existing data and only toast; otherwise report a list error
                if (!_flowChartList.value.isNullOrEmpty()) {
                    _toastText.value = it
                } else {
                    _listError.value = it
                }
            }) {
            val res = repository.listFlowChart(processId)
            // Replaces the whole list, even with an empty one when the response carried no data.
            _flowChartList.value = res
        }
    }
}
