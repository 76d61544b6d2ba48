/*
 * Queries reward or punishment history by POSTing a parameter object and returns the records.
 * doExecute looks up the Retrofit method through RestMethod, calls it through LbRestMethodProxy,
 * copies the status into the result with fill, and reads the list only when isSucc holds.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoParam
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoResult
import com.selroria.lib_person.bean.RewardOrPunishmentInfo
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class GetRewardOrPunishmentInfoJob(param: GetRewardOrPunishmentInfoParam) : ParamJob<GetRewardOrPunishmentInfoResult>(param) {
    override fun doExecute(param: Any?): GetRewardOrPunishmentInfoResult {
        val result = GetRewardOrPunishmentInfoResult()
        // The cast throws if doExecute receives anything other than a
        // GetRewardOrPunishmentInfoParam.
        val requestParam = param as GetRewardOrPunishmentInfoParam
        val method = RestMethod.getMethod(GetRewardOrPunishmentInfo::class.java, "getRewardOrPunishmentInfo", requestParam)
        val res = LbRestMethodProxy.callDataMethod(GetRewardOrPunishmentInfo::class.java, method, requestParam)
        result.fill(res)
        if (result.isSucc) {
            // When the call fails this assignment is skipped, so list keeps its initial value.
            result.list = res.result as MutableList<RewardOrPunishmentInfo>?
        }
        return result
    }

     /**
      * Retrofit serializes param as the POST body, and the endpoint answers with a list of
      * records.
      */
     interface GetRewardOrPunishmentInfo {
        @ServerName("LubanSphere")
        @POST("personmgr/rule/queryHisByParam")
        fun getRewardOrPunishmentInfo(@Body param: GetRewardOrPunishmentInfoParam): Call<List<RewardOrPunishmentInfo>>
    }

}
