/*
 * Thin layer over PIApi for approval: it lists the nodes a process can be sent back to and sends
 * one decision per call.
 */
package com.selroria.lib_process_inspection.business.approval

import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.ApprovalParam
import com.selroria.lib_process_inspection.data.BackNodeInfo

class PIApprovalRepository (private val piApi: PIApi) {
    suspend fun getBackNodeList(processId: String?): List<BackNodeInfo> {
        // A missing data or result field yields an empty list rather than null.
        return piApi.getBackNodeList(processId).data?.result?.toList() ?: listOf()
    }

    suspend fun approval(param: ApprovalParam?, approval: Boolean) {
        if (approval) {
            piApi.approval(param)
        } else {
            piApi.refuse(param)
        }
    }
}
