/*
 * Fetches a page of notices from the remote service and merges in each notice's read flag from the
 * local NoticeInfo table. doExecute calls the Rest endpoint through LbRestMethodProxy and copies
 * the response into the result. Only when the call succeeds does it pass the list to
 * syncReadStatus. That method looks each notice up by id, adopting the stored flag or, for a
 * notice seen for the first time, marking it unread and inserting a record. The returned list
 * items are changed in place.
 */
package com.selroria.notice.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.database.BVPhoneDBHelper
import com.selroria.mylubancommon.database.NoticeInfo
import com.selroria.mylubancommon.database.NoticeInfoDao
import com.selroria.notice.entity.NoticeEntity.GetNoticeListEntity
import com.selroria.notice.entity.NoticeEntity.GetNoticeListParam
import com.selroria.notice.entity.NoticeEntity.GetNoticeListResult
import com.selroria.notice.entity.NoticeEntity.NoticeListItem
import util.CollectionUtils
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取通知公告列表
 */
class GetNoticeListJob(param: Any) : ParamJob<GetNoticeListResult>(param) {

  override fun doExecute(param: Any?): GetNoticeListResult {
    // 再拿到通知列表后，将通知信息数据插入本地数据库 并且这里设置通知是否已读

    val result = GetNoticeListResult()
    // The parameter is cast while building the call arguments, so a wrong type throws before any
    // request is made.
    val rest = LbRestMethodProxy.callMLCenterMethod(
        Rest::class.java, RestMethod.getMethod(Rest::class.java, "getNoticeList",
        param as GetNoticeListParam
    ), param)
    result.fill(rest)
    if (rest.isSucc) {
      // The nullable cast lets a missing body give a null list, which syncReadStatus then skips.
      val noticeListEntity = rest.result as GetNoticeListEntity?
      result.noticeList = noticeListEntity?.result
      syncReadStatus(result.noticeList)
    }

    return result
  }

  private fun syncReadStatus(noticeList: List<NoticeListItem>?) {
    // Null or empty lists return here, which also keeps the range below from being built on a null
    // list.
    if (CollectionUtils.isEmpty(noticeList)) return
    val noticeInfoDao = BVPhoneDBHelper.getInstance().noticeInfoDao
    for (i in 0..noticeList!!.size - 1) {
      val noticeListItem = noticeList[i]
      if (noticeListItem == null) {
        continue
      }

      // unique() expects at most one NoticeInfo row per notice id.
      val noticeInfo = noticeInfoDao.queryBuilder().where(
          NoticeInfoDao.Properties.NoticeId.eq(noticeListItem.id)).unique()
      // A notice with no row is treated as unread and a row is stored, so later fetches read the
      // stored flag instead.
      if (noticeInfo == null) {
        // 设置是否已读
        noticeListItem.isRead = false
        // 插入本地数据库
        var item = NoticeInfo()
        item.noticeId = noticeListItem.id
        item.isRead = false
        noticeInfoDao.insertOrReplace(item)
      } else {
        // An existing row wins over anything the server sent for this item.
        noticeListItem.isRead = noticeInfo.isRead
      }
    }
  }

  private interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/notice/pageNotice")
    @Throws(Exception::class)
    fun getNoticeList(@Body param: GetNoticeListParam): Call<GetNoticeListEntity>
  }
}
