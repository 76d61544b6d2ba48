/*
 * Fetches the craft list for a project and craft type with one GET. The list is stored in the
 * result only when the call succeeds.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonCraftParam
import com.selroria.lib_person.bean.GetPersonCraftResult
import com.selroria.lib_person.bean.PersonCraft
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonCraftListJob(param: GetPersonCraftParam) : ParamJob<GetPersonCraftResult>(param) {

    override fun doExecute(param: Any?): GetPersonCraftResult {
        val result = GetPersonCraftResult()
        // projectId and craftType fill the projectId and craftType queries, although the interface
        // names the Kotlin parameters partId and partType.
        val craftResult = LbRestMethodProxy.callDataMethod(GetPersonCraftList::class.java, RestMethod.getMethodEx(GetPersonCraftList::class.java, "getPersonCraftList", String::class.java, Int::class.javaPrimitiveType!!), (param as GetPersonCraftParam).projectId, param.craftType)
        result.fill(craftResult)
        if (result.isSucc) {
            // On failure, list stays unset. A null payload gives a null list rather than an empty
            // one.
            result.list = craftResult.result as List<PersonCraft>?
        }
        return result
    }

    interface GetPersonCraftList {
        @GET("personmgr/center/queryCraftList")
        @ServerName("LubanSphere")
        fun getPersonCraftList(
            @Query("projectId") partId: String,
            @Query("craftType") partType: Int
        ): Call<List<PersonCraft>>
    }
}
