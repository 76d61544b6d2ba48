/*
 * Loads batches for a center procedure, notes whether any exist and whether the first is complete,
 * then publishes only the selectable ones for the current tree type.
 */
package com.selroria.lib_process_inspection.business.batch.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.batch.BatchRepository
import com.selroria.lib_process_inspection.data.BatchStatus
import com.selroria.lib_process_inspection.data.Component
import app.selection.TreeType
import app.selection.CurrentSelection

class ChooseBatchViewModel(private val repository: BatchRepository) : BaseViewModel() {
    private val _batchStatusList = MutableLiveData<List<BatchStatus>>()
    val batchStatusList: LiveData<List<BatchStatus>>
        get() = _batchStatusList

    /**
     * Both flags come from the unfiltered result, so hasBatch can be true while the published list
     * is empty.
     */
    var hasBatch: Boolean = false
        private set
    var batchIsCompleted = false
        private set

    fun getBatchList(
        centerProcedureId: String,
        components: List<Component>? = null,
        wbsId: String? = null
    ) {
        fetchWithRefreshing(
            false,
            {
                // Errors go to the list error only while nothing is shown; otherwise the old list
                // stays and a toast appears.
                if (_batchStatusList.value.isNullOrEmpty()) {
                    _listError.value = it
                } else {
                    _toastText.value = it
                }
            },
            {
                val ppid = CurrentSelection.project?.ppid ?: 0
                repository.getBatchList(centerProcedureId, ppid, components, wbsId).also {
                    hasBatch = it.isNotEmpty()
                    // An empty result gives null here, which is not 100.0, so the flag is false.
                    batchIsCompleted = it.firstOrNull()?.totalProportion == 100.0
                    // 按当前模式过滤出可选批次
                    val filteredList = when (CurrentSelection.treeType) {
                        TreeType.WBS -> {
                            it.filter { batchStatus -> batchStatus.status == 0 }
                        }
                        TreeType.EBS -> {
                            it.filter { batchStatus -> batchStatus.totalProportion != 100.0 }
                        }
                    }
                    _batchStatusList.value = filteredList
                }
            }
        )
    }
}
