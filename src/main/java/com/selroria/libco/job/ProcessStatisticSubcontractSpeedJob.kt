/*
 * Fetches the average completion time statistics for subcontracts and instruction orders by a POST
 * to approval/statistic/subcontract/speed on the LBprocess server. doExecute soft-casts its param
 * and delegates to the companion fetchSubcontractSpeed, which other jobs can call without building
 * a job. The call goes through LbRestMethodProxy, using the Rest method that RestMethod.getMethod
 * finds by name.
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
 * 合同/指令单办结平均时长
 */
class ProcessStatisticSubcontractSpeedJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?,) : ParamJob<ProcessStatisticsEntity.ProcessStatisticSubcontractSpeedResult>(param) {
    override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticSubcontractSpeedResult {
        // A param of the wrong type is turned into null here, not rejected.
        return fetchSubcontractSpeed(param as? ProcessStatisticsEntity.ProcessStatisticsParam)
    }

    interface Rest {
        @ServerName(value = "LBprocess")
        @POST("approval/statistic/subcontract/speed")
        @Throws(Exception::class)
        fun processStatisticSubcontractSpeed(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<List<ProcessStatisticsEntity.SubcontractSpeedEntity>>
    }

    companion object {
        /**
         * fill takes the response status in every case; subcontractSpeedStatisticList is filled
         * only on success and stays null if the result is not a List.
         */
        fun fetchSubcontractSpeed(param: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticSubcontractSpeedResult {
            return ProcessStatisticsEntity.ProcessStatisticSubcontractSpeedResult().apply {
                // This string must stay equal to the Rest function name used in the lookup.
                val netRes = LbRestMethodProxy.callMLCenterMethod(Rest::class.java, RestMethod.getMethod(Rest::class.java, "processStatisticSubcontractSpeed", param), param)
                fill(netRes)
                if (netRes.isSucc) {
                    subcontractSpeedStatisticList = netRes.result as? List<ProcessStatisticsEntity.SubcontractSpeedEntity>
                }
            }
        }
    }

}
