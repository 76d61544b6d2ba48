/*
 * Thin layer over PIApi for inspection batches: each method makes one API call and unwraps its
 * data field. Absent lists become empty ones, while addBatch raises an error when no data comes
 * back.
 */
package com.selroria.lib_process_inspection.business.batch

import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.BIMItem
import com.selroria.lib_process_inspection.data.BatchStatus
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.GetWbsByEbsItem
import com.selroria.lib_process_inspection.data.GetWbsByEbsParam

class BatchRepository(private val piApi: PIApi) {

    suspend fun getBatchList(centerProcedureId: String?, ppId: Int, components: List<Component>? = null, wbsId: String? = null): List<BatchStatus> {
        // Null components are sent as an empty list, so the API receives a list even when the
        // caller passes none.
        return piApi.getBatchList(centerProcedureId, ppId, components ?: emptyList(), wbsId).data?.result?.toList() ?: emptyList()
    }

    suspend fun getEBSByWBS(deptId: String?, wbsId: String?, ppid: Int, sectionId: String?): List<BIMItem> {
        return piApi.getEBSByWBS(deptId, wbsId, ppid, sectionId).data?.toList() ?: listOf()
    }

    suspend fun getRelatedBimList(wbsId: String?, centerProcedureId: String?, ppid: Int): List<Component> {
        return piApi.getRelatedComponentList(wbsId, centerProcedureId, ppid).data?.result ?: emptyList()
    }

    suspend fun getWbsByEbs(param: GetWbsByEbsParam): List<GetWbsByEbsItem> {
        return piApi.getWbsByEbs(param).data?.toList() ?: emptyList()
    }

    /**
     * 下达验收批
     */
    suspend fun addBatch(addParam: AddBatchParam): String {
        // An absent data field throws ServerErrorException with a user-facing message asking to
        // retry later, instead of returning an empty string.
        return piApi.addBatch(addParam).data ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }



}
