/*
 * Fetches the area list for a part and part type with one GET. The list is stored in the result
 * only when the call succeeds.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonAreaParam
import com.selroria.lib_person.bean.GetPersonAreaResult
import com.selroria.lib_person.bean.PersonArea
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonAreaJob(param: GetPersonAreaParam) : ParamJob<GetPersonAreaResult>(param) {

    override fun doExecute(param: Any?): GetPersonAreaResult {
        val result = GetPersonAreaResult()
        // partType is looked up as a primitive int to match the Int query parameter. The cast
        // assumes the GetPersonAreaParam passed to the constructor.
        val areaResult = LbRestMethodProxy.callDataMethod(GetPersonAreaList::class.java, RestMethod.getMethodEx(GetPersonAreaList::class.java, "getPersonAreaList", String::class.java, Int::class.javaPrimitiveType!!), (param as GetPersonAreaParam).partId, param.partType)
        result.fill(areaResult)
        if (result.isSucc) {
            // On failure, list is left unset. The unchecked cast passes a null payload through as
            // a null list.
            result.list = areaResult.result as List<PersonArea>?
        }
        return result
    }

    interface GetPersonAreaList {
        @GET("personmgr/center/queryAreaList")
        @ServerName("LubanSphere")
        fun getPersonAreaList(
            @Query("partId") partId: String,
            @Query("partType") partType: Int
        ): Call<List<PersonArea>>
    }
}
