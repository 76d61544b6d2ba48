/*
 * Fetches subcontract and instruction order count statistics by a POST to
 * approval/statistic/subcontract/count on the LBprocess server. doExecute soft-casts its param and
 * calls the companion fetchSubcontractCount, which other code can also call directly. The Retrofit
 * interface Rest is not called itself; LbRestMethodProxy runs the method that RestMethod.getMethod
 * looks up by name.
 */
package com.selroria.libco.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 合同/指令单数量统计
 */
class ProcessStatisticSubcontractCountJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?,) : ParamJob<ProcessStatisticsEntity.ProcessStatisticSubcontractCountResult>(param) {
    override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticSubcontractCountResult {
        // A param of any other type becomes null through as? and is still sent as the body.
        return fetchSubcontractCount(param as? ProcessStatisticsEntity.ProcessStatisticsParam)
    }

    interface Rest {
        @ServerName(value = "LBprocess")
        @POST("approval/statistic/subcontract/count")
        @Throws(Exception::class)
        fun processStatisticSubcontractCount(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<List<ProcessStatisticsEntity.SubcontractCountEntity>>
    }

    companion object {
        /**
         * The network status is passed to fill every time, but subcontractCountStatisticList is
         * set only on success; if the result is not a List, the safe cast leaves it null.
         */
        fun fetchSubcontractCount(param: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticSubcontractCountResult {
            return ProcessStatisticsEntity.ProcessStatisticSubcontractCountResult().apply {
                // The method name string must match the function in Rest, or the lookup fails.
                val netRes = LbRestMethodProxy.callMLCenterMethod(Rest::class.java, RestMethod.getMethod(Rest::class.java, "processStatisticSubcontractCount", param), param)
                fill(netRes)
                if (netRes.isSucc) {
                    subcontractCountStatisticList = netRes.result as? List<ProcessStatisticsEntity.SubcontractCountEntity>
                }
            }
        }
    }

}
