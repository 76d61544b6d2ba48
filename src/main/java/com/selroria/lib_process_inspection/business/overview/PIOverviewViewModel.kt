/*
 * Loads the procedure list for a WBS node by flattening each template's center procedures into
 * ProcedureInfoEx entries, and asks for the overall progress on every such load. It also loads the
 * batches and completion ratio for one ProcedureHeader. Department and section ids are read once
 * from CurrentSelection and shared by all requests. When the list load fails, the error goes to
 * the list-error state if nothing is shown yet, and to a toast otherwise. When a batch load fails,
 * the header is posted back so the UI can reset that row.
 */
package com.selroria.lib_process_inspection.business.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.data.PIStatisticsParam
import com.selroria.lib_process_inspection.data.ProcedureBatchResult
import com.selroria.lib_process_inspection.data.ProcedureInfoEx
import app.selection.CurrentSelection

class PIOverviewViewModel(
    private val repository: PIOverviewRepository
) : BaseViewModel() {


    /**
     * Read once when the ViewModel is built, so a later change of selection is not seen here; a
     * missing department gives an empty string.
     */
    private val deptId: String = CurrentSelection.dept?.id ?: "" // 项目id
    private val sectionId: String? = CurrentSelection.section?.id //标段

    //当前工序模板信息
    var currentProcedureHeader: ProcedureHeader? = null

    //进度
    private val _progress = MutableLiveData<Int>()
    val progress: LiveData<Int> get() = _progress
    /**
     * Only called from getProcedureList, and it runs in its own fetch, so its result is
     * independent of the list request.
     */
    private fun getProgress(wbsId: String?) {

        fetch {

            val pars = PIStatisticsParam(
                projectId = deptId,  //用户所在负责组织ID
                sectionId = sectionId,
                wbsId = wbsId,
            )
            val count = repository.getProgress(pars)

            _progress.value = count
        }

    }


    /**
     * 依据wbsId获取工序列表
     */

    private val _procedureExList: MutableLiveData<List<ProcedureInfoEx>> = MutableLiveData()
    val procedureExList: LiveData<List<ProcedureInfoEx>> get() = _procedureExList
    fun getProcedureList(wbsId: String?) {

        // The toast is turned off, so each failure goes through the handler below, which decides
        // between the list error and a toast.
        fetchWithRefreshing(needToast = false,
            handleException = {
                if (_procedureExList.value.isNullOrEmpty()) {
                    _listError.value = it
                } else {

                    _toastText.value = it
                }
            }
        ) {

            // Starts a separate fetch, so the progress is requested again on every list refresh.
            getProgress(wbsId)
            val procedures = repository.getProcedureList(
                deptId = deptId,
                sectionId = sectionId,
                wbsId = wbsId ?: ""
            )

            val list = ArrayList<ProcedureInfoEx>()
            // Flattens templates into one list: two templates with 2 and 3 center procedures give
            // 5 entries, each holding its own template's orderTemplateId; a template whose
            // centerProcedures is null adds nothing.
            procedures.forEach { template ->///流程信息

                template.centerProcedures?.map { procedure ->///工序信息

                    list.add(
                        ProcedureInfoEx(
                            procedureId = procedure.procedureId,
                            procedureName = procedure.procedureName,
                            orderTemplateId = template.orderTemplateId
                        )
                    )

                }
            }

            _procedureExList.value = list
        }
    }

    /**
     * 依据wbsId获取工序批次列表
     */

    private val _procedureBatchResult: MutableLiveData<Pair<ProcedureHeader, ProcedureBatchResult>> =
        MutableLiveData()
    val procedureBatchResult: LiveData<Pair<ProcedureHeader, ProcedureBatchResult>> get() = _procedureBatchResult

    //批次列表信息获取失败时需要返回当前的工序条目
    private val _fetchBatchError: MutableLiveData<ProcedureHeader> = MutableLiveData()
    val fetchBatchError: LiveData<ProcedureHeader> get() = _fetchBatchError
    fun getProcedureBatchList(wbsId: String?, procedureHeader: ProcedureHeader) {

        // On failure, the header itself is posted, so the observer knows which row to restore, for
        // example by clearing isLoading.
        fetch(handleException = { _fetchBatchError.value = procedureHeader }) {

            //查询专项模板工序关联的批次集合
            val info = repository.getProcedureBatchList(wbsId ?: "", procedureHeader.info.procedureId ?: "")

            // 根据 sectionId  wbsId orgId agcId procedureId 查询进度
            val count = repository.getProcedureProgress(
                PIStatisticsParam(
                    projectId = deptId,
                    sectionId = sectionId,
                    wbsId = wbsId,
                    centerProcedureId = procedureHeader.info.procedureId
                )
            )
            // The ratio from the second request is written into info before it is published, so
            // observers get the batches and the ratio together.
            info.completedRatio = count
            // Paired with the header so the observer knows which row the batches belong under.
            _procedureBatchResult.value = procedureHeader to info
        }

    }


}
