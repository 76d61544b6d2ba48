/*
 * Saves an edited inspection after first uploading any newly added local photos and videos. Each
 * media list is split into items already on the server, whose stored MediaInfo is reused as is,
 * and local items, which are batch-uploaded with their thumbnails. The upload results are found
 * again by file path, and both lists are written into the EditInspectionParam before the
 * repository call. After the call returns, a toast text is posted and editInspectionResult emits
 * true.
 */
package com.selroria.lib_process_inspection.business.inspection.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.attachment.AttachmentItem
import app.attachment.LocalAttachmentInfo
import app.attachment.SourceType
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.network.upload.UploadFileInfo
import com.selroria.lib_common.network.upload.UploadMgrForQ
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository
import com.selroria.lib_process_inspection.data.AddMediaInfo
import com.selroria.lib_process_inspection.data.EditInspectionParam
import com.selroria.lib_process_inspection.data.MediaInfo
import com.selroria.lib_process_inspection.data.ThumbInfo

class EditInspectionViewModel(
    private val repository: InspectionRepository,
    private val uploadMgrForQ: UploadMgrForQ
) : BaseViewModel() {

    /**
     * Only ever set to true here, and only once editInspection has returned.
     */
    private val _editInspectionResult = MutableLiveData<Boolean>()
    val editInspectionResult: LiveData<Boolean>
        get() = _editInspectionResult

    fun edit(editInspectionParam: EditInspectionParam, photos: List<AttachmentItem> = emptyList(), videos: List<AttachmentItem> = emptyList()) {
        // All steps run in order inside this block: the video batch starts only after the photo
        // batch returns, and the repository call runs only after both.
        fetchWithLoading2("编辑中...") {
            // 处理图片
            //已经上传到服务器的图片
            val uploadedMediaInfo = photos.filter { it.source == SourceType.SOURCE_TYPE_WEB && it.payload is MediaInfo }.map {
                // The cast holds because the filter checked the payload type. A web item whose
                // payload is not MediaInfo falls into neither this list nor the local one, so it
                // is dropped from the edit.
                val info = it.payload as MediaInfo
                AddMediaInfo(
                    ThumbInfo(info.compressPic?.cPicMd5, info.compressPic?.cPicName, info.compressPic?.cPicuuid),
                    info.fileMd5,
                    it.fileName,
                    info.fileuuid,
                    info.fileSize
                )
            }
            //新加上的图片
            val localMediaInfo = photos.filter { it.source != SourceType.SOURCE_TYPE_WEB }
            // Maps each file path to the exact UploadFileInfo object sent to batchUpload. The
            // result is then indexed by that object, so the lookup must go through this map and
            // not through a new UploadFileInfo.
            val photoHashMap = linkedMapOf<String, UploadFileInfo>()
            val tempUploadList = arrayListOf<UploadFileInfo>()
            localMediaInfo.forEach {
                // Local items without LocalAttachmentInfo are skipped here and again at the
                // mapping step, so they are neither uploaded nor sent.
                val info = it.info as? LocalAttachmentInfo ?: return@forEach
                val uploadFileInfo = UploadFileInfo(info.localPath, info.uri)
                photoHashMap[info.localPath] = uploadFileInfo
                tempUploadList.add(uploadFileInfo)

                // 缩略图与原文件不同且存在时一并上传
                if (info.thumbPath != info.localPath && FileUtils.isFileExists(info.thumbPath)) {
                    val thumbUpload = UploadFileInfo(info.thumbPath ?: "")
                    photoHashMap[info.thumbPath ?: ""] = thumbUpload
                    tempUploadList.add(thumbUpload)
                }
            }
            // One batch holds both the originals and the thumbnails.
            val photoUploadResultList = uploadMgrForQ.batchUpload(tempUploadList)
            val uploadMediaInfo = localMediaInfo.mapNotNull {
                val info = it.info as? LocalAttachmentInfo ?: return@mapNotNull null
                // A file with no upload result still produces an entry, with null md5 and uuid,
                // instead of being dropped.
                AddMediaInfo(
                    ThumbInfo(photoUploadResultList[photoHashMap[info.thumbPath]]?.md5, FileUtils.getFileName(info.thumbPath), photoUploadResultList[photoHashMap[info.thumbPath]]?.uuid),
                    photoUploadResultList[photoHashMap[info.localPath]]?.md5,
                    it.fileName,
                    photoUploadResultList[photoHashMap[info.localPath]]?.uuid,
                    it.size
                )
            }
            // Server items come first, then new ones, whatever their order in photos. For example,
            // [local A, web B] is sent as [B, A].
            val totalPhotoInfos = uploadedMediaInfo + uploadMediaInfo
            // 处理视频
            //已经上传到服务器的视频
            val uploadedMediaInfoVideos = videos.filter { it.source == SourceType.SOURCE_TYPE_WEB && it.payload is MediaInfo }.map {
                val info = it.payload as MediaInfo
                AddMediaInfo(
                    ThumbInfo(info.compressPic?.cPicMd5, info.compressPic?.cPicName, info.compressPic?.cPicuuid),
                    info.fileMd5,
                    it.fileName,
                    info.fileuuid,
                    info.fileSize
                )
            }
            //新加上的视频
            val localMediaInfoVideos = videos.filter { it.source != SourceType.SOURCE_TYPE_WEB }
            // Videos follow the same steps as photos, with their own map and upload batch.
            val videoHashMap = linkedMapOf<String, UploadFileInfo>()
            val videoTempUploadList = arrayListOf<UploadFileInfo>()
            localMediaInfoVideos.forEach {
                val info = it.info as? LocalAttachmentInfo ?: return@forEach
                val uploadFileInfo = UploadFileInfo(info.localPath, info.uri)
                videoHashMap[info.localPath] = uploadFileInfo
                videoTempUploadList.add(uploadFileInfo)

                // 缩略图与原文件不同且存在时一并上传
                if (info.thumbPath != info.localPath && FileUtils.isFileExists(info.thumbPath)) {
                    val thumbUpload = UploadFileInfo(info.thumbPath ?: "")
                    videoHashMap[info.thumbPath ?: ""] = thumbUpload
                    videoTempUploadList.add(thumbUpload)
                }
            }
            val videoUploadResultList = uploadMgrForQ.batchUpload(videoTempUploadList)
            val uploadMediaInfoVideos = localMediaInfoVideos.mapNotNull {
                val info = it.info as? LocalAttachmentInfo ?: return@mapNotNull null
                AddMediaInfo(
                    ThumbInfo(videoUploadResultList[videoHashMap[info.thumbPath]]?.md5, FileUtils.getFileName(info.thumbPath), videoUploadResultList[videoHashMap[info.thumbPath]]?.uuid),
                    videoUploadResultList[videoHashMap[info.localPath]]?.md5,
                    it.fileName,
                    videoUploadResultList[videoHashMap[info.localPath]]?.uuid,
                    it.size
                )
            }

            val totalVideoInfos = uploadedMediaInfoVideos + uploadMediaInfoVideos

            // This writes into the caller's param object instead of a copy.
            editInspectionParam.apply {
                pictures = totalPhotoInfos
                this.videos = totalVideoInfos
            }

            // If this call throws, the toast and result posts below are not reached.
            repository.editInspection(editInspectionParam)

            _toastText.postValue("编辑成功")

            _editInspectionResult.postValue(true)
        }
    }
}
