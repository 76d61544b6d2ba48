/*
 * Holds the data shapes for the notice module: list, detail, reply, delete and publish calls.
 * Param classes are request bodies. ResponseStatus subclasses carry a job's outcome together with
 * the data it fetched. The other classes mirror server replies. Items, details, replies, creators
 * and attachments are Serializable, so they can be passed in an Intent or Bundle between screens.
 */
package com.selroria.notice.entity

import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.events.Common
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import java.io.Serializable

/**
 * Requests, replies and results of the notice (公告) module, served by BuilderCommonBusinessdata
 * `rs/notice/...`.
 */
class NoticeEntity {

    /** 分页参数 */
    class PageParam(var currentPage: Int? = null, var pageSize: Int? = null) : Serializable

    /** 公告发布人 */
    class Creator : Serializable {
        var userName: String? = null
        var realName: String? = null
    }

    /**
     * 附件：fileType 2 为图片（带缩略图），其余为文件（视频、文档）
     */
    class AttachmentInfo : Serializable {
        var name: String? = null
        var uuid: String? = null
        var md5: String? = null
        var extension: String? = null
        var size: Long? = null
        var thumbnailUuid: String? = null
        var thumbnailMd5: String? = null
        var thumbnailSize: Long? = null
        var fileType: Int? = null
    }

    /** 公告列表请求 `rs/notice/pageNotice` */
    class GetNoticeListParam {
        /**
         * Paging for the list request. Null fields are left out of the query's meaning as the
         * server decides.
         */
        var basicPage: PageParam? = null
        var searchKey: String? = null
        var startDate: Long? = null
        var endDate: Long? = null
        /** 主题类型：0 其他类型，1 临时通知，2 会议纪要；null 为全部 */
        var type: Int? = null
    }

    /** 公告列表一项 */
    class NoticeListItem : Serializable {
        var id: String? = null
        var theme: String? = null
        var type: Int? = null
        var content: String? = null
        var creator: Creator? = null
        var createDate: Long? = null
        /** 本地记录的已读状态，不来自服务端 */
        var isRead: Boolean? = null
    }

    /** 公告列表应答 */
    class GetNoticeListEntity {
        var totalCount: Int? = null
        var result: List<NoticeListItem>? = null
    }

    /**
     * The job's result carries only the item list, not the total count of GetNoticeListEntity.
     */
    class GetNoticeListResult : RestMethod.ResponseStatus() {
        var noticeList: List<NoticeListItem>? = null
    }

    /** 公告详情 `rs/notice/detail/{id}` */
    class NoticeDetailEntity : Serializable {
        var id: String? = null
        var theme: String? = null
        var type: Int? = null
        var content: String? = null
        var creator: Creator? = null
        var createDate: Long? = null
        /**
         * An ArrayList, not a List, so the Serializable field type holds a concrete serializable
         * collection.
         */
        var attachments: ArrayList<AttachmentInfo>? = null
    }

    /** 一条回复 */
    class ReplyItem : Serializable {
        var id: String? = null
        var content: String? = null
        var creator: Creator? = null
        var createDate: Long? = null
    }

    /** 回复列表应答 `rs/notice/reply` */
    class ReplyResult {
        var totalCount: Int? = null
        var result: List<ReplyItem>? = null
    }

    /** 详情与回复的请求：公告 id 与回复分页 */
    class GetRepliesParam(var noticeId: String, var basicPage: Common.BasicPage?)

    /**
     * The outcome of a reply page request, with the reply page when it succeeded.
     */
    class GetRepliesResult : RestMethod.ResponseStatus() {
        var replyResult: ReplyResult? = null
    }

    /**
     * Holds the notice and its reply page together, so one result can fill the whole detail
     * screen.
     */
    class GetNoticeDetailResult : RestMethod.ResponseStatus() {
        var noticeDetail: NoticeDetailEntity? = null
        var replyResult: ReplyResult? = null
    }

    /** 新增回复 `rs/notice/reply/create` */
    class CreateReplyParam(var noticeId: String?, var content: String?)

    /**
     * Carries only the status; the new reply itself is not returned.
     */
    class CreateReplyResult : RestMethod.ResponseStatus()

    /** 删除应答 `rs/notice/delete`：调用方只看成败 */
    class DeleteResultState

    /**
     * deleteResult has no fields, so success is read from the ResponseStatus part alone.
     */
    class DeleteNoticeResult : RestMethod.ResponseStatus() {
        var deleteResult: DeleteResultState? = null
    }

    /** 发布公告 `rs/notice/create` */
    class AddNoticeParam {
        var theme: String? = null
        var type: Int? = null
        var content: String? = null
        /** 通知范围：用户名（不是真实姓名）；null 为所有人 */
        var notifiedUsers: ArrayList<String>? = null
        /**
         * Attachment descriptors by uuid and md5, the form the request body carries. The local
         * files to send travel separately in AddNoticeArg.
         */
        var attachments: ArrayList<AttachmentInfo>? = null
    }

    /** 发布任务的参数：请求体与待上传的本地附件 */
    class AddNoticeArg(var param: AddNoticeParam, var attachments: List<AttachmentItem>?)

    /**
     * Carries only the publish status.
     */
    class AddNoticeResult : RestMethod.ResponseStatus()
}
