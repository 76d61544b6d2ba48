/*
 * Runs the create request for the supervision inspection screen. add calls the repository inside
 * fetchWithLoading2 with a saving label, then posts a success toast and the result pair.
 */
package com.selroria.lib_process_inspection.business.inspection.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository
import com.selroria.lib_process_inspection.data.AddInspectionParam
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AddSupervisionInspectionViewModel @Inject constructor(
    private val repository: InspectionRepository
) : BaseViewModel() {

    /**
     * This holds the repository's new id paired with the caller's isNext. It is set only after
     * addInspection returns, so a thrown error posts nothing.
     */
    private val _addSupervisionInspectionResult = MutableLiveData<Pair<String, Boolean>>()
    val addSupervisionInspectionResult: LiveData<Pair<String, Boolean>>
        get() = _addSupervisionInspectionResult

    fun add(
        addInspectionParam: AddInspectionParam,
        isNext: Boolean = false
    ) {
        fetchWithLoading2("保存中...") {
            val id = repository.addInspection(addInspectionParam)
            _toastText.value = "新建成功"
            _addSupervisionInspectionResult.value = Pair(id, isNext)
        }
    }
}
