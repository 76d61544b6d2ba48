/*
 * Posts a new reply to rs/notice/reply/create and returns a CreateReplyResult filled from the
 * call's outcome.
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
 * 新增回复
 */
class CreateReplyJob(param: NoticeEntity.CreateReplyParam) : ParamJob<NoticeEntity.CreateReplyResult>(param) {

    private interface CreateReply {
        /**
         * 新增回复
         */
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/notice/reply/create")
        @Throws(Exception::class)
        fun createReply(
                @Body request: NoticeEntity.CreateReplyParam
        ): Call<NoticeEntity.CreateReplyResult>
    }

    /**
     * arg must be a CreateReplyParam, or the cast throws. The call's outcome reaches the caller
     * only through fill; no response body is copied into extra fields.
     */
    override fun doExecute(arg: Any?): NoticeEntity.CreateReplyResult {
        val result = NoticeEntity.CreateReplyResult()
        val createReplyArg: NoticeEntity.CreateReplyParam = arg as NoticeEntity.CreateReplyParam
        //发送网络请求
        val restService = RestMethod.getMethod(CreateReply::class.java, "createReply", createReplyArg)
        val restResult = LbRestMethodProxy.callMLCenterMethod(CreateReply::class.java,
                restService, createReplyArg)
        result.fill(restResult)
        return result
    }


}
