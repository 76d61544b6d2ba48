/*
 * Lists the sections under a parent id for a given building type from the LubanSphere server.
 * doExecute casts its parameter to GetPersonSectionParam and resolves getPersonSectionList by its
 * parameter classes. It calls that method with parentId and buildType, then sets the list on
 * GetPersonSectionResult only when isSucc holds.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonSectionParam
import com.selroria.lib_person.bean.GetPersonSectionResult
import com.selroria.lib_person.bean.PersonSection
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonSectionListJob(param: GetPersonSectionParam) : ParamJob<GetPersonSectionResult>(param) {

    override fun doExecute(param: Any?): GetPersonSectionResult {
        val result = GetPersonSectionResult()
        val restClass = GetPersonSectionList::class.java
        val sectionParam = param as GetPersonSectionParam
        // buildType is a non-null Int in the interface, which compiles to primitive int, so
        // javaPrimitiveType is used here; javaObjectType would describe java.lang.Integer and
        // would not match.
        val method = RestMethod.getMethodEx(GetPersonSectionList::class.java, "getPersonSectionList", String::class.java, Int::class.javaPrimitiveType)
        val netResult = LbRestMethodProxy.callDataMethod(restClass, method, sectionParam.parentId, sectionParam.buildType)
        result.fill(netResult)
        if (result.isSucc) {
            result.list = netResult.result as MutableList<PersonSection>?
        }
        return result
    }

    interface GetPersonSectionList {
        @ServerName("LubanSphere")
        @GET("personmgr/center/querySectionList")
        fun getPersonSectionList(
                @Query("parentId") parentId: String?,
                @Query("buildType") buildType: Int
        ): Call<List<PersonSection>>
    }
}
