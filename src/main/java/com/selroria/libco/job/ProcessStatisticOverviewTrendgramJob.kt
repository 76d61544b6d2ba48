/*
 * Fetches the approval overview trend, sending the date grouping as a query parameter and the
 * statistics parameter as the POST body to the "LBprocess" server. doExecute narrows its argument
 * and splits it into those two values. It calls the Rest method through LbRestMethodProxy and
 * fills the result from the outcome. dataList is set only on success.
 */
package com.selroria.libco.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.lubanmobile.job.RestMethod.RestResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

class ProcessStatisticOverviewTrendgramJob(param: ProcessStatisticsEntity.EntpAnalysisStatisticsParam?) :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticOverviewTrendgramResult>(param) {

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticOverviewTrendgramResult {
    val result = ProcessStatisticsEntity.ProcessStatisticOverviewTrendgramResult()

    val jobParam = if (param is ProcessStatisticsEntity.EntpAnalysisStatisticsParam) param else null
    val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
      Rest::class.java,
      RestMethod.getMethodEx(
        Rest::class.java,
        "overviewTrendgram",
        String::class.java,
        ProcessStatisticsEntity.ProcessStatisticsParam::class.java
      ),
      *arrayOf<Any?>(jobParam?.dateGroupType, jobParam?.bodyParam)
    )
    result.fill(berkeleyRes)

    if (berkeleyRes.isSucc) {
      // A non-ArrayList response leaves dataList null.
      result.dataList = berkeleyRes.result as? ArrayList<ProcessStatisticsEntity.AmountOverviewTrendgramItem>?
    }
    return result
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/overview/trendgram")
    @Throws(Exception::class)
    fun overviewTrendgram(@Query("dateGroupType") dateGroupType: String?, @Body param: ProcessStatisticsEntity.ProcessStatisticsParam?):
        Call<ArrayList<ProcessStatisticsEntity.AmountOverviewTrendgramItem>>

  }

}
