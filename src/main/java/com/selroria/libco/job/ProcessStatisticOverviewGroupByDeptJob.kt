/*
 * Fetches approval overview data grouped by department with a POST to the "LBprocess" server.
 * Unlike the companion-based jobs, all the work is done inside doExecute. It narrows the argument,
 * calls the Rest method looked up by name through LbRestMethodProxy, fills the result from the
 * outcome, and sets dataList only when the call succeeded.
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

class ProcessStatisticOverviewGroupByDeptJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?) :
  ParamJob<ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDeptResult>(param) {

  override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDeptResult {
    val result = ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDeptResult()

    // A parameter of another type becomes null and is still sent as the body.
    val jobParam = if (param is ProcessStatisticsEntity.ProcessStatisticsParam) param else null
    val berkeleyRes: RestResult = LbRestMethodProxy.callMLCenterMethod(
      Rest::class.java,
      RestMethod.getMethod(Rest::class.java, "overviewGroupByDept", jobParam),
      jobParam
    )
    result.fill(berkeleyRes)

    if (berkeleyRes.isSucc) {
      // A non-ArrayList response leaves dataList null.
      result.dataList = berkeleyRes.result as? ArrayList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>?
    }
    return result
  }

  internal interface Rest {

    @ServerName("LBprocess")
    @POST("approval/statistic/overview/groupByDept")
    @Throws(Exception::class)
    fun overviewGroupByDept(@Body param: ProcessStatisticsEntity.ProcessStatisticsParam?): Call<ArrayList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>>

  }

}
