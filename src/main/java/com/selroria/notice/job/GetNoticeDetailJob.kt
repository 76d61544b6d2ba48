/*
 * Loads one notice: fetches its detail from rs/notice/detail/{id} using the param's noticeId, and
 * on success fetches its replies in the same run through GetReplyJob.getReplies.
 */
package com.selroria.notice.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.notice.entity.NoticeEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 获取通知基础信息
 */
class GetNoticeDetailJob(param: NoticeEntity.GetRepliesParam) : ParamJob<NoticeEntity.GetNoticeDetailResult>(param) {

    private interface Rest {
        /**
         * 通知详情
         */
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/notice/detail/{id}")
        @Throws(Exception::class)
        fun getNoticeDetail (
            @Path("id") id : String
        ): Call<NoticeEntity.NoticeDetailEntity>

    }

    override fun doExecute(arg: Any?): NoticeEntity.GetNoticeDetailResult {
        val result = NoticeEntity.GetNoticeDetailResult()
        val param: NoticeEntity.GetRepliesParam = arg as NoticeEntity.GetRepliesParam

        // Only noticeId from the reply param is sent, as the {id} path segment.
        val restService = RestMethod.getMethod(Rest::class.java, "getNoticeDetail", param.noticeId)
        val netRes = LbRestMethodProxy.callMLCenterMethod(
            Rest::class.java,
            restService,
            param.noticeId)
        result.fill(netRes)

        // The result's success state comes only from the detail call; a failed reply fetch leaves
        // replyResult unset without failing the job, and a failed detail fetch skips replies
        // entirely.
        if (netRes.isSucc){
            result.noticeDetail = netRes.result as NoticeEntity.NoticeDetailEntity?
            val replyResult = GetReplyJob.getReplies(param)
            if (replyResult.isSucc){
                result.replyResult = replyResult.replyResult
            }
        }
        return result
    }

}
