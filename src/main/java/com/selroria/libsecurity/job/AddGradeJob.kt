/*
 * Uploads the attachments of a safety grade sheet, builds the scored sheet from the server's
 * template, and submits it. doExecute runs three stages in order. uploadAttachments sends each
 * saved entry's files and records the returned file details in mAttachmentMap. calculateScore
 * fetches the grade sheet template and merges it with the saved entries and those details into
 * submitParam, adding weighted scores and a result grade. Then submitParam is posted through the
 * AddGrade interface. Progress goes to the upload dialog as events on the default EventBus, and
 * cancelAddGradeJob sets isCancel, which each stage polls so the job stops between steps.
 */
package com.selroria.libsecurity.job

import android.text.TextUtils
import app.storage.StorageHelper
import util.CollectionUtils
import app.util2.FileUtils
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.business.rest.MLCenterResponse
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.jobparam.SecurityAttachmentEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.AddSecurityGradeEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.AddSecurityGradeLocalParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.AddSecurityGradeResult
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.CheckItemInst
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.CheckItemTempEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.DeductScoreStandardInst
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetGradeSheetTempParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetSubentrySheetTempParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.SheetClassInst
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.SubentrySheetInst
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.activity.AddSecurityGradeActivity
import com.selroria.libsecurity.ui.view.UploadSecurityGradeDialog
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.jobs.BaseUploadJob

import de.greenrobot.event.EventBus

import java.math.BigDecimal

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class AddGradeJob(param: AddSecurityGradeLocalParam) :
    BaseUploadJob<AddSecurityGradeResult>(param, StorageHelper.getImageCachePath()) {

    /**
     * Attachment details keyed by subentry sheet template id. uploadAttachments writes them and
     * calculateScore reads them, so uploads must finish before scoring. An entry whose upload
     * produced no details gets no key.
     */
    var mAttachmentMap = HashMap<String?, ArrayList<SecurityAttachmentEntity>>()
    /**
     * Volatile so that a write from cancelAddGradeJob on another thread is seen by the checks in
     * doExecute and uploadAttachments without locking.
     */
    @Volatile
    var isCancel = false

    /**
     * A param of another type yields an empty result with no error message. A failure in a stage
     * leaves its status in result and skips the later stages. Cancellation is checked after each
     * stage and reported with the cancel message.
     */
    override fun doExecute(inputParam: Any?): AddSecurityGradeResult? {
        val result = AddSecurityGradeResult()
        val param = inputParam as? AddSecurityGradeLocalParam

        if(param == null){
            return result
        }

        //先上传所有附件
        val isSucc = uploadAttachments(result, param)
        if(isCancel){
            result.errMsg = "上传已取消"
            return result
        }

        if(!isSucc){
            return result
        }

        // Posted at 95 percent, with isCancel false unlike the upload events, before the template
        // fetch and the submission begin.
        var entity = UploadSecurityGradeDialog.UploadSecurityGradeEntity()
        entity.content = "正在发起评分"
        entity.progress = 95
        entity.isCancel = false
        EventBus.getDefault().post(entity)

        //计算评分
        val isScored = calculateScore(result, param)
        if(isCancel){
            result.errMsg = "上传已取消"
            return result
        }

        if(!isScored){
            return result
        }

        // Reached only when uploads and scoring both succeeded. By then submitParam carries the
        // sheetClassInsts, totalPoints and result set by calculateScore, unless the template had
        // no classes.
        val netRes = LbRestMethodProxy.callMLCenterMethod(
            AddGrade::class.java,
            RestMethod.getMethod(AddGrade::class.java, "addGrade", param.submitParam),
            param.submitParam
        )
        // result takes the status of the create call only, so a success here reflects the server's
        // answer to the submission.
        result.fill(netRes)
        return result
    }

    private fun uploadAttachments(result: RestMethod.ResponseStatus, param: AddSecurityGradeLocalParam): Boolean {
        // Counts every attachment across all saved entries up front, so the progress percent can
        // be computed as each entry finishes.
        var attachmentNum = 0
        param.saveParamMap.entries.forEach { (_, value) ->
            value.entries.forEach { (_, value) ->
                attachmentNum += (value as AddSecurityGradeActivity.SubentrySheetInstParam?)?.attachmentInfos?.size ?: 0
            }
        }

        var completeNum = 0
        param.saveParamMap.entries.forEach { (_, value) ->
            if(value.isNotEmpty()){
                value.values.forEach {
                    if(it?.attachmentInfos != null && it.attachmentInfos!!.isNotEmpty()){
                        // Cancel is polled only between entries in this stage, before each entry's
                        // upload starts.
                        if(isCancel){
                            result.errMsg = "上传已取消"
                            return false
                        }

                        // A failed upload for one entry stops the whole stage, and no later entry
                        // is uploaded.
                        val isSucc = uploadAttachment(result, it.attachmentInfos, false)
                        if(!isSucc){
                            return false
                        }

                        completeNum += it.attachmentInfos!!.size

                        var entity = UploadSecurityGradeDialog.UploadSecurityGradeEntity()
                        entity.content = "正在上传评分表"
                        // Percent of attachments done across all entries, for example 3 of 4 gives
                        // 75. The zero check avoids dividing by zero.
                        entity.progress = if(attachmentNum == 0) 0 else (completeNum.toDouble() / attachmentNum * 100).toInt()
                        entity.isCancel = true
                        EventBus.getDefault().post(entity)

                        //decorate data for request server
                        val attachmentInfos: ArrayList<SecurityAttachmentEntity> = ArrayList()
                        // Each big image at index i pairs with the thumbnail at the same index in
                        // thumbImagePaths. Paths with no upload result are skipped. The name is
                        // looked up in pathNameMap through pathMap, and a missing name falls back
                        // to the png extension.
                        if (bigImagePaths.isNotEmpty()) {
                            bigImagePaths.indices.forEach { i ->
                                val imageInfo = uploadRes.get(bigImagePaths[i])
                                if(imageInfo != null){
                                    val thumbnailImageInfo = uploadRes.get(thumbImagePaths[i])
                                    val imageName = pathNameMap[pathMap[bigImagePaths[i]]]
                                    val detail = SecurityAttachmentEntity()
                                    detail.name = imageName
                                    detail.uuid = imageInfo.fileUUID
                                    detail.md5 = imageInfo.fileMD5
                                    detail.extension = if (TextUtils.isEmpty(imageName)) {
                                        "png"
                                    } else {
                                        FileUtils.getFileExtension(imageName)
                                    }
                                    detail.size = imageInfo.fileSize
                                    detail.thumbnailUuid = thumbnailImageInfo?.fileUUID
                                    detail.thumbnailMd5 = thumbnailImageInfo?.fileMD5
                                    detail.thumbnailSize = thumbnailImageInfo?.fileSize
                                    // Images are tagged 2, while the videos and documents below
                                    // use 1.
                                    detail.fileType = 2
                                    attachmentInfos.add(detail)
                                }
                            }
                        }
                        if (videosPaths.isNotEmpty()) {
                            // Uses the same pairing as images, with videosThumbImagePaths giving
                            // the cover picture at the matching index.
                            videosPaths.indices.forEach { i ->
                                val videoInfo = uploadRes.get(videosPaths[i])
                                if(videoInfo != null){
                                    val videopicInfo = uploadRes.get(videosThumbImagePaths[i])
                                    val filename = pathNameMap[pathMap[videosPaths[i]]]

                                    // Takes the part after the last dot, so "clip.mp4" gives
                                    // "mp4". An empty name or one with no dot falls back to "mp4".
                                    val suffix = if (TextUtils.isEmpty(filename)) {
                                        "mp4"
                                    } else {
                                        val filenames =
                                            filename!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        if (filenames.size > 1) filenames.last() else "mp4"
                                    }

                                    val detail = SecurityAttachmentEntity()
                                    detail.name = filename
                                    detail.uuid = videoInfo.fileUUID
                                    detail.md5 = videoInfo.fileMD5
                                    detail.extension = suffix
                                    detail.size = videoInfo.fileSize
                                    detail.thumbnailUuid = videopicInfo?.fileUUID
                                    detail.thumbnailMd5 = videopicInfo?.fileMD5
                                    detail.thumbnailSize = videopicInfo?.fileSize
                                    detail.fileType = 1
                                    attachmentInfos.add(detail)
                                }
                            }
                        }
                        // Documents carry no thumbnail fields, and a missing name leaves the
                        // extension empty.
                        if (localDocPaths.isNotEmpty()) {
                            localDocPaths.indices.forEach {
                                val fileInfo = uploadRes.get(localDocPaths[it])
                                if(fileInfo != null){
                                    val detail = SecurityAttachmentEntity()
                                    // 名称+扩展名 eg: Android.doc
                                    val fileName = pathNameMap[localDocPaths[it]]
                                    detail.name = fileName
                                    detail.uuid = fileInfo.fileUUID
                                    detail.md5 = fileInfo.fileMD5
                                    detail.extension = if (TextUtils.isEmpty(fileName)) {
                                        ""
                                    } else {
                                        FileUtils.getFileExtension(fileName)
                                    }
                                    detail.size = fileInfo.fileSize
                                    detail.fileType = 1
                                    attachmentInfos.add(detail)
                                }

                            }
                        }
                        // Runs once this entry's path lists and upload results have been read,
                        // before the next entry's upload.
                        clearPathsData()

                        // An entry whose files all lacked upload results adds nothing, so
                        // calculateScore attaches no list for it.
                        if(!CollectionUtils.isEmpty(attachmentInfos)){
                            mAttachmentMap[it.subentrySheetTempId] = attachmentInfos
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * Builds the submitted sheet from the template and the saved entries. If the template has no
     * classes, it returns without setting sheetClassInsts, totalPoints or result. If the template
     * cannot be fetched, it puts the fetch's status in result and returns false, so nothing is
     * submitted.
     */
    private fun calculateScore(result: RestMethod.ResponseStatus, param: AddSecurityGradeLocalParam): Boolean {
        var shouldScore = 0.0 //应评总分
        var actualScore = 0.0 //实评总分

        // Set when any matched saved entry has a null or zero totalScore. It then decides the
        // result grade regardless of totalPoints.
        var isContainZeroScore = false
        val sheetClassInsts = arrayListOf<SheetClassInst>()
        val getTempParam = GetGradeSheetTempParam()
        getTempParam.type = param.type
        getTempParam.tempId = param.submitParam.tempId
        val tempResult = GetGradeSheetTempJob.getGradeSheetTemp(getTempParam)
        if(tempResult.entity == null){
            result.fill(tempResult)
            result.isSucc = false
            return false
        }
        val sheetClassTemps = tempResult.entity?.sheetClassTemps
        if(CollectionUtils.isEmpty(sheetClassTemps)){
            return true
        }

        sheetClassTemps!!.forEach { classTemp ->
            if (null != classTemp) {
                // A class is scored only if its template lists subentry sheets and the saved map
                // holds its type. That map is keyed first by class type, then by subentry sheet
                // template id.
                if (!CollectionUtils.isEmpty(classTemp.subentrySheetTemps) && param.saveParamMap.containsKey(classTemp.type)) {
                    val sheetInstParams = param.saveParamMap[classTemp.type] as HashMap<String?, AddSecurityGradeActivity.SubentrySheetInstParam?>
                    if (!sheetInstParams.isNullOrEmpty()) {
                        //子表项总得分
                        var subSheetTotalScore = 0.0
                        val subEntryInsts = arrayListOf<SubentrySheetInst>()
                        classTemp.subentrySheetTemps!!.forEach {
                            if(sheetInstParams.containsKey(it?.id)){
                                val sheetInstParam = sheetInstParams[it?.id]
                                if(sheetInstParam != null){
                                    // A null or zero entry score adds 0 to the class total and
                                    // flags the sheet as containing a zero score.
                                    subSheetTotalScore += if(sheetInstParam.totalScore == null || sheetInstParam.totalScore == 0.0){
                                        isContainZeroScore = true
                                        0.0
                                    } else {
                                        sheetInstParam.totalScore!!
                                    }

                                    val subEntryInst = SubentrySheetInst()
                                    subEntryInst.subentrySheetTempId = sheetInstParam.subentrySheetTempId
                                    subEntryInst.totalScore = GradeTool.formatScore(sheetInstParam.totalScore).toDouble()
                                    subEntryInst.shouldScore = sheetInstParam.shouldScore
                                    subEntryInst.deductScore = sheetInstParam.deductScore
                                    subEntryInst.actualScore = sheetInstParam.actualScore
                                    subEntryInst.checkDetail = sheetInstParam.checkDetail
                                    if(mAttachmentMap.containsKey(sheetInstParam.subentrySheetTempId)){
                                        subEntryInst.attachments = mAttachmentMap[sheetInstParam.subentrySheetTempId]
                                    }
                                    val checkItemInsts = arrayListOf<CheckItemInst>()
                                    //添加检查项分值及扣分标准
                                    val checkItemTemps = getSubSheetTempCheckItemList(sheetInstParam.subentrySheetTempId, param.type)
                                    if(!CollectionUtils.isEmpty(checkItemTemps)){
                                        checkItemTemps!!.forEach ctItemTemps@ {
                                            // Check items with no recorded deductions are left out
                                            // of the submission.
                                            if(!sheetInstParam.deductScoreMap.containsKey(it?.id)){
                                                return@ctItemTemps
                                            }
                                            val id = it?.id
                                            val deductScoreMap = sheetInstParam.deductScoreMap[it?.id] as HashMap<String, Double>?
                                            val checkItemInst = CheckItemInst()
                                            checkItemInst.checkItemTempId = id
                                            // The guarantee score wins when both maps hold the id.
                                            // With neither, score stays unset.
                                            if(sheetInstParam.guaranteeMarkScoreMap.containsKey(id)){
                                                checkItemInst.score =  sheetInstParam.guaranteeMarkScoreMap[id]
                                            } else if(sheetInstParam.generalMarkScoreMap.containsKey(id)){
                                                checkItemInst.score =  sheetInstParam.generalMarkScoreMap[id]
                                            }
                                            val deductScoreStandardInsts = arrayListOf<DeductScoreStandardInst>()
                                            // Each key is a deduction standard template id, and
                                            // its value is the points deducted under it.
                                            deductScoreMap?.entries?.forEach {
                                                val tempId = it.key
                                                val deductScore = it.value
                                                val standardInst = DeductScoreStandardInst()
                                                standardInst.deductScoreStandardTempId = tempId
                                                standardInst.deductScore = deductScore
                                                deductScoreStandardInsts.add(standardInst)
                                            }
                                            checkItemInst.deductScoreStandardInsts = deductScoreStandardInsts
                                            checkItemInsts.add(checkItemInst)
                                        }
                                    }
                                    subEntryInst.checkItemInsts = checkItemInsts
                                    subEntryInsts.add(subEntryInst)
                                }
                            }
                        }

                        // Class score is its weight times the average entry score over 100. The
                        // divisor is the count of saved entries for this type. For example, weight
                        // 40 with entries 90 and 70 gives 40 * (160 / 2) / 100 = 32.
                        val sheetClassScore = if(classTemp.score==null) 0.0 else classTemp.score!!*(subSheetTotalScore/sheetInstParams.size)/100

                        actualScore += sheetClassScore
                        // The full weight of a class counts toward shouldScore even if only some
                        // of its subentries were saved.
                        shouldScore += classTemp.score?.toDouble() ?: 0.0

                        val classInst = SheetClassInst()
                        classInst.sheetClassTempId = classTemp.id
                        classInst.score = GradeTool.formatScore(sheetClassScore).toDouble()
                        classInst.subentrySheetInsts = subEntryInsts
                        sheetClassInsts.add(classInst)
                    }
                }
            }
        }



        param.submitParam.sheetClassInsts = sheetClassInsts
        // For example, actualScore 32 and shouldScore 40 give 0.800000 when truncated to six
        // places, so 80.0. Building the BigDecimals from strings keeps the decimal digits as
        // printed.
        val totalPoints = if(shouldScore == 0.0) 0.0 else BigDecimal(actualScore.toString()).divide(
            BigDecimal(shouldScore.toString()),
            6,
            BigDecimal.ROUND_DOWN
        ).toDouble() * 100
        param.submitParam.totalPoints = GradeTool.formatScore(totalPoints).toDouble()
        /**
        # 评分结果：
        1 优秀
        2 合格
        3 不合格
         */
        param.submitParam.result =
            if(isContainZeroScore) {
                // Any zero-scored entry makes a type 1 sheet fail with 3 and any other type pass
                // with 2.
                if(param.type?.toInt() == 1){
                3
                } else {
                    2
                }
            } else {
                // Type 1 needs 80 for 1 and 70 for 2, else it gets 3. Other types get 1 at 70 and
                // 2 below. A type 1 sheet at 80 gets 1, and at 75 it gets 2.
                if(param.type?.toInt() == 1){
                    if(totalPoints >= 80)  1  else  if(totalPoints >= 70)  2  else  3
                } else {
                    if(totalPoints >= 70)  1  else  2
                }
            }
        return true
    }

    /**
     * Requests the template of a single subentry sheet and returns the check items of the first
     * list element, or null when the list or that element is null.
     */
    private fun getSubSheetTempCheckItemList(subentrySheetTempId: String?, type: Int?): List<CheckItemTempEntity>? {
        val tempIdList = arrayListOf<String?>()
        tempIdList.add(subentrySheetTempId)
        val result = GetSubentrySheetTempJob.getSubentrySheetTemp(GetSubentrySheetTempParam(type, tempIdList))

        result.sheetTempList?.let {
            if(it[0] != null ){
                return it[0]!!.checkItemTemps
            }
        }

        return null
    }

    /**
     * Sets the flag before calling the inherited cancel hook, so the stage checks see it.
     */
    fun cancelAddGradeJob(){
        isCancel = true
        onJobCancled()
    }

    /**
     * Retrofit service for the create call. Its body is the submitParam built by calculateScore,
     * and its response reaches doExecute through LbRestMethodProxy.callMLCenterMethod.
     */
    interface AddGrade {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/security/grade/create")
        @Throws(Exception::class)
        fun addGrade(@Body param: AddSecurityGradeEntity?): Call<MLCenterResponse>?
    }
}
