/*
 * Fetches the overall indicator list for approval statistics with a POST to the "LBprocess"
 * server. The constructor is protected and takes no parameter, so callers outside this class use
 * fetchOverallIndicator. doExecute narrows its argument and delegates to that function. The
 * function calls the Rest method looked up by name through LbRestMethodProxy, fills the result,
 * and sets indicatorList only when the call succeeded.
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

class ProcessStatisticOverallIndicatorJob protected constructor() :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticOverallIndicatorResult>(null) {

  companion object {

    fun fetchOverallIndicator(jobParam: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticOverallIndicatorResult {
      val result = ProcessStatisticsEntity.ProcessStatisticOverallIndicatorResult()

      val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
        Rest::class.java,
        RestMethod.getMethod(Rest::class.java, "processStatisticOverallIndicator", jobParam),
        jobParam
      )
      result.fill(berkeleyRes)

      if (berkeleyRes.isSucc) {
        // A response that is not a List leaves indicatorList null.
        result.indicatorList = berkeleyRes.result as? List<ProcessStatisticsEntity.IndicatorEntity>?
      }
      return result
    }
  }

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticOverallIndicatorResult {
    return fetchOverallIndicator(if (param is ProcessStatisticsEntity.ProcessStatisticsParam) param else null)
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/overall/indicator")
    @Throws(Exception::class)
    fun processStatisticOverallIndicator(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<List<ProcessStatisticsEntity.IndicatorEntity>>

  }

}
