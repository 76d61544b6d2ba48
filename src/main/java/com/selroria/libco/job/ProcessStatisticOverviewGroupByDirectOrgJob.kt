/*
 * Fetches approval statistics grouped by directly managed organisation, sending the subcompany
 * parameter as the POST body to the "LBprocess" server. doExecute accepts only that parameter type
 * and passes null for anything else. It calls the Rest method looked up by name through
 * LbRestMethodProxy and fills the result from the outcome. The list is set only when the call
 * succeeded.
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

class ProcessStatisticOverviewGroupByDirectOrgJob(param: ProcessStatisticsEntity.SubcompanyStatisticsParam?) :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDirectOrgResult>(param) {

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDirectOrgResult {
    val result = ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDirectOrgResult()

    val jobParam = if (param is ProcessStatisticsEntity.SubcompanyStatisticsParam) param else null
    val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
      Rest::class.java,
      RestMethod.getMethod(Rest::class.java, "overviewGroupByDirectOrg", jobParam),
      jobParam
    )
    result.fill(berkeleyRes)

    if (berkeleyRes.isSucc) {
      // A response of another type leaves dataList null.
      result.dataList = berkeleyRes.result as? ArrayList<StatisticCommonItem>?
    }
    return result
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/groupByDirectOrg")
    @Throws(Exception::class)
    fun overviewGroupByDirectOrg(@Body param: ProcessStatisticsEntity.SubcompanyStatisticsParam?): Call<ArrayList<StatisticCommonItem>>

  }

}
