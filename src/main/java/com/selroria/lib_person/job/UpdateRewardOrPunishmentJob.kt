/*
 * Sends an edited reward or punishment record to the server with its attachments. Attachments that
 * already have a source become EnclosureVo entries directly. The rest go through the inherited
 * uploadAttachment, whose output is read from the base class's shared state (bigImagePaths,
 * thumbImagePaths, localDocPaths, pathMap, pathNameMap, uploadRes) and then cleared. The merged
 * list and the copied form fields are posted through UpdateRewardOrPunishment, and the list is
 * echoed into the result only on success.
 */
package com.selroria.lib_person.job

import android.util.Pair
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.lib_person.bean.UpdateRewardOrPunishmentParam
import com.selroria.lib_person.bean.UpdateRewardOrPunishmentResult
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.jobs.BaseUploadJob
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import app.media.ImageHelper
import app.util.AppPrefs
import util.CollectionUtils
import app.util.ProjectHelper
import params.UpdateRewardOrPunishmentParam2
import core.AppContext
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class UpdateRewardOrPunishmentJob(param: UpdateRewardOrPunishmentParam2):
    BaseUploadJob<UpdateRewardOrPunishmentResult>(param) {

    override fun doExecute(param: Any?): UpdateRewardOrPunishmentResult {
        val result = UpdateRewardOrPunishmentResult()
        val params = param as UpdateRewardOrPunishmentParam2
        val serverParam = UpdateRewardOrPunishmentParam()

        // Attachments with a source are already on the server. A Pair gives file and thumbnail
        // UUIDs, with null becoming an empty string. A BvDocInfo gives only a file UUID. Any other
        // source type leaves both UUIDs unset. The list is made mutable so that new uploads can be
        // appended by the addAll below.
        serverParam.enclosureVos = params.attachments?.filter { it.source != null }?.map {
            EnclosureVo().apply {
                fileName = it.name
                fileSize = it.size

                val source = it.source

                if (source is Pair<*, *>) {
                    fileUuid = source.first as String? ?: ""
                    thumbUuid = source.second as String? ?: ""
                } else if (source is BvDocInfo) {
                    fileUuid = source.fileuuid
                    thumbUuid = ""
                }
            }
        }?.toMutableList() ?: arrayListOf()

        // Inside apply, this is the list of attachments without a source, meaning files still to
        // upload. Nothing happens when that list is empty.
        params.attachments?.filter { it.source == null }.apply {
            // 有需要上传的文件，如果全是已上传的就不会进入
            if (!CollectionUtils.isEmpty(this)) {
                val success = uploadAttachment(
                    result,
                    this,
                    AppPrefs.isWatermarkSupported()
                )
                if (!success) {
                    // Because apply is inline, this return leaves doExecute itself, so a failed
                    // upload skips the server update.
                    return result
                }

                val enclosureVosNew = arrayListOf<EnclosureVo>()

                // 上传后的图片信息
                if (bigImagePaths.isNotEmpty()) {
                    // bigImagePaths and thumbImagePaths are paired by index. An image with no
                    // upload entry is skipped, and a missing thumbnail gives an empty thumbUuid.
                    // The name is found in two hops, pathMap and then pathNameMap.
                    for (i in bigImagePaths.indices) {
                        val mainFile = this@UpdateRewardOrPunishmentJob.uploadRes[bigImagePaths[i]]
                        mainFile ?: continue
                        val thumbFile = this@UpdateRewardOrPunishmentJob.uploadRes[thumbImagePaths[i]]
                        val fileName = pathNameMap[pathMap[bigImagePaths[i]]]

                        enclosureVosNew.add(
                            EnclosureVo().apply {
                                fileUuid = mainFile.fileUUID
                                this.fileName = fileName
                                fileSize = mainFile.fileSize
                                thumbUuid = thumbFile?.fileUUID ?: ""
                            }
                        )
                    }
                }

                // 上传后的文件信息
                if (localDocPaths.isNotEmpty()) {
                    for (i in localDocPaths!!.indices) {
                        val docFile = this@UpdateRewardOrPunishmentJob.uploadRes[localDocPaths[i]]
                        docFile ?: continue
                        val fileName = pathNameMap[localDocPaths!![i]]

                        enclosureVosNew.add(
                            EnclosureVo().apply {
                                fileUuid = docFile.fileUUID
                                this.fileName = fileName
                                fileSize = docFile.fileSize
                                thumbUuid = ""
                            }
                        )
                    }
                }
                // This must run only after both loops have read the shared path data; clearing it
                // earlier would drop every new attachment.
                this@UpdateRewardOrPunishmentJob.clearPathsData()

                serverParam.enclosureVos?.addAll(enclosureVosNew)
            }
        }

        serverParam.apply {
            id = params.id
            areaId = params.areaId
            changeTime = params.changeTime
            operatorId = params.operatorId
            partId = params.partId
            ruleId = params.ruleId
            score = params.score
            targetId = params.targetId
            type = params.type
            partId = params.partId
        }

        // The REST method is looked up by its string name, so that name must match the function
        // declared in UpdateRewardOrPunishment.
        val rest = LbRestMethodProxy.callDataMethod(
            UpdateRewardOrPunishment::class.java,
            RestMethod.getMethod(
                UpdateRewardOrPunishment::class.java,
                "updateRewardOrPunishment", serverParam
            ), serverParam
        )

        result.fill(rest)

        if (result.isSucc) {
            result.enclosureVos = serverParam.enclosureVos
        }

        return result
    }

    override fun photoCreateWatermark(filePaths: MutableSet<String>?) {
        for (i in bigImagePaths.indices) {
            // Cancellation is checked per image, so a cancel leaves the earlier images replaced by
            // stamped copies and the later ones untouched.
            if (isCancelled) return
            val filePath = bigImagePaths[i]
            val textAndLogoList = ArrayList<androidx.core.util.Pair<String, Int>>()

            // The EXIF time comes from the path that pathMap links to. An empty time shows as 无 in
            // the stamp.
            val watermarkTime = getMarkerTime(ImageHelper.getExifDateTime(pathMap[filePath], null))
            textAndLogoList.add(
                androidx.core.util.Pair(
                    "拍照时间：" + (if (watermarkTime.isNullOrEmpty()) "无" else watermarkTime),
                    R.drawable.patrol_photo_watermark_time
                )
            )

            val newFilePath = ProjectHelper.buildCopyFileName(filePath)
            ProjectHelper.addWaterMark(
                AppContext.context,
                filePath, newFilePath,
                textAndLogoList
            )
            filePaths?.remove(filePath)
            filePaths?.add(newFilePath)
            bigImagePaths[i] = newFilePath
            // Moving the entry to the new path keeps the pathMap-then-pathNameMap name lookup in
            // doExecute working for the stamped copy.
            pathMap[newFilePath] = pathMap[filePath]
            pathMap.remove(filePath)
        }
    }

    interface UpdateRewardOrPunishment {
        /*** 修改奖罚信息 */
        @ServerName("LubanSphere")
        @POST("personmgr/score/update")
        fun updateRewardOrPunishment(@Body param: UpdateRewardOrPunishmentParam): Call<Int>
    }
}
