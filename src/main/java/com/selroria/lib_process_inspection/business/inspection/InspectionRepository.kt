/*
 * Wraps PIApi calls for inspection records. Create and detail unwrap the response data and throw
 * ServerErrorException when it is missing. Edit, delete and submit make the call and return
 * nothing. The percentage query sums the proportion of every part in the batch and procedure part
 * list.
 */
package com.selroria.lib_process_inspection.business.inspection

import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_common.network.data.CommonPageResult
import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.AddInspectionParam
import com.selroria.lib_process_inspection.data.EditInspectionParam
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PartInfo
import java.math.BigDecimal

class InspectionRepository(private val piApi: PIApi) {

    /**
     * 新增报验
     * @param addInspectionParam 报验参数
     */
    suspend fun addInspection(addInspectionParam: AddInspectionParam): String {
        // A null or blank id is treated the same as a failed request, so callers only ever get a
        // non-blank string.
        return piApi.addInspection(addInspectionParam).data?.takeIf { it.isNotBlank() }
            ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    /**
     * 报验详情
     */
    suspend fun getInspectionDetail(piId: String): InspectionDetail {
        return piApi.getInspectionDetail(piId).data
            ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    /**
     * 编辑报验
     */
    suspend fun editInspection(editParam: EditInspectionParam) {
        piApi.editInspection(editParam)
    }

    /**
     * 删除报验
     */
    suspend fun deleteInspection(id: String) {
        piApi.deleteInspection(id)
    }

    /**
     * 提交报验
     */
    suspend fun submit(id: String) {
        piApi.submit(id)
    }

    /**
     * 查询清单中已报验百分比
     * @param batchId 批次
     * @param centerProcedureId 工序
     * @return 已报验百分比
     */
    suspend fun getInspectedPercentage(batchId: String, centerProcedureId: String): Double {
        // Each proportion becomes a BigDecimal built from its decimal string, so the sum avoids
        // double rounding drift: 0.1 + 0.2 gives exactly 0.3, not 0.30000000000000004. A null
        // list, null entries and null proportions each count as zero, so no parts yields 0.0.
        return (piApi.getPartList(batchId, centerProcedureId)
            .data
            ?.result
            ?.filterNotNull()
            ?: emptyList())
            .fold(0.toBigDecimal()) { acc, partInfo ->
                acc + BigDecimal((partInfo.proportion ?: 0.0).toString())
            }
            .toDouble()
    }

}
