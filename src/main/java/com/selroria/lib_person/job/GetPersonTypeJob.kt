/*
 * Loads all person types for an optional integer filter from the LubanSphere server with a POST
 * request. doExecute wraps its Int? parameter in GetPersonTypeParam and sends it as the request
 * body. It copies the returned list into GetPersonTypeResult only on success.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonTypeParam
import com.selroria.lib_person.bean.GetPersonTypeResult
import com.selroria.lib_person.bean.PersonType
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class GetPersonTypeJob(param: Int?) : ParamJob<GetPersonTypeResult>(param) {

    override fun doExecute(param: Any?): GetPersonTypeResult {
        val result = GetPersonTypeResult()
        val restClass = GetPersonTypeList::class.java
        // A null param is allowed because the cast is to Int?, and it is carried into the body
        // object.
        val personTypeParam = GetPersonTypeParam(param as Int?)
        // The same personTypeParam instance is used both to resolve the method and as the call
        // argument.
        val method = RestMethod.getMethod(restClass, "getPersonTypeList", personTypeParam)
        val netResult = LbRestMethodProxy.callDataMethod(GetPersonTypeList::class.java, method, personTypeParam)
        result.fill(netResult)
        if (result.isSucc) {
            result.list = netResult.result as MutableList<PersonType>?
        }
        return result
    }

    interface GetPersonTypeList {
        @ServerName("LubanSphere")
        @POST("personmgr/personType/queryAll")
        fun getPersonTypeList(
                @Body param: GetPersonTypeParam
        ): Call<List<PersonType>>
    }
}
