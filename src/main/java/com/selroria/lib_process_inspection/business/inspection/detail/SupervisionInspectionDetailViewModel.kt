/*
 * Loads an inspection detail with its procedure's forms and inspected percentage, and exposes the
 * combined result and the submit and delete outcomes as LiveData. The three detail requests run in
 * sequence in one fetch block, because the form and percentage requests use ids read from the
 * detail.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_process_inspection.business.form.PIFormXmlRepository
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository
import com.selroria.lib_process_inspection.data.InspectionDetailResult

class SupervisionInspectionDetailViewModel(
    private val repository: InspectionRepository,
    private val piFormXmlRepository: PIFormXmlRepository
) : BaseViewModel() {

    private val _supervisionInspectionDetail = MutableLiveData<InspectionDetailResult>()
    fun getSupervisionDetailByPiId(id: String) {
        fetchWithRefreshing(false, handleException = {
            if (_supervisionInspectionDetail.value != null) {
                _toastText.postValue(it)
            } else {
                _listError.postValue(it)
            }
        }) {
            val detail = repository.getInspectionDetail(id)
            // 同步请求表单
            val xmlForms =
                piFormXmlRepository.getProcedureDetail(detail.procedure?.procedureId ?: "").procedureFormResponses?.filterNotNull()
                    ?: listOf()
            // An empty form list counts as a failure, so handleException runs and no result is
            // posted.
            if (xmlForms.isEmpty()) throw ServerErrorException("服务器连接失败，请稍候再试")
            val inspectedPercentage = repository.getInspectedPercentage(
                detail.procedure?.batch?.id ?: "",
                detail.procedure?.procedureId ?: ""
            )
            // Reached only when all three requests succeed.
            _supervisionInspectionDetail.postValue(
                InspectionDetailResult(detail, xmlForms, inspectedPercentage)
            )
        }
    }

    val supervisionInspectionDetail : LiveData<InspectionDetailResult>
        get() = _supervisionInspectionDetail

    private val _submitSuccess = MutableLiveData<Boolean>()
    val submitSuccess: LiveData<Boolean>
        get() = _submitSuccess

    fun submit(id: String) {
        fetchWithLoading2 {
            repository.submit(id)
            _toastText.postValue("发起审批成功")
            // Posted only if repository.submit returns without throwing, after the toast.
            _submitSuccess.postValue(true)
        }
    }

    private val _deleteSuccess = MutableLiveData<Boolean>()
    val deleteSuccess: LiveData<Boolean>
        get() = _deleteSuccess

    fun delete(id: String) {
        fetchWithLoading2("正在删除...") {
            repository.deleteInspection(id)
            _toastText.postValue("删除成功")
            // Like submit, set only after deleteInspection returns without throwing.
            _deleteSuccess.postValue(true)
        }
    }
}
