/*
 * Fetches the overall amount trend data for approval statistics with a POST to the "LBprocess"
 * server. As with the other statistics jobs, the protected no-argument constructor leaves
 * fetchOverallTrendgram as the entry point from outside the class, and doExecute delegates to it.
 * The call runs through LbRestMethodProxy using the Rest method looked up by name. The result is
 * filled from the outcome and receives the trend list only on success.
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

class ProcessStatisticOverallTrendgramJob protected constructor() :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticOverallTrendgramResult>(null) {

  companion object {

    fun fetchOverallTrendgram(jobParam: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticOverallTrendgramResult {
      val result = ProcessStatisticsEntity.ProcessStatisticOverallTrendgramResult()

      val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
        Rest::class.java,
        RestMethod.getMethod(Rest::class.java, "processStatisticOverallTrendgram", jobParam),
        jobParam
      )
      result.fill(berkeleyRes)

      if (berkeleyRes.isSucc) {
        // A response of another type becomes null, not an exception.
        result.amountTrendgramList = berkeleyRes.result as? List<ProcessStatisticsEntity.AmountTrendgramEntity>?
      }
      return result
    }
  }

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticOverallTrendgramResult {
    return fetchOverallTrendgram(if (param is ProcessStatisticsEntity.ProcessStatisticsParam) param else null)
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/overall/trendgram")
    @Throws(Exception::class)
    fun processStatisticOverallTrendgram(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<List<ProcessStatisticsEntity.AmountTrendgramEntity>>

  }

}
