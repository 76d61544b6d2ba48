/*
 * Loads one person's detail by id from the LubanSphere server and wraps it in a
 * GetPersonInfoResult. doExecute only casts its parameter and hands it to the companion's
 * fetchPersonInfo, which other jobs can also call directly to reuse the same lookup.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonInfoResult
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetPersonInfoJob protected constructor() : ParamJob<GetPersonInfoResult>(null) {

    override fun doExecute(param: Any?): GetPersonInfoResult {
        // param must be a non-null String id; any other value fails the cast.
        return fetchPersonInfo(param as String)
    }

    interface GetPersonInfo {
        @ServerName("LubanSphere")
        @GET("personmgr/person/detail/{id}")
        fun getPersonInfo(@Path("id") id: String): Call<PersonInfo>
    }

    companion object PersonInfoLoader {

        fun fetchPersonInfo(id: String): GetPersonInfoResult {
            val result = GetPersonInfoResult()
            val restClass = GetPersonInfo::class.java
            // getMethod is given the id value itself, not its class, to resolve getPersonInfo.
            val method = RestMethod.getMethod(restClass, "getPersonInfo", id)
            val netResult = LbRestMethodProxy.callDataMethod(restClass, method, id)
            result.fill(netResult)
            if (result.isSucc) {
                // personInfo is only assigned when isSucc holds, so callers must check isSucc
                // before reading it.
                result.personInfo = netResult.result as PersonInfo?
            }
            return result
        }
    }
}
