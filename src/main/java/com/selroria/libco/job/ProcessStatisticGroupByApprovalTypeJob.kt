/*
 * Fetches approval statistics grouped by approval type with a POST to the "LBprocess" server. The
 * companion function can be called directly or through doExecute. It looks up the Rest method by
 * name, runs the call through LbRestMethodProxy, copies the call's outcome into a new result with
 * fill, and sets the list only when the call succeeded.
 */
package com.selroria.libco.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.lubanmobile.job.RestMethod.RestResult
import com.selroria.statistics.entity.StatisticCommonItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class ProcessStatisticGroupByApprovalTypeJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?) :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticGroupByApprovalTypeResult>(param) {

  companion object {

    fun fetchApprovalTypeStatistics(jobParam: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticGroupByApprovalTypeResult {
      val result = ProcessStatisticsEntity.ProcessStatisticGroupByApprovalTypeResult()

      val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
        Rest::class.java,
        RestMethod.getMethod(Rest::class.java, "processStatisticGroupByApprovalType", jobParam),
        jobParam
      )
      result.fill(berkeleyRes)

      if (berkeleyRes.isSucc) {
        // as? yields null when the response is not an ArrayList. The element type is not checked
        // at runtime.
        result.byTypeStatisticList = berkeleyRes.result as? ArrayList<StatisticCommonItem>?
      }
      return result
    }
  }

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticGroupByApprovalTypeResult {
    // A parameter of any other type, or null, is sent as a null body.
    return fetchApprovalTypeStatistics(if (param is ProcessStatisticsEntity.ProcessStatisticsParam) param else null)
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/groupByApprovalType")
    @Throws(Exception::class)
    fun processStatisticGroupByApprovalType(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<ArrayList<StatisticCommonItem>>

  }

}
