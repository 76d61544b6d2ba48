/*
 * Creates a new inspection item. Local photo and video files, plus any separate thumbnails, are
 * uploaded in two batches through the upload manager. The returned md5 and uuid values are mapped
 * back onto each attachment, and the media lists are written into the parameter's procedure before
 * it is saved through the repository. The whole sequence runs inside the fetchWithLoading2 block.
 * A toast and the new id are posted only after the save call returns.
 */
package com.selroria.lib_process_inspection.business.inspection.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.attachment.AttachmentItem
import app.attachment.LocalAttachmentInfo
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.network.upload.UploadFileInfo
import com.selroria.lib_common.network.upload.UploadMgrForQ
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository
import com.selroria.lib_process_inspection.data.AddInspectionParam
import com.selroria.lib_process_inspection.data.AddMediaInfo
import com.selroria.lib_process_inspection.data.ThumbInfo

class AddInspectionViewModel(
    private val repository: InspectionRepository,
    private val uploadMgrForQ: UploadMgrForQ
) : BaseViewModel() {

    /**
     * First is the id returned by repository.addInspection; second is the caller's isNext flag,
     * passed through unchanged.
     */
    private val _addInspectionResult = MutableLiveData<Pair<String, Boolean>>()
    val addInspectionResult: LiveData<Pair<String, Boolean>>
        get() = _addInspectionResult

    //添加巡检项目
    fun add(
        addInspectionParam: AddInspectionParam,
        photos: List<AttachmentItem> = emptyList(),
        videos: List<AttachmentItem> = emptyList(),
        isNext: Boolean = false
    ) {
        fetchWithLoading2("保存中...") {

            //上传图片资源
            val uploadPhotoMap = LinkedHashMap<String, UploadFileInfo>()
            // The map lets the second pass find the queued UploadFileInfo for a path; the list is
            // what gets uploaded. A repeated path replaces the map entry but is added to the list
            // again.
            val uploadPhotoPaths = mutableListOf<UploadFileInfo>()
            photos.forEach {
                // Attachments whose info is not a LocalAttachmentInfo are skipped in both passes,
                // so they produce no AddMediaInfo.
                val localInfo = it.info as? LocalAttachmentInfo
                if (localInfo != null) {
                    val fileInfo = UploadFileInfo(localInfo.localPath, localInfo.uri)
                    uploadPhotoMap[localInfo.localPath] = fileInfo
                    uploadPhotoPaths.add(fileInfo)
                    // The thumbnail is queued on its own only when its path differs from the main
                    // file and FileUtils.isFileExists accepts it. When the paths match, the later lookup by
                    // thumbPath finds the main file's entry, so the thumb reuses its md5 and uuid.
                    if (localInfo.thumbPath != localInfo.localPath && FileUtils.isFileExists(localInfo.thumbPath)) {
                        val thumbFileInfo = UploadFileInfo(localInfo.thumbPath ?: "")
                        uploadPhotoMap[localInfo.thumbPath ?: ""] = thumbFileInfo
                        uploadPhotoPaths.add(thumbFileInfo)
                    }
                }
            }
            // The result is indexed by UploadFileInfo instances, so each lookup goes path → queued
            // UploadFileInfo → upload data.
            val uploadPhotoInfoMap = uploadMgrForQ.batchUpload(uploadPhotoPaths)
            val photoResourceList = mutableListOf<AddMediaInfo>()
            photos.forEach {
                val localInfo = it.info as? LocalAttachmentInfo
                if (localInfo != null) {
                    // When the thumbnail was not queued because its file is missing,
                    // uploadPhotoMap[thumbPath] is null. compressPic then gets a null md5 and uuid
                    // but still carries FileUtils.getFileName(thumbPath).
                    photoResourceList.add(
                        AddMediaInfo(
                            compressPic = ThumbInfo(uploadPhotoInfoMap[uploadPhotoMap[localInfo.thumbPath]]?.md5,
                                FileUtils.getFileName(localInfo.thumbPath),
                                uploadPhotoInfoMap[uploadPhotoMap[localInfo.thumbPath]]?.uuid
                            ),
                            fileMd5 = uploadPhotoInfoMap[uploadPhotoMap[localInfo.localPath]]?.md5,
                            fileName = it.fileName,
                            fileuuid = uploadPhotoInfoMap[uploadPhotoMap[localInfo.localPath]]?.uuid,
                            fileSize = it.size,
                        )
                    )
                }
            }

            //上传视频资源
            val uploadVideoMap = LinkedHashMap<String, UploadFileInfo>()
            // Videos use their own map and list, built with the same rules as photos, so the two
            // batches never share lookups.
            val uploadVideoPaths = mutableListOf<UploadFileInfo>()
            videos.forEach {
                val localInfo = it.info as? LocalAttachmentInfo
                if (localInfo != null) {
                    val fileInfo = UploadFileInfo(localInfo.localPath, localInfo.uri)
                    uploadVideoMap[localInfo.localPath] = fileInfo
                    uploadVideoPaths.add(fileInfo)

                    if (localInfo.thumbPath != localInfo.localPath && FileUtils.isFileExists(localInfo.thumbPath)) {
                        val thumbFileInfo = UploadFileInfo(localInfo.thumbPath ?: "")
                        uploadVideoMap[localInfo.thumbPath ?: ""] = thumbFileInfo
                        uploadVideoPaths.add(thumbFileInfo)
                    }
                }
            }
            // This batch is issued only after the photo batchUpload call has returned, so video
            // uploads follow photo uploads.
            val uploadVideoData = uploadMgrForQ.batchUpload(uploadVideoPaths)
            val videoResourceList = mutableListOf<AddMediaInfo>()
            videos.forEach {
                val localInfo = it.info as? LocalAttachmentInfo
                if (localInfo != null) {
                    videoResourceList.add(
                        AddMediaInfo(
                            compressPic = ThumbInfo(uploadVideoData[uploadVideoMap[localInfo.thumbPath]]?.md5,
                                FileUtils.getFileName(localInfo.thumbPath),
                                uploadVideoData[uploadVideoMap[localInfo.thumbPath]]?.uuid
                            ),
                            fileMd5 = uploadVideoData[uploadVideoMap[localInfo.localPath]]?.md5,
                            fileName = it.fileName,
                            fileuuid = uploadVideoData[uploadVideoMap[localInfo.localPath]]?.uuid,
                            fileSize = it.size,
                        )
                    )
                }
            }

            //重新赋值
            addInspectionParam.procedure?.pictures = photoResourceList
            // If procedure is null, neither list is attached, although the files were already
            // uploaded above.
            addInspectionParam.procedure?.videos = videoResourceList

            // The id returned here becomes the first element of addInspectionResult.
            val inspectionId = repository.addInspection(addInspectionParam)

            _toastText.postValue("新建成功")
            // postValue is used because this block may not run on the main thread. Observers
            // receive the id together with isNext.
            _addInspectionResult.postValue(inspectionId to isNext)
        }
    }
}
