/*
 * Fetches the reply information for a notice with one POST call. doExecute only casts its
 * parameter and delegates to the companion getReplies, so other code can make the same request
 * directly without running a job.
 */
package com.selroria.notice.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.notice.entity.NoticeEntity.GetRepliesParam
import com.selroria.notice.entity.NoticeEntity.GetRepliesResult
import com.selroria.notice.entity.NoticeEntity.ReplyResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取消息回复信息
 */
class GetReplyJob : ParamJob<GetRepliesResult> {

  constructor(param: GetRepliesParam) : super(param)

  override fun doExecute(param: Any?): GetRepliesResult {
    // A parameter of another type, or null, makes this cast throw.
    return getReplies(param as GetRepliesParam)
  }

  private interface GetReply {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/notice/reply")
    @Throws(Exception::class)
    fun getReplies(@Body param: GetRepliesParam): Call<ReplyResult>
  }

  companion object {
    fun getReplies(param: GetRepliesParam): GetRepliesResult {
      val result: GetRepliesResult = GetRepliesResult()
      val rest = LbRestMethodProxy.callMLCenterMethod(
          GetReply::class.java,
          RestMethod.getMethod(GetReply::class.java, "getReplies",
              param), param)
      result.fill(rest)
      if (rest.isSucc) {
        // replyResult is set only on success, and may still be null if the body was empty; on
        // failure it keeps its default.
        result.replyResult = rest.result as ReplyResult?
      }
      return result
    }
  }
}
