/*
 * Uploads a person's new photo, the back and front ID card images, certificate files and other
 * attachment files, then posts the updated person record to the person update endpoint. Each
 * single image goes through the inherited uploadAttachment after clearPathsData, and its file UUID
 * is read from uploadRes using the first entry of bigImagePaths. collectEnclosures turns items
 * that already have server IDs straight into EnclosureVo, uploads the rest, and maps the shared
 * path lists back to names and UUIDs. If any upload fails, the job returns its result early and
 * does not send the update.
 */
package com.selroria.lib_person.job

import android.util.Pair
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.UpdatePersonInfoParam
import com.selroria.lib_person.bean.UpdatePersonInfoResult
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.jobs.BaseUploadJob
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import attachments.PersonAttachments
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class UpdatePersonInfoJob(personInfo: PersonInfo): BaseUploadJob<UpdatePersonInfoResult>(personInfo) {

    /**
     * LbRestMethodProxy calls this method after RestMethod.getMethod finds it by the string
     * "updatePersonInfo", so renaming the method also means changing that string in doExecute.
     */
    interface UpdatePersonInfo {
        @ServerName("LubanSphere")
        @POST("personmgr/person/update")
        fun updatePersonInfo(@Body updatePersonInfoParam: UpdatePersonInfoParam?): Call<Any?>?
    }

    /**
     * The param must be a PersonInfo, or the cast throws. An early return hands back the result as
     * it stands after the failed uploadAttachment call.
     */
    override fun doExecute(param: Any?): UpdatePersonInfoResult {
        val result = UpdatePersonInfoResult()
        val personInfo = param as PersonInfo
        // 1 照片
        var photoId: String? = null
        // If there is no new photo file, this block is skipped and photoId stays null, so the
        // existing personInfo.photo is sent instead.
        PersonAttachments.photoFile()?.let {
            clearPathsData()
            val attachmentItem = AttachmentItem().apply {
                path = it.path
                name = it.name
                size = it.length()
            }
            if (!uploadAttachment(result, listOf(attachmentItem), false)) {
                return result
            }
            // The UUID is keyed by the file's path in bigImagePaths. It is null if uploadRes has
            // no entry for that path.
            photoId = uploadRes[bigImagePaths[0]]?.fileUUID
        }
        // 2 身份证背面
        var cardBack: String? = null
        // The back and front ID card images follow the same pattern as the photo: clear the paths,
        // upload one item, read index 0.
        PersonAttachments.cardBackFile()?.let {
            clearPathsData()
            val attachmentItem = AttachmentItem().apply {
                path = it.path
                name = it.name
                size = it.length()
            }
            if (!uploadAttachment(result, listOf(attachmentItem), false)) {
                return result
            }
            cardBack = uploadRes[bigImagePaths[0]]?.fileUUID
        }
        // 2 身份证正面
        var cardFront: String? = null
        PersonAttachments.cardFrontFile()?.let {
            clearPathsData()
            val attachmentItem = AttachmentItem().apply {
                path = it.path
                name = it.name
                size = it.length()
            }
            if (!uploadAttachment(result, listOf(attachmentItem), false)) {
                return result
            }
            cardFront = uploadRes[bigImagePaths[0]]?.fileUUID
        }
        // 3 人员证书
        var uploadResult = true
        // The lambda records the upload outcome in uploadResult because collectEnclosures returns
        // null both on a failed upload and on a null list. Only the flag tells the two apart. A
        // null list with the flag still true ends up as emptyList in the request.
        val enclosures = collectEnclosures(PersonAttachments.certificates()) {
            uploadResult = uploadAttachment(result, it, false)
            uploadResult
        }
        if (!uploadResult) {
            return result
        }
        // 4 附件
        uploadResult = true
        val enclosureFiles = collectEnclosures(PersonAttachments.attachmentFiles()) {
            uploadResult = uploadAttachment(result, it, false)
            uploadResult
        }
        if (!uploadResult) {
            return result
        }
        val addParam = UpdatePersonInfoParam().apply {
            id = personInfo.id
            buildType = personInfo.buildType
            projectId = personInfo.projectId
            partId = personInfo.partId
            // New uploads take precedence over stored values. For example, a freshly uploaded
            // photo sends its UUID; with no upload the stored photo is sent; if both are null, ""
            // is sent.
            photo = photoId ?: personInfo.photo ?: ""
            name = personInfo.name
            code = personInfo.code ?: ""
            phone = personInfo.phone
            idCard = personInfo.idCard ?: ""
            this.cardBack = cardBack ?: personInfo.cardBack ?: ""
            this.cardFront = cardFront ?: personInfo.cardFront ?: ""
            type = personInfo.type
            typeExt = personInfo.typeExt
            orgId = personInfo.orgId
            orgType = personInfo.orgType
            jobOrPostId = personInfo.jobOrPostId
            areaId = personInfo.areaId ?: ""
            certFlag = personInfo.certFlag
            certExpire = personInfo.certExpire
            presenceStatus = personInfo.presenceStatus
            inTime = personInfo.inTime
            outTime = personInfo.outTime
            nation = personInfo.nation ?: ""
            education = personInfo.education ?: ""
            sex = personInfo.sex ?: ""
            urgentPerson = personInfo.urgentPerson ?: ""
            urgentPhone = personInfo.urgentPhone ?: ""
            addr = personInfo.addr ?: ""
            remark = personInfo.remark ?: ""
            this.enclosureFiles = enclosureFiles ?: emptyList()
            this.enclosures = enclosures ?: emptyList()
        }
        val restResult = LbRestMethodProxy.callDataMethod(
            UpdatePersonInfo::class.java,
            RestMethod.getMethod(
                UpdatePersonInfo::class.java,
                "updatePersonInfo",
                addParam
            ),
            addParam
        )
        result.fill(restResult)
        return result
    }
    /**
     * 收集附件 上传附件
     * */
    private fun collectEnclosures(enclosureArray: ArrayList<AttachmentItem>?, uploadService: (List<AttachmentItem>) -> Boolean): List<EnclosureVo>? {
        // Clearing the shared path lists at the start means that, after uploadService runs, the
        // lists hold only this call's files.
        clearPathsData()
        val enclosures = enclosureArray
            ?.filter {
                // An item whose source is a Pair or a BvDocInfo already carries server IDs, so it
                // is converted without being uploaded again.
                it.source is Pair<*, *> || it.source is BvDocInfo
            }
            ?.map{
                EnclosureVo().apply {
                    fileName = it.name
                    fileSize = it.size
                    when (val source = it.source) {
                        is Pair<*, *> -> {
                            // The first element of the Pair becomes the file UUID and the second
                            // the thumbnail UUID; a null element becomes "".
                            fileUuid = (source.first as String? ?: "")
                            thumbUuid = source.second as String? ?: ""
                        }

                        is BvDocInfo -> {
                            fileUuid = source.fileuuid
                            thumbUuid = ""
                        }
                        else -> {}
                    }
                }
            }
            ?.toMutableList()
        // Items whose source is neither type still need uploading. A null input list makes this
        // null and the method returns null.
        val uploadEnclosures = enclosureArray?.filter {
            it.source !is Pair<*, *> && it.source !is BvDocInfo
        }
        // When nothing needs uploading, only the converted existing items are returned.
        if (!uploadEnclosures.isNullOrEmpty()) {
            // On upload failure the method returns null and drops even the already-converted
            // items.
            if (!uploadService(uploadEnclosures)) {
                return null
            }
            val enclosure = mutableListOf<EnclosureVo>()
            if (bigImagePaths.isNotEmpty()) {
                // Thumbnails are read from thumbImagePaths at the same index as the big image. The
                // file name is found by passing the path through pathMap and then pathNameMap.
                // Paths without an upload result are skipped.
                bigImagePaths.indices.forEach { index ->
                    val uploadInfo = uploadRes[bigImagePaths[index]]
                    uploadInfo?.let {
                        val thumbUploadInfo =
                            uploadRes[thumbImagePaths[index]]
                        val fileName = pathNameMap[pathMap[bigImagePaths[index]]]
                        enclosure.add(
                            EnclosureVo().apply {
                                fileUuid = uploadInfo.fileUUID
                                this.fileName = fileName
                                fileSize = uploadInfo.fileSize
                                thumbUuid = thumbUploadInfo?.fileUUID ?: ""
                            }
                        )
                    }
                }
            }
            if (videosPaths.isNotEmpty()) {
                // Videos use the same index pairing, with videosThumbImagePaths supplying the
                // thumbnails.
                videosPaths.indices.forEach { index ->
                    val uploadInfo = uploadRes[videosPaths[index]]
                    uploadInfo?.let {
                        val thumbUploadInfo =
                            uploadRes[videosThumbImagePaths[index]]
                        val fileName = pathNameMap[pathMap[videosPaths[index]]]
                        enclosure.add(
                            EnclosureVo().apply {
                                fileUuid = uploadInfo.fileUUID
                                this.fileName = fileName
                                fileSize = uploadInfo.fileSize
                                thumbUuid = thumbUploadInfo?.fileUUID ?: ""
                            }
                        )
                    }
                }
            }
            if (localDocPaths.isNotEmpty()) {
                localDocPaths.indices.forEach { index ->
                    val docInfo = uploadRes[localDocPaths[index]]
                    docInfo?.let {
                        // Unlike images and videos, document names are looked up in pathNameMap by
                        // the path itself.
                        val fileName = pathNameMap[localDocPaths[index]]
                        enclosure.add(
                            EnclosureVo().apply {
                                fileUuid = docInfo.fileUUID
                                this.fileName = fileName
                                fileSize = docInfo.fileSize
                                thumbUuid = "" // 文件 没有cover，按空.
                            }
                        )
                    }

                }
            }
            // Clearing again stops the next upload or collectEnclosures call from reading these
            // paths.
            clearPathsData()
            // Newly uploaded entries are appended after the pre-existing ones, in the order
            // images, videos, then documents.
            enclosures?.addAll(enclosure)
        }
        return enclosures
    }
}
