/*
 * Loads a reward or punishment record together with the person it belongs to. doExecute first
 * calls GetPersonInfoJob.fetchPersonInfo with personId and returns early if that fails. It then
 * requests the score detail by scoreId. Both outcomes are filled into one
 * GetRewardOrPunishmentDetailResult, and isSucc is read again after the second fill.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetRewardOrPunishmentDetailParam
import com.selroria.lib_person.bean.GetRewardOrPunishmentDetailResult
import com.selroria.lib_person.bean.RewardOrPunishmentDetail
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetRewardOrPunishmentDetailJob(param: GetRewardOrPunishmentDetailParam) : ParamJob<GetRewardOrPunishmentDetailResult>(param) {

    override fun doExecute(param: Any?): GetRewardOrPunishmentDetailResult {
        val result = GetRewardOrPunishmentDetailResult()
        val detailParam = param as GetRewardOrPunishmentDetailParam
        val personInfoResult = GetPersonInfoJob.fetchPersonInfo(detailParam.personId)
        result.fill(personInfoResult)
        // This checks personInfoResult itself, not result, so the early return depends only on the
        // person lookup.
        if (!personInfoResult.isSucc) {
            return result
        }
        // personInfo stays on the result even if the detail call below then fails.
        result.personInfo = personInfoResult.personInfo

        val restClass = GetRewardOrPunishmentDetail::class.java
        val method = RestMethod.getMethod(restClass, "getRewardOrPunishmentDetail", detailParam.scoreId)
        val netResult = LbRestMethodProxy.callDataMethod(restClass, method, detailParam.scoreId)
        result.fill(netResult)
        if (result.isSucc) {
            result.rewardOrPunishmentDetail = netResult.result as RewardOrPunishmentDetail?
        }
        return result
    }

    interface GetRewardOrPunishmentDetail {
        @ServerName("LubanSphere")
        @GET("personmgr/score/detail")
        fun getRewardOrPunishmentDetail(
                @Query("id") id: String?
        ): Call<RewardOrPunishmentDetail>
    }
}
