/*
 * Deletes notices by posting a string list to rs/notice/delete; on success the response body is
 * stored as the result's deleteResult.
 */
package com.selroria.notice.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.notice.entity.NoticeEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 删除通知公告
 */
class DeleteNoticeJob(param: ArrayList<String>) : ParamJob<NoticeEntity.DeleteNoticeResult>(param) {

    private interface Rest {
        /**
         * 删除通知
         */
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/notice/delete")
        @Throws(Exception::class)
        fun deleteNotice (
            @Body request : ArrayList<String>
        ): Call<NoticeEntity.DeleteResultState>


    }



    override fun doExecute(arg: Any?): NoticeEntity.DeleteNoticeResult {
        val result = NoticeEntity.DeleteNoticeResult()
        val param = arg as ArrayList<*>

        val restService = RestMethod.getMethod(Rest::class.java, "deleteNotice", param)
        val netRes = LbRestMethodProxy.callMLCenterMethod(
            Rest::class.java,
            restService,
            param)

        result.fill(netRes)
        // fill always copies the call's state, but deleteResult is set only on success; on failure
        // it keeps whatever DeleteNoticeResult starts with.
        if (netRes.isSucc){
            result.deleteResult = netRes.result as NoticeEntity.DeleteResultState?
        }

        return result
    }

}
