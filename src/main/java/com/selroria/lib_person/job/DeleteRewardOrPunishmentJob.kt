/*
 * Deletes reward or punishment entries by id in a single POST. The id list is wrapped in a body
 * object, and the call's status is copied into the result.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.DeleteRewardOrPunishmentParam
import com.selroria.lib_person.bean.DeleteRewardOrPunishmentResult
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class DeleteRewardOrPunishmentJob(ids: List<String>) : ParamJob<DeleteRewardOrPunishmentResult>(ids) {

    override fun doExecute(param: Any?): DeleteRewardOrPunishmentResult {
        val result = DeleteRewardOrPunishmentResult()
        // The unchecked cast relies on the constructor having stored a List<String>. toMutableList
        // gives the body its own list.
        val list = param as List<String>
        val deleteParam = DeleteRewardOrPunishmentParam(list.toMutableList())
        // The method is found by name and the body's class, which matches the single @Body
        // parameter declared below.
        val delete = LbRestMethodProxy.callDataMethod(DeleteRewardOrPunishment::class.java, RestMethod.getMethod(DeleteRewardOrPunishment::class.java, "deleteRewardOrPunishment", DeleteRewardOrPunishmentParam::class.java), deleteParam)
        result.fill(delete)
        return result
    }

    private interface DeleteRewardOrPunishment {
        @POST("personmgr/score/detele")
        @ServerName("LubanSphere")
        fun deleteRewardOrPunishment(@Body param: DeleteRewardOrPunishmentParam): Call<Int>
    }
}
