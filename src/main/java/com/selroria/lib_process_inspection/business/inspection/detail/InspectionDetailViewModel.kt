/*
 * Loads an inspection's detail together with its procedure forms and the batch inspected
 * percentage, and runs submit and delete actions, publishing results through LiveData.
 * getInspectionDetail chains three repository calls in a fixed order, because the procedure id and
 * batch id come from the first response. Submit and delete each show a toast and then set their
 * success flag to true.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_process_inspection.business.form.PIFormXmlRepository
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository
import com.selroria.lib_process_inspection.data.InspectionDetailResult

internal class InspectionDetailViewModel(
    private val repository: InspectionRepository,
    private val piFormXmlRepository: PIFormXmlRepository
) : BaseViewModel() {
    private val _inspectionDetail = MutableLiveData<InspectionDetailResult>()
    val inspectionDetail: LiveData<InspectionDetailResult>
        get() = _inspectionDetail

    fun getInspectionDetail(id: String) {
        fetchWithRefreshing(
            false,
            {
                // Keep already shown data and only toast when a detail is loaded
                if (_inspectionDetail.value != null) {
                    _toastText.value = it
                } else {
                    _listError.value = it
                }
            }
        ) {
            val inspectionDetail = repository.getInspectionDetail(id)
            // A missing procedure becomes an empty id, and the procedure detail request is still
            // sent with it.
            val procedureId = inspectionDetail.procedure?.procedureId.orEmpty()
            val procedureDetailResponse = piFormXmlRepository.getProcedureDetail(procedureId)
            val formList = procedureDetailResponse.procedureFormResponses?.filterNotNull().orEmpty()
            // Throwing here ends the block before the percentage request, so nothing new is
            // published for an empty form list.
            if (formList.isEmpty()) {
                throw ServerErrorException("服务器连接失败，请稍候再试")
            }

            val batchId = inspectionDetail.procedure?.batch?.id.orEmpty()
            // This is the same value as procedureId, taken from the same field.
            val processId = inspectionDetail.procedure?.procedureId.orEmpty()
            val procedureBatchDetailResponse =
                repository.getInspectedPercentage(batchId, processId)

            // Set only after all three requests return, so observers never see a partial result.
            _inspectionDetail.value = InspectionDetailResult(
                inspectionDetail,
                formList,
                procedureBatchDetailResponse
            )
        }
    }

    private val _submitSuccess = MutableLiveData<Boolean>()
    val submitSuccess: LiveData<Boolean>
        get() = _submitSuccess

    fun submit(id: String) {
        fetchWithLoading2 {
            // The toast and the flag are set only after submit returns without throwing.
            repository.submit(id)
            _toastText.value = "发起审批成功"
            _submitSuccess.value = true
        }
    }

    private val _deleteSuccess = MutableLiveData<Boolean>()
    val deleteSuccess: LiveData<Boolean>
        get() = _deleteSuccess

    fun delete(id: String) {
        // The message is the loading text shown while the request runs. The flag is set only if
        // deleteInspection returns normally.
        fetchWithLoading2("正在删除...") {
            repository.deleteInspection(id)
            _toastText.value = "删除成功"
            _deleteSuccess.value = true
        }
    }
}
