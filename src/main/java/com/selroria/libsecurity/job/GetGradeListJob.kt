/*
 * Fetches one page of safety grade records by posting the page parameter to the pageGrade
 * endpoint. The returned list is wrapped in a new GradeInfoResult on the result.
 */
package com.selroria.libsecurity.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class GetGradeListJob(param: Any?) : ParamJob<SecurityGradeEntity.GetGradeInfoListResult>(param) {

    interface GetGradeInfoList {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/security/grade/pageGrade")
        @Throws(Exception::class)
        fun getGradeInfoList(@Body param: SecurityGradeEntity.PageGradeParam): Call<SecurityGradeEntity.GradeInfoResult>
    }

    override fun doExecute(param: Any?): SecurityGradeEntity.GetGradeInfoListResult {
        val result = SecurityGradeEntity.GetGradeInfoListResult()
        // This is an unchecked cast: param must be a PageGradeParam, or a ClassCastException is
        // thrown before any request is made.
        val pageGradeParam = param as SecurityGradeEntity.PageGradeParam

        val restMethod = RestMethod.getMethod(
            GetGradeInfoList::class.java, "getGradeInfoList", pageGradeParam
        )
        val rest = LbRestMethodProxy.callMLCenterMethod(
            GetGradeInfoList::class.java, restMethod, pageGradeParam
        )
        result.fill(rest)

        // Success is taken from the raw rest result, and only its inner result list is copied. A
        // body of the wrong type leaves that list null, while gradeInfoResult itself is still
        // created.
        if (rest.isSucc) {
            result.gradeInfoResult = SecurityGradeEntity.GradeInfoResult()
            result.gradeInfoResult?.result = (rest.result as? SecurityGradeEntity.GradeInfoResult)?.result
        }
        return result
    }
}
