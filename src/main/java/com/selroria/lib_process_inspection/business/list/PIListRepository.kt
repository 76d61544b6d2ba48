/*
 * Turns page requests into PIApi calls, adding the selected project's ppid, and unwraps the
 * response's data.result into a list. A missing data or result gives an empty list rather than an
 * error.
 */
package com.selroria.lib_process_inspection.business.list

import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import app.selection.CurrentSelection

class PIListRepository(private val piApi: PIApi) {

    suspend fun pageListByWbs(
        wbsId: String,
        centerProcedureId: String,
        rentaTroType: Int,
        pageIndex: Int = 0,
        pageSize: Int = 20
    ): List<ProcedureItemInfo> {
        // When no project is selected, 0 is sent as the ppid.
        val ppid = CurrentSelection.project?.ppid ?: 0
        return piApi.pageListByWbs(wbsId, centerProcedureId, ppid, rentaTroType, pageIndex, pageSize).data?.result?.toList() ?: listOf()
    }

    suspend fun pageListByComponent(
        components: List<Component>,
        centerProcedureId: String,
        rentaTroType: Int,
        pageIndex: Int = 0,
        pageSize: Int = 20
    ): List<ProcedureItemInfo> {
        val ppid = CurrentSelection.project?.ppid ?: 0
        return piApi.pageListByComponent(components, centerProcedureId, ppid, rentaTroType, pageIndex, pageSize).data?.result?.toList() ?: listOf()
    }

}
