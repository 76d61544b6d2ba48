/*
 * Wraps PIApi calls for the overview screen. Two percentages come from the same progress endpoint,
 * and two further calls fetch the procedure list and a procedure's batches. Missing response data
 * is replaced with empty defaults rather than returned as null.
 */
package com.selroria.lib_process_inspection.business.overview

import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.GetProgressResult
import com.selroria.lib_process_inspection.data.PIStatisticsParam
import com.selroria.lib_process_inspection.data.ProcedureBatchResult
import com.selroria.lib_process_inspection.data.ProcedureTemplateInfo

import kotlin.math.floor

class PIOverviewRepository(private val api: PIApi) {

    /**
     * Gives the finished count as a whole percentage of the total, rounded down, so 7 of 9 gives
     * 77. A total of zero or less gives 0 instead of dividing by zero.
     */
    suspend fun getProgress(param: PIStatisticsParam?): Int {
        val progress = api.getProgress(param).data ?: GetProgressResult()
        val total = progress.getCount()
        return if (total <= 0) 0 else floor((progress.getFinishedCount() * 100).toDouble() / total).toInt()
    }

    /**
     * Same calculation as getProgress, but the numerator is the related count.
     */
    suspend fun getProcedureProgress(param: PIStatisticsParam?): Int {
        val progress = api.getProgress(param).data ?: GetProgressResult()
        val total = progress.getCount()
        return if (total <= 0) 0 else floor((progress.getRelatedCount() * 100).toDouble() / total).toInt()
    }

    suspend fun getProcedureList(
        deptId: String?,
        wbsId: String?,
        sectionId: String? = null
    ): List<ProcedureTemplateInfo> {
        // A missing data or result field yields an empty list, and null entries are dropped.
        return api.getProcedureList(deptId, wbsId, sectionId).data?.result?.let { it.filterNotNull() }
            ?: emptyList()
    }

    suspend fun getProcedureBatchList(
        wbsId: String?,
        procedureId: String?
    ): ProcedureBatchResult {
        return api.getProcedureBatchList(wbsId, procedureId).data ?: ProcedureBatchResult()
    }
}
