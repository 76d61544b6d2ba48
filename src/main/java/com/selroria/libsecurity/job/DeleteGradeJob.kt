/*
 * Deletes grade records by id: doExecute takes the id list passed to the job, posts it through the
 * DeleteGrade interface and copies the server status into a DeleteGradeResult.
 */
package com.selroria.libsecurity.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.DeleteGradeResult
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class DeleteGradeJob(param: Any?) : ParamJob<DeleteGradeResult>(param) {

    override fun doExecute(param: Any?): DeleteGradeResult? {
        val result = DeleteGradeResult()
        var idList: List<String>? = null
        // A param of any other type leaves idList null, which is still passed on as the request
        // body.
        if(param is List<*>){
            idList = param as List<String>?
        }

        val netRes = LbRestMethodProxy.callMLCenterMethod(
            DeleteGrade::class.java,
            RestMethod.getMethod(DeleteGrade::class.java, "deleteGrade", List::class.java),
            idList
        )
        result.fill(netRes)
        return result
    }

    /**
     * The method is looked up by name, with List as its parameter type.
     */
    interface DeleteGrade {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/security/grade/delete")
        @Throws(Exception::class)
        fun deleteGrade(@Body ids: List<String>): Call<DeleteGradeResult>
    }
}
