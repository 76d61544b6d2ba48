/*
 * Pre-fills the add-notice form from a notice detail passed in the launching intent, so that
 * notice can be published again. The parent's initView leads to initData, which copies the theme,
 * type, content and original attachments into the views and keeps the original attachment list.
 * Removing a shown attachment also drops the entry with the same uuid from that kept list. On
 * submit, the remaining original attachments go into the request parameter, and list items with no
 * source are passed alongside it to AddNoticeJob as new files.
 */
package com.selroria.notice.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import app.notice.NoticeTypes
import util.CollectionUtils
import app.util2.FileUtils
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.notice.entity.NoticeEntity.AddNoticeArg
import com.selroria.notice.entity.NoticeEntity.AddNoticeParam
import com.selroria.notice.entity.NoticeEntity.AttachmentInfo
import com.selroria.notice.entity.NoticeEntity.NoticeDetailEntity
import com.selroria.notice.job.AddNoticeJob

/** 发布公告（再次发布）  */
class AgainAddNoticeActivity : AddNoticeActivity() {
    /**
     * Stays null when the intent lacks the extra, and initData then leaves the form as the parent
     * set it up.
     */
    private var noticeDetail: NoticeDetailEntity? = null
    /** 原公告附件  */
    private var attachments: ArrayList<AttachmentInfo>? = null

    override fun initView() {
        super.initView()

        // Runs after the parent's initView, so the views it prepares are filled only afterwards.
        initData()
    }

    private fun initData() {
        val intent = intent ?: return

        noticeDetail = intent.getSerializableExtra(NOTICE_DETAIL_KEY) as NoticeDetailEntity?
        if (noticeDetail == null) {
            return
        }

        binding.etTheme.setText(noticeDetail?.theme)
        binding.tvType.text = NoticeTypes.toNoticeTypeName(noticeDetail?.type)
        binding.etNoticeContent.setText(noticeDetail?.content)
        // The release range is always shown as "所有人" in grey, whatever the stored notice holds.
        binding.tvReleaseRange.setTextColor(Color.parseColor("#d6d6e0"))
        binding.tvReleaseRange.text = "所有人"
        // This list is edited by removeOriginalAttachment and later sent as addParam.attachments.
        attachments = noticeDetail?.attachments
        binding.lbavItem.replaceAttachments(
            toAttachmentInfoList(
                noticeDetail?.attachments
            )
        )
    }

    /**
     * Converts original attachments into display items. fileType 2 becomes type 1 with a
     * Pair(uuid, thumbnailUuid) source. Any other value becomes type 2 with a previewable
     * BvDocInfo source. For example, "a.pdf" with fileType 3 gets type 2 and its extension from
     * FileUtils.getExtension. Null or empty input returns an empty list.
     */
    private fun toAttachmentInfoList(attachments: ArrayList<AttachmentInfo>?): List<AttachmentItem> {
        val attachmentInfos = ArrayList<AttachmentItem>()
        if (CollectionUtils.isEmpty(attachments)) {
            return attachmentInfos
        }

        var item: AttachmentItem
        for (attachmentInfo in attachments!!) {
            item = AttachmentItem()
            item.name = attachmentInfo.name
            // A missing size is shown as 0.
            item.size = attachmentInfo.size ?: 0
            if (attachmentInfo.fileType == 2) {
                item.type = 1
                item.source = Pair(attachmentInfo.uuid, attachmentInfo.thumbnailUuid)
            } else {
                item.type = 2
                val docInfo = BvDocInfo()
                docInfo.fileuuid = attachmentInfo.uuid
                docInfo.filename = attachmentInfo.name
                docInfo.extension = FileUtils.getExtension(attachmentInfo.name)
                docInfo.filesize = attachmentInfo?.size ?: 0L
                docInfo.isPreview = true
                item.source = docInfo
            }
            attachmentInfos.add(item)
        }

        return attachmentInfos
    }

    override fun removeAttachment(item: AttachmentItem?, position: Int) {
        super.removeAttachment(item, position)

        // 如果移除原有的附件
        removeOriginalAttachment(item)
    }

    /**
     * Finds the uuid in the item's source: the fileuuid of a BvDocInfo, or the first element of a
     * Pair. New items have no source and return early. An empty uuid also returns without changes.
     */
    private fun removeOriginalAttachment(item: AttachmentItem?) {
        val source = item?.source ?: return
        var uuid = ""
        if (source is BvDocInfo) {
            uuid = source.fileuuid
        } else if (source is Pair<*, *>) {
            // Pair sources come from toAttachmentInfoList, where the first element is the
            // attachment uuid.
            uuid = source.first as String
        }

        if (TextUtils.isEmpty(uuid)) {
            return
        }

        if (!CollectionUtils.isEmpty(attachments)) {
            val size = attachments!!.size
            for (i in 0 until size) {
                if (TextUtils.equals(attachments!![i].uuid, uuid)) {
                    attachments?.removeAt(i)
                    // Stops after the first match. Continuing would index the shortened list with
                    // the old size.
                    break
                }
            }
        }
    }

    override fun submitNotice() {
        val theme = binding.etTheme.text.toString()
        val addParam = AddNoticeParam()
        addParam.theme = theme
        // The type code is read back from the displayed name, so tvType must hold a name that
        // NoticeTypes can map.
        addParam.type = NoticeTypes.noticeTypeCode(binding.tvType.text.toString())
        addParam.notifiedUsers = getNotifiedUserNames()
        val noticeContent = binding.etNoticeContent.text.toString()
        // Empty content leaves addParam.content unset.
        if (!TextUtils.isEmpty(noticeContent)) {
            addParam.content = noticeContent
        }
        addParam.attachments = attachments

        val newAddList = ArrayList<AttachmentItem>()
        for (item in binding.lbavItem.attachmentInfoList) {
            // source为空说明是新增的图片或者文件
            if (item != null && item.source == null) {
                newAddList.add(item)
            }
        }
        val arg = AddNoticeArg(addParam, newAddList)
        val job = AddNoticeJob(arg)
        // The job uploads and publishes in the background while a busy indicator shows this text.
        startJobWithBusyIndicator(job, "发布公告中....")
    }

    companion object {
        private val NOTICE_DETAIL_KEY = "AgainAddNoticeActivity.noticeDetail"

        fun start(activity: Activity, noticeDetail: NoticeDetailEntity?) {
            val intent = Intent(activity, AgainAddNoticeActivity::class.java)
            intent.putExtra(NOTICE_DETAIL_KEY, noticeDetail)
            activity.startActivity(intent)
        }
    }
}
