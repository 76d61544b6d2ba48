/*
 * Creates a notice: attachments are uploaded first through BaseUploadJob.uploadAttachment, then
 * each uploaded image, video and document becomes an AttachmentInfo appended to the request's
 * attachment list, and finally the parameter is posted to rs/notice/create. The path lists,
 * uploadRes and the name maps are base-class state filled by the upload, so they are read only
 * after it and cleared with clearPathsData before the request. Without attachments the job goes
 * straight to the request.
 */
package com.selroria.notice.job

import android.text.TextUtils
import app.storage.StorageHelper
import util.CollectionUtils
import app.util2.FileUtils
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.business.rest.MLCenterResponse
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.entity.FileMetaInfo
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.jobs.BaseUploadJob
import com.selroria.notice.entity.NoticeEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 新增通知
 */
class AddNoticeJob(param: Any) : BaseUploadJob<NoticeEntity.AddNoticeResult>(param, StorageHelper.getImageCachePath()) {

    private interface Rest {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/notice/create")
        @Throws(Exception::class)
        fun addNotice(
                @Body param: NoticeEntity.AddNoticeParam
        ): Call<MLCenterResponse>
    }

    @Throws(Throwable::class)
    override fun doExecute(arg: Any?): NoticeEntity.AddNoticeResult {
        val result = NoticeEntity.AddNoticeResult()
        // arg must be an AddNoticeArg; any other type makes the cast throw ClassCastException.
        val noticeArg = arg as NoticeEntity.AddNoticeArg
        if (!CollectionUtils.isEmpty(noticeArg.attachments)) {

            // On a failed upload the result handed to uploadAttachment is returned and the create
            // request is never sent.
            val isSucc: Boolean = uploadAttachment(result, noticeArg.attachments, false)

            //附件没有上传成功则返回
            if (!isSucc) return result

            val attachmentInfoList = ArrayList<NoticeEntity.AttachmentInfo>()
            //图片
            if (bigImagePaths.isNotEmpty()) {
                // thumbImagePaths is read at the same index i, so it must line up with
                // bigImagePaths; files with no entry in uploadRes are skipped.
                for (i in bigImagePaths.indices) {
                    val fileMetaInfo: FileMetaInfo? = uploadRes.get(bigImagePaths[i])

                    if (fileMetaInfo != null) {
                        val fileMetaInfoTN: FileMetaInfo? = uploadRes[thumbImagePaths[i]]

                        // Image and video names go through pathMap before pathNameMap, while
                        // documents are looked up in pathNameMap by their own path.
                        val name: String? = pathNameMap[pathMap[bigImagePaths[i]]]

                        val attachmentDetail = NoticeEntity.AttachmentInfo()
                        attachmentDetail.name = name
                        attachmentDetail.uuid = fileMetaInfo.fileUUID
                        attachmentDetail.md5 = fileMetaInfo.fileMD5
                        // An image with no name gets "png"; a document with none gets an empty
                        // extension.
                        attachmentDetail.extension = if (TextUtils.isEmpty(name)) "png" else FileUtils.getExtension(name)
                        attachmentDetail.size = fileMetaInfo.fileSize
                        attachmentDetail.thumbnailUuid = fileMetaInfoTN?.fileUUID
                        attachmentDetail.thumbnailMd5 = fileMetaInfoTN?.fileMD5
                        attachmentDetail.thumbnailSize = fileMetaInfoTN?.fileSize
                        // Images are sent with fileType 2, videos and documents with fileType 1.
                        attachmentDetail.fileType = 2
                        attachmentInfoList.add(attachmentDetail)
                    }
                }
            }

            if (videosPaths.isNotEmpty()) {
                for (i in videosPaths.indices) {
                    val fmi: FileMetaInfo? = uploadRes.get(videosPaths[i])

                    if (fmi != null) {
                        // A video or image whose thumbnail did not upload still gets an entry,
                        // with null thumbnail fields.
                        val thumbFmi: FileMetaInfo? = uploadRes[videosThumbImagePaths[i]]

                        val name: String? = pathNameMap[pathMap[videosPaths[i]]]
                        var extension = ""
                        extension = if (TextUtils.isEmpty(name)) {
                            "mp4"
                        } else {
                            // Takes the segment after the last dot. For example, "clip.mp4" gives
                            // "mp4". A name without a dot defaults to "mp4".
                            val split = name!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (split.size > 1) split.last() else "mp4"
                        }
                        val attachmentDetail = NoticeEntity.AttachmentInfo()
                        attachmentDetail.name = name
                        attachmentDetail.uuid = fmi.fileUUID
                        attachmentDetail.md5 = fmi.fileMD5
                        attachmentDetail.extension = extension
                        attachmentDetail.size = fmi.fileSize
                        attachmentDetail.thumbnailUuid = thumbFmi?.fileUUID
                        attachmentDetail.thumbnailMd5 = thumbFmi?.fileMD5
                        attachmentDetail.thumbnailSize = thumbFmi?.fileSize
                        attachmentDetail.fileType = 1
                        attachmentInfoList.add(attachmentDetail)
                    }
                }
            }

            // Documents carry no thumbnail fields.
            if (localDocPaths.isNotEmpty()) {
                for (i in localDocPaths.indices) {
                    val fileMetaInfo: FileMetaInfo? = uploadRes[localDocPaths[i]]

                    if (fileMetaInfo != null) {
                        val attachmentDetail = NoticeEntity.AttachmentInfo()
                        val name: String? = pathNameMap[localDocPaths[i]]
                        attachmentDetail.name = name
                        attachmentDetail.uuid = fileMetaInfo.fileUUID
                        attachmentDetail.md5 = fileMetaInfo.fileMD5
                        attachmentDetail.extension = if (TextUtils.isEmpty(name)) "" else FileUtils.getExtension(name)
                        attachmentDetail.size = fileMetaInfo.fileSize
                        attachmentDetail.fileType = 1
                        attachmentInfoList.add(attachmentDetail)
                    }
                }
            }

            clearPathsData()

            // Entries already in param.attachments are kept; the uploaded ones are appended after
            // them.
            if (noticeArg.param.attachments == null) {
                noticeArg.param.attachments = ArrayList<NoticeEntity.AttachmentInfo>()
            }
            noticeArg.param.attachments?.addAll(attachmentInfoList)
        }

        //发送网络请求
        val restService = RestMethod.getMethod(Rest::class.java, "addNotice", noticeArg.param)
        val netRes = LbRestMethodProxy.callMLCenterMethod(
                Rest::class.java,
                restService,
                noticeArg.param)
        result.fill(netRes)
        return result
    }

}
