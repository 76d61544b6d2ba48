/*
 * Loads the flow chart items of one instance from the repository and publishes them to observers
 * through read-only LiveData.
 */
package com.selroria.lib_lbim.business.todo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel

class FlowChartViewModel(private val repository: FlowChartRepository) : BaseViewModel() {

    private val _flowChartList = MutableLiveData<List<FlowChartItem>>()
    val flowChartList: LiveData<List<FlowChartItem>>
        get() = _flowChartList

    fun getFlowChartList(instanceId: String) {
        fetchWithRefreshing(false, { errorMsg: String ->
            if (!_flowChartList.value.isNullOrEmpty())
                _toastText.value = errorMsg
            else
                _listError.value = errorMsg
        }) {
            _flowChartList.value = repository.getFlowChartList(instanceId)
        }
    }
}
