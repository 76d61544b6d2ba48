/*
 * Loads the WBS items for the currently selected project and EBS node, and adds a batch,
 * publishing each result through its own LiveData. getWbsByEbs reads CurrentSelection when it
 * runs, so the selection must be set before it is called.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.batch.BatchRepository
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.GetWbsByEbsItem
import com.selroria.lib_process_inspection.data.GetWbsByEbsParam
import app.selection.CurrentSelection

/**
 * 用于为当前选中的EBS节点设置批次的VM
 */
class AddBatchEbsViewModel(private val repository: BatchRepository) : BaseViewModel() {

    private val _wbsList = MutableLiveData<List<GetWbsByEbsItem>>()

    fun getWbsList(): LiveData<List<GetWbsByEbsItem>> {
        return _wbsList
    }


    fun getWbsByEbs() {
        fetchWithRefreshing(false, {
            // A failure goes to the list error stream only while no WBS items are loaded;
            // otherwise it is posted as a toast message.
            if (_wbsList.value.isNullOrEmpty()) {
                _listError.postValue(it)
            } else {
                _toastText.postValue(it)
            }
        }) {
            // Null selection fields are passed through to the request as null.
            val param = GetWbsByEbsParam(
                CurrentSelection.project?.ppid,
                CurrentSelection.ebsTreeItem?.fullPath,
                CurrentSelection.ebsTreeItem?.handles
            )
            val wbsList = repository.getWbsByEbs(param)
            _wbsList.postValue(wbsList)
        }
    }

    private val _addedBatch = MutableLiveData<Batch>()

    fun getAddedBatch(): LiveData<Batch> {
        return _addedBatch
    }

    fun addBatch(addParam: AddBatchParam) {
        fetchWithLoading {
            val batchId = repository.addBatch(addParam)
            // The Batch is built from the request fields plus the id the repository returned, not
            // fetched again.
            val batch = Batch().apply {
                id = batchId
                name = addParam.name
                wbs = addParam.wbs
                components = addParam.components
            }
            _addedBatch.postValue(batch)
        }
    }
}
