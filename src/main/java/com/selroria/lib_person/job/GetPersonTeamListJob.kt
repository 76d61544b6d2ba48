/*
 * Lists the teams for a part id and part type from the LubanSphere server. doExecute casts its
 * parameter to GetPersonTeamParam and passes partId and partType to getPersonTeamList through
 * LbRestMethodProxy. It fills GetPersonTeamResult and copies the team list only on success.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonTeamParam
import com.selroria.lib_person.bean.GetPersonTeamResult
import com.selroria.lib_person.bean.PersonTeam
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonTeamListJob(param: GetPersonTeamParam) : ParamJob<GetPersonTeamResult>(param) {

    override fun doExecute(param: Any?): GetPersonTeamResult {
        val result = GetPersonTeamResult()
        val restClass = GetPersonTeamList::class.java
        val personTeamParam = param as GetPersonTeamParam
        // partType is declared as a non-null Int, hence the primitive int class in this lookup;
        // partId stays nullable and maps to String.
        val method = RestMethod.getMethodEx(GetPersonTeamList::class.java, "getPersonTeamList", String::class.java, Int::class.javaPrimitiveType)
        val netResult = LbRestMethodProxy.callDataMethod(restClass, method, personTeamParam.partId, personTeamParam.partType)
        result.fill(netResult)
        if (result.isSucc) {
            // On failure list is not assigned, so callers should check isSucc before reading it.
            result.list = netResult.result as MutableList<PersonTeam>?
        }
        return result
    }

    interface GetPersonTeamList {
        @ServerName("LubanSphere")
        @GET("personmgr/center/queryTeamList")
        fun getPersonTeamList(
                @Query("partId") partId: String?,
                @Query("partType") partType: Int
        ): Call<List<PersonTeam>>
    }
}
