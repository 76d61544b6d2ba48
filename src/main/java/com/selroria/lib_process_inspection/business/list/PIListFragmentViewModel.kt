/*
 * Loads inspection items a page at a time, filtered either by a WBS id or by the components of the
 * currently selected tree item. The list calls fetch the first page into inspectionList, and the
 * load-more calls append later pages through inspectionLoadMore. Both filter modes share one page
 * counter, so a list call must come before its matching load-more calls.
 */
package com.selroria.lib_process_inspection.business.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import app.selection.CurrentSelection

class PIListFragmentViewModel(private val repository: PIListRepository) : BaseViewModel() {

    /**
     * Zero-based page index. A list call resets it to 0 and each load-more raises it by one. A
     * failed load-more undoes its raise, so after page 0 a failure on page 1 returns it to 0 and
     * the next retry asks for page 1 again.
     */
    private var currentPage = 0

    private val _inspectionList = MutableLiveData<List<ProcedureItemInfo>>()
    val inspectionList: LiveData<List<ProcedureItemInfo>> = _inspectionList

    /**
     * Null here marks a failed load-more, while an empty list means the response had no results.
     */
    private val _inspectionLoadMore = MutableLiveData<List<ProcedureItemInfo>>()
    val inspectionLoadMore: LiveData<List<ProcedureItemInfo>> = _inspectionLoadMore

    /**
     * needToast is false because the error handler below chooses between the page error and the
     * toast itself.
     */
    fun listByWbs(wbsId: String, centerProcedureId: String, rentaTroType: Int) = fetchWithRefreshing(needToast = false, handleException = {
        // 如果还有数据，则显示 toast，否则显示页面级错误
        if (_inspectionList.value.isNullOrEmpty()) {
            _listError.value = it
        } else {
            _toastText.value = it
        }
    }) {
        // Resetting the counter here makes the next loadMoreByWbs request page 1.
        currentPage = 0
        _inspectionList.value = repository.pageListByWbs(wbsId, centerProcedureId, rentaTroType, currentPage)
    }

    fun loadMoreByWbs(wbsId: String, centerProcedureId: String, rentaTroType: Int) = fetch(handleException = {
        currentPage--
        _inspectionLoadMore.value = null
    }) {
        currentPage++
        _inspectionLoadMore.value = repository.pageListByWbs(wbsId, centerProcedureId, rentaTroType, currentPage)
    }

    /**
     * Routes errors the same way as listByWbs: a page-level error while no rows are shown,
     * otherwise a toast.
     */
    fun listByComponent(centerProcedureId: String, rentaTroType: Int) = fetchWithRefreshing(needToast = false, handleException = {
        if (_inspectionList.value.isNullOrEmpty()) {
            _listError.value = it
        } else {
            _toastText.value = it
        }
    }) {
        currentPage = 0
        // The components are read from the current selection at call time, and an empty list is
        // sent when no tree item is selected.
        val components = CurrentSelection.ebsTreeItem?.toComponents() ?: listOf()
        _inspectionList.value = repository.pageListByComponent(components, centerProcedureId, rentaTroType, currentPage)
    }

    fun loadMoreByComponent(centerProcedureId: String, rentaTroType: Int) = fetch(handleException = {
        currentPage--
        _inspectionLoadMore.value = null
    }) {
        currentPage++
        val components = CurrentSelection.ebsTreeItem?.toComponents() ?: listOf()
        _inspectionLoadMore.value = repository.pageListByComponent(components, centerProcedureId, rentaTroType, currentPage)
    }
}
