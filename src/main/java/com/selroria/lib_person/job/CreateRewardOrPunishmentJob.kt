/*
 * Creates a reward or punishment score entry, uploading any attachments first and then posting the
 * entry with references to the uploaded files. doExecute reads path lists and maps kept by the
 * base upload job: image, thumbnail and document paths, uploadRes keyed by path, and
 * pathMap/pathNameMap for names. photoCreateWatermark is a base-job hook. It swaps each big image
 * for a watermarked copy and keeps pathMap pointing from the copy to its source. After the entries
 * are built, the shared path data is cleared and the scalar fields are copied over before the
 * single POST.
 */
package com.selroria.lib_person.job

import android.text.TextUtils

import androidx.core.util.Pair

import core.AppContext
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.R
import params.CreateRewardOrPunishmentParam2
import com.selroria.lib_person.bean.CreateRewardOrPunishmentParam
import com.selroria.lib_person.bean.CreateRewardOrPunishmentResult
import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.jobs.BaseUploadJob
import app.media.ImageHelper
import app.util.AppPrefs
import util.CollectionUtils
import app.util.ProjectHelper

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class CreateRewardOrPunishmentJob(param: CreateRewardOrPunishmentParam2) : BaseUploadJob<CreateRewardOrPunishmentResult>(param) {

    override fun doExecute(param: Any?): CreateRewardOrPunishmentResult {
        val result = CreateRewardOrPunishmentResult()

        param as CreateRewardOrPunishmentParam2

        val createParam = CreateRewardOrPunishmentParam()

        if (!CollectionUtils.isEmpty(param.attachments)) {

            // A false return ends the job with whatever result uploadAttachment left, before any
            // POST is sent. The watermark flag comes from app preferences.
            if (!uploadAttachment(result, param.attachments, AppPrefs.isWatermarkSupported())) return result

            val list = ArrayList<EnclosureVo>()
            if (bigImagePaths.isNotEmpty()) {
                // bigImagePaths and thumbImagePaths are read at the same index i, so the two lists
                // must stay aligned. An image with no uploadRes entry is skipped.
                for (i in 0 until bigImagePaths.size) {
                    val res = uploadRes[bigImagePaths[i]]
                    if (res == null) continue

                    val resThumb = uploadRes[thumbImagePaths[i]]
                    // The name goes through pathMap first because a watermarked big image path is
                    // a copy. pathMap maps the copy back to the source path that pathNameMap is
                    // keyed by.
                    val name = pathNameMap[pathMap[bigImagePaths[i]]]
                    val vo = EnclosureVo()
                    vo.fileUuid = res.fileUUID
                    vo.fileName = name
                    vo.fileSize = res.fileSize
                    // A thumbnail with no upload result gives an empty thumbUuid instead of
                    // dropping the attachment.
                    vo.thumbUuid = resThumb?.fileUUID?:""
                    list.add(vo)
                }
            }

            if (localDocPaths.isNotEmpty()) {
                for (i in 0 until localDocPaths.size) {
                    val res = uploadRes[localDocPaths[i]]
                    if (res == null) continue

                    // Documents never pass through pathMap here, so their own path is the
                    // pathNameMap key.
                    val name = pathNameMap[localDocPaths[i]]
                    val vo = EnclosureVo()
                    vo.fileUuid = res.fileUUID
                    vo.fileName = name
                    vo.fileSize = res.fileSize
                    vo.thumbUuid = ""
                    list.add(vo)
                }
            }
            // Clears the base job's path state only after its values have been copied into list.
            clearPathsData()
            createParam.enclosureVos = list
        }

        createParam.areaId = param.areaId
        createParam.changeTime = param.changeTime
        createParam.operatorId = param.operatorId
        createParam.partId = param.partId
        createParam.ruleId = param.ruleId
        createParam.score = param.score
        createParam.targetId = param.targetId
        createParam.type = param.type

        // One POST sends the whole entry, and its status is copied into result. createParam is
        // built in full before this call.
        val create = LbRestMethodProxy.callDataMethod(CreateRewardOrPunishment::class.java, RestMethod.getMethod(CreateRewardOrPunishment::class.java, "createRewardOrPunishment", createParam), createParam)
        result.fill(create)

        return result
    }

    /**
     * Stamps each big image with the photo's EXIF capture time, or a placeholder word when no time
     * can be read. It then switches every reference from the original path to the copy.
     */
    override fun photoCreateWatermark(filePaths: MutableSet<String>?) {
        for (i in 0 until bigImagePaths.size) {
            // Cancellation stops the loop part way; images already processed keep their new paths.
            if (isCancelled) return
            val bigImagePath = bigImagePaths[i]
            val sourcePath = pathMap[bigImagePath]
            val infomationList = ArrayList<Pair<String, Int>>()

            // Watermark shows the time the original photo was taken
            var takeTime = getMarkerTime(ImageHelper.getExifDateTime(sourcePath, null))
            takeTime = if (TextUtils.isEmpty(takeTime)) "无" else takeTime

            infomationList.add(Pair("拍照时间：$takeTime", R.drawable.patrol_photo_watermark_time))
            val newPath = ProjectHelper.buildCopyFileName(bigImagePath)
            ProjectHelper.addWaterMark(AppContext.context, bigImagePath, newPath, infomationList)
            // The caller's set, bigImagePaths[i] and pathMap all move to the copy. For example, if
            // pathMap held a.jpg → src.jpg, afterwards it holds copy-of-a.jpg → src.jpg and a.jpg
            // is removed.
            filePaths?.remove(bigImagePath)
            filePaths?.add(newPath)
            bigImagePaths[i] = newPath
            pathMap[newPath] = pathMap[bigImagePath]
            pathMap.remove(bigImagePath)
        }
    }

    interface CreateRewardOrPunishment {
        @POST("personmgr/score/create")
        @ServerName("LubanSphere")
        fun createRewardOrPunishment(@Body param: CreateRewardOrPunishmentParam): Call<Int>
    }
}
