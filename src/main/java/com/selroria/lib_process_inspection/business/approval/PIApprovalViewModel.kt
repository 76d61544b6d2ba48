/*
 * Backs an approval screen that either approves a process step or rejects it back to an earlier
 * node. It holds the approve/reject toggle, the loaded back nodes, the chosen node, the deadline
 * and the message. On submit, approval() checks the rejection fields, uploads local photos and
 * videos with their thumbnails through UploadMgrForQ, and merges them with attachments already on
 * the server. It then sends one ApprovalParam through the repository and reports success through
 * approvalSuccess. approvalInfo should be set before loading nodes or submitting, because every
 * request reads its processId from it.
 */
package com.selroria.lib_process_inspection.business.approval

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.attachment.AttachmentItem
import app.attachment.LocalAttachmentInfo
import app.attachment.SourceType
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.network.upload.UploadFileInfo
import com.selroria.lib_common.network.upload.UploadMgrForQ
import com.selroria.lib_process_inspection.data.AddMediaInfo
import com.selroria.lib_process_inspection.data.ApprovalAdditional
import com.selroria.lib_process_inspection.data.ApprovalInfo
import com.selroria.lib_process_inspection.data.ApprovalParam
import com.selroria.lib_process_inspection.data.BackNodeInfo
import com.selroria.lib_process_inspection.data.MediaInfo
import com.selroria.lib_process_inspection.data.ThumbInfo
import kotlin.properties.Delegates

class PIApprovalViewModel(
    private val repository: PIApprovalRepository,
    private val uploadMgrForQ: UploadMgrForQ
) : BaseViewModel() {

    var approvalInfo: ApprovalInfo? = null

    // Rejecting needs a node to return to, so load the back nodes on first switch to rejection
    var approval by Delegates.observable(true) { _, _, newValue ->
        if (!newValue && _listBackNode.value.isNullOrEmpty()) {
            getBackNodeList()
        }
    }

    private val _listBackNode = MutableLiveData<List<BackNodeInfo>>()
    val listBackNode: LiveData<List<BackNodeInfo>> get() = _listBackNode

    private val _chosenBackNode = MutableLiveData<BackNodeInfo>()
    val chosenBackNode: LiveData<BackNodeInfo> get() = _chosenBackNode

    /**
     * Validation and the request read this field, not chosenBackNode; chooseBackNode does not
     * write it, so the caller must set it.
     */
    var backNodeId: String? = null

    var deadline: Long? = null
    var message: String? = null

    private val _approvalSuccess = MutableLiveData<Boolean>()
    val approvalSuccess: LiveData<Boolean> get() = _approvalSuccess

    /**
     * With no approvalInfo the requests go out with an empty process id.
     */
    private fun getProcessId() = approvalInfo?.processId ?: ""

    fun getBackNodeList() {
        fetch {
            val backNodes = repository.getBackNodeList(getProcessId())
            _listBackNode.value = backNodes
            // The first node is preselected so rejection has a target without user action.
            if (backNodes.isNotEmpty())
                chooseBackNode(backNodes[0])
        }
    }

    fun chooseBackNode(backNodeInfo: BackNodeInfo) {
        _chosenBackNode.value = backNodeInfo
    }

    fun approval(
        actualArriveDate: Long? = null,
        photos: List<AttachmentItem> = emptyList(),
        videos: List<AttachmentItem> = emptyList()
    ) {
        // Both checks apply only when rejecting; approving needs neither a node nor a message.
        if (!approval && backNodeId == null) {
            _toastText.value = "请选择退回至节点"
            return
        }
        // A whitespace-only message counts as missing.
        if (!approval && (message == null || message!!.isBlank())) {
            _toastText.value = "请填写审批不通过意见"
            return
        }
        fetchWithLoading {
            val param = ApprovalParam().apply {
                processId = getProcessId()
                deadline = this@PIApprovalViewModel.deadline
                message = this@PIApprovalViewModel.message
                // A node id is sent only for rejection, so a stale backNodeId is ignored on
                // approval.
                nodeId = if (approval) null else backNodeId
            }

            // Web items already live on the server, so their md5, uuid and thumbnail data are
            // reused without uploading. A web item whose payload is not MediaInfo matches neither
            // this filter nor the local one, so it is dropped.
            val webPictureList = photos.filter { it.source == SourceType.SOURCE_TYPE_WEB && it.payload is MediaInfo }.map { webPhoto ->
                val originInfo = webPhoto.payload as MediaInfo
                AddMediaInfo(
                    ThumbInfo(originInfo.compressPic?.cPicMd5, originInfo.compressPic?.cPicName, originInfo.compressPic?.cPicuuid),
                    originInfo.fileMd5, webPhoto.fileName, originInfo.fileuuid, originInfo.fileSize
                )
            }
            val localPictures = photos.filter { it.source != SourceType.SOURCE_TYPE_WEB }
            val localPictureUploadList = arrayListOf<UploadFileInfo>()
            // Upload results are keyed by the UploadFileInfo request object, so this map turns a
            // path into its request and then into its result. Two items with the same path both
            // upload, but the map keeps only the later request.
            val localPictureUploadSrcMap = linkedMapOf<String?, UploadFileInfo>()
            localPictures.forEach {
                val pictureInfo = it.info as? LocalAttachmentInfo ?: return@forEach
                val originInfo = UploadFileInfo(pictureInfo.localPath, pictureInfo.uri)
                localPictureUploadSrcMap[pictureInfo.localPath] = originInfo
                localPictureUploadList.add(originInfo)
                // A thumbnail is uploaded separately only when it differs from the original and
                // exists on disk. When thumbPath equals localPath, the lookup finds the original's
                // request, so the thumbnail reuses the original's md5 and uuid. A missing distinct
                // thumbnail yields null thumbnail fields.
                if (pictureInfo.thumbPath != pictureInfo.localPath && FileUtils.isFileExists(pictureInfo.thumbPath)) {
                    val thumbInfo = UploadFileInfo(pictureInfo.thumbPath ?: "")
                    localPictureUploadSrcMap[pictureInfo.thumbPath ?: ""] = thumbInfo
                    localPictureUploadList.add(thumbInfo)
                }
            }
            // One batch call covers all local pictures and their thumbnails.
            val uploadPictureResults = uploadMgrForQ.batchUpload(localPictureUploadList)
            val uploadedPictureList = localPictures.mapNotNull {
                val pictureInfo = it.info as? LocalAttachmentInfo ?: return@mapNotNull null
                // If the batch has no result for this request, md5 and uuid are sent as null
                // rather than the item being skipped.
                val uploadedInfo = uploadPictureResults[localPictureUploadSrcMap[pictureInfo.localPath]]
                AddMediaInfo(
                    ThumbInfo(uploadPictureResults[localPictureUploadSrcMap[pictureInfo.thumbPath]]?.md5, FileUtils.getFileName(pictureInfo.thumbPath), uploadPictureResults[localPictureUploadSrcMap[pictureInfo.thumbPath]]?.uuid),
                    uploadedInfo?.md5,
                    it.fileName,
                    uploadedInfo?.uuid,
                    it.size,
                )
            }
            // Web pictures come first, then uploaded local ones, each in input order.
            val finalPictureList = webPictureList + uploadedPictureList

            val webVideoList = videos.filter { it.source == SourceType.SOURCE_TYPE_WEB && it.payload is MediaInfo }.map { webVideo ->
                val originInfo = webVideo.payload as MediaInfo
                AddMediaInfo(
                    ThumbInfo(originInfo.compressPic?.cPicMd5, originInfo.compressPic?.cPicName, originInfo.compressPic?.cPicuuid),
                    originInfo.fileMd5, webVideo.fileName, originInfo.fileuuid, originInfo.fileSize
                )
            }
            // Videos follow the same web/local split, thumbnail upload and lookup steps as
            // pictures, with their own batch.
            val localVideos = videos.filter { it.source != SourceType.SOURCE_TYPE_WEB }
            val localVideoUploadList = arrayListOf<UploadFileInfo>()
            val localVideoUploadSrcMap = linkedMapOf<String?, UploadFileInfo>()
            localVideos.forEach {
                val videoInfo = it.info as? LocalAttachmentInfo ?: return@forEach
                val originInfo = UploadFileInfo(videoInfo.localPath, videoInfo.uri)
                localVideoUploadSrcMap[videoInfo.localPath] = originInfo
                localVideoUploadList.add(originInfo)
                if (videoInfo.thumbPath != videoInfo.localPath && FileUtils.isFileExists(videoInfo.thumbPath)) {
                    val thumbInfo = UploadFileInfo(videoInfo.thumbPath ?: "")
                    localVideoUploadSrcMap[videoInfo.thumbPath ?: ""] = thumbInfo
                    localVideoUploadList.add(thumbInfo)
                }
            }
            val uploadVideoResults = uploadMgrForQ.batchUpload(localVideoUploadList)
            val uploadedVideoList = localVideos.mapNotNull {
                val videoInfo = it.info as? LocalAttachmentInfo ?: return@mapNotNull null
                val uploadedInfo = uploadVideoResults[localVideoUploadSrcMap[videoInfo.localPath]]
                AddMediaInfo(
                    ThumbInfo(uploadVideoResults[localVideoUploadSrcMap[videoInfo.thumbPath]]?.md5, FileUtils.getFileName(videoInfo.thumbPath), uploadVideoResults[localVideoUploadSrcMap[videoInfo.thumbPath]]?.uuid),
                    uploadedInfo?.md5,
                    it.fileName,
                    uploadedInfo?.uuid,
                    it.size,
                )
            }
            val finalVideoList = webVideoList + uploadedVideoList

            param.additional = ApprovalAdditional().apply {
                // A missing arrive date is sent as 0.
                this.supervisorActualArriveDate = actualArriveDate ?: 0
                scenePictures = finalPictureList.ifEmpty { null } ?: emptyList()
                sceneVideos = finalVideoList.ifEmpty { null } ?: emptyList()
            }

            // The approve/reject flag goes to the repository with the param. Success is announced
            // only after this call returns.
            repository.approval(param, approval)
            _toastText.value = "审批成功"
            _approvalSuccess.value = true
        }
    }
}
