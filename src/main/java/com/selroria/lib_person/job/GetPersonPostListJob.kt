/*
 * Fetches the posts that belong to one organisation id from the LubanSphere server. doExecute
 * reads orgId from the GetPersonPostParam it receives and calls getPersonPostList through
 * LbRestMethodProxy. It then fills a GetPersonPostResult and adds the post list only on success.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonPostParam
import com.selroria.lib_person.bean.GetPersonPostResult
import com.selroria.lib_person.bean.PersonPost
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonPostListJob(param: GetPersonPostParam) : ParamJob<GetPersonPostResult>(param) {

    override fun doExecute(param: Any?): GetPersonPostResult {
        val result = GetPersonPostResult()
        val restClass = GetPersonPostList::class.java
        val personPostParam = param as GetPersonPostParam
        // Only String::class.java is listed because the interface method takes the single orgId; a
        // null orgId is passed through unchanged.
        val method = RestMethod.getMethodEx(GetPersonPostList::class.java, "getPersonPostList", String::class.java)
        val netResult = LbRestMethodProxy.callDataMethod(restClass, method, personPostParam.orgId)
        result.fill(netResult)
        if (result.isSucc) {
            result.list = netResult.result as MutableList<PersonPost>?
        }
        return result
    }

    interface GetPersonPostList {
        @ServerName("LubanSphere")
        @GET("personmgr/center/queryPostList")
        fun getPersonPostList(
                @Query("orgId") orgId: String?
        ): Call<List<PersonPost>>
    }
}
