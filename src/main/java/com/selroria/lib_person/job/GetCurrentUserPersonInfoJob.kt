/*
 * Loads the person records linked to the current user for a department and part. It keeps only
 * entries whose type is 1 and returns the one with the highest buildType. The work sits in a
 * companion function, so it can be called directly as well as through the job; doExecute only
 * forwards a possibly null param.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.GetPersonSummaryParam
import com.selroria.lib_person.bean.GetPersonSummaryResult
import com.selroria.lib_person.bean.PersonSummary
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetCurrentUserPersonInfoJob protected constructor() : ParamJob<GetPersonSummaryResult>(null) {

    override fun doExecute(param: Any?): GetPersonSummaryResult {
        return queryPersonSummary(param as? GetPersonSummaryParam)
    }

    companion object {
        fun queryPersonSummary(param: GetPersonSummaryParam?): GetPersonSummaryResult {
            val result = GetPersonSummaryResult()
            val methodEx = RestMethod.getMethodEx(
                GetCurrentUserPersonInfo::class.java, "getCurrentUserPersonInfo",
                String::class.java, String::class.java
            )
            // deptId and partId go out as the deptid and nodeId query values. A null param passes
            // null for both.
            val personSummary = LbRestMethodProxy.callDataMethod(GetCurrentUserPersonInfo::class.java, methodEx
            ,param?.deptId, param?.partId)
            result.fill(personSummary)
            if (result.isSucc) {
                //只取 type 是 1  角色的

                val list: List<PersonSummary?> = (personSummary.result as List<PersonSummary?>?)?.filter {
                    it?.type == 1
                } ?: emptyList()
                // Sorting with compareBuildType and taking the first entry picks the highest
                // buildType. For example, buildTypes 1, 3 and 2 sort to 3, 2, 1, and the entry
                // with 3 wins. An empty list gives null.
                result.personSummary =list.sortedWith(Comparator<PersonSummary?> { s1, s2 ->
                    compareBuildType(
                        s1,
                        s2
                    )
                }).firstOrNull()
            }
            return result
        }

        // Orders by buildType, highest first
        private fun compareBuildType(s1: PersonSummary?, s2: PersonSummary?): Int {
            // A null summary or null buildType counts as 0, so it sorts after any entry with a
            // positive buildType.
            val secondBuildType = s2?.buildType ?: 0
            val firstBuildType = s1?.buildType ?: 0
            return secondBuildType - firstBuildType
        }
    }

    private interface GetCurrentUserPersonInfo {
        @ServerName("LubanSphere")
        @GET("personmgr/person/load-iworks-user-by-centeruser-v2")
        fun getCurrentUserPersonInfo(
            @Query("deptid") deptid: String,
            @Query("nodeId") nodeId: String
        ): Call<List<PersonSummary>>
    }

}
