/*
 * Queries the original person records for a department, with optional building type, part and
 * person type filters, and returns them as a list in GetPersonOriginInfoResult. doExecute casts
 * its parameter to GetPersonOriginInfoParam and passes it to fetchOriginInfo in the companion.
 * That function resolves the Retrofit method, makes the call and copies the list only when the
 * call succeeded.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonOriginInfoParam
import com.selroria.lib_person.bean.GetPersonOriginInfoResult
import com.selroria.lib_person.bean.PersonOriginInfo
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonOriginInfoJob protected constructor() : ParamJob<GetPersonOriginInfoResult>(null) {

    override fun doExecute(param: Any?): GetPersonOriginInfoResult {
        return fetchOriginInfo(param as GetPersonOriginInfoParam)
    }

    /**
     * Retrofit leaves out any query parameter passed as null, so each filter here is optional.
     */
    private interface GetPersonOriginInfo {
        @ServerName("LubanSphere")
        @GET("personmgr/person/loadPersonOriginal")
        fun getPersonOriginInfo(
                @Query("deptId") deptId: String?,
                @Query("buildType") buildType: Int?,
                @Query("partId") partId: String?,
                @Query("personType") personType: Int?
        ): Call<List<PersonOriginInfo>>
    }

    companion object OriginInfoLoader {

        fun fetchOriginInfo(param: GetPersonOriginInfoParam): GetPersonOriginInfoResult {
            val result = GetPersonOriginInfoResult()
            // Int::class.javaObjectType is java.lang.Integer, which matches the nullable Int?
            // parameters; the primitive int class would not describe this signature.
            val method = RestMethod.getMethodEx(GetPersonOriginInfo::class.java, "getPersonOriginInfo", String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType)
            val netResult = LbRestMethodProxy.callDataMethod(GetPersonOriginInfo::class.java, method, param.deptId, param.buildType, param.partId, param.personType)
            result.fill(netResult)
            if (result.isSucc) {
                result.list = netResult.result as List<PersonOriginInfo>?
            }
            return result
        }
    }
}
