/*
 * Fetches approval statistics grouped by the creating user with a POST to the "LBprocess" server.
 * doExecute narrows its argument to the statistics parameter and delegates to the companion
 * function. That function calls the Rest method looked up by name through LbRestMethodProxy, fills
 * the result from the call's outcome, and attaches the user list only on success.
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

class ProcessStatisticGroupByCreateUserJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?) :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticGroupByCreateUserResult>(param) {

  companion object {

    fun fetchCreateUserStatistics(jobParam: ProcessStatisticsEntity.ProcessStatisticsParam?): ProcessStatisticsEntity.ProcessStatisticGroupByCreateUserResult {
      val result = ProcessStatisticsEntity.ProcessStatisticGroupByCreateUserResult()

      val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
        Rest::class.java,
        RestMethod.getMethod(Rest::class.java, "processStatisticGroupByCreateUser", jobParam),
        jobParam
      )
      result.fill(berkeleyRes)

      // On failure, fill has still run, but the list keeps the value the result was constructed
      // with.
      if (berkeleyRes.isSucc) {
        // A non-List response becomes null. The element type is not verified.
        result.byCreateUserStatisticList = berkeleyRes.result as? List<ProcessStatisticsEntity.CreateUserStatisticEntity>?
      }
      return result
    }
  }

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticGroupByCreateUserResult {
    return fetchCreateUserStatistics(if (param is ProcessStatisticsEntity.ProcessStatisticsParam) param else null)
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/groupByCreateUser")
    @Throws(Exception::class)
    fun processStatisticGroupByCreateUser(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<List<ProcessStatisticsEntity.CreateUserStatisticEntity>>

  }

}
