/*
 * Drives an inspection form screen. A template's JSON is parsed into a flat list of rows, with one
 * header row of vartype "0" for each group followed by that group's vars, and the list is
 * published through xmlDataList after computed values are filled in from batchAdditional. Text
 * edits write back into those same row objects, and photo results are recorded in picMap under the
 * path the row holds. verifyFillData must run before saveForm, because only it rebuilds
 * templateContent.groups from the rows. saveForm then uploads the pictures of vartype "6" rows,
 * swaps each row's value for the upload metadata and posts templateContent through the repository.
 */
package com.selroria.lib_process_inspection.business.form

import android.app.Activity
import android.content.Intent
import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_basic.media.MediaBean
import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_common.network.upload.UploadFileInfo
import com.selroria.lib_common.network.upload.UploadMgrForQ
import com.selroria.lib_process_inspection.data.AddMediaInfo
import com.selroria.lib_process_inspection.data.BatchAdditional
import com.selroria.lib_process_inspection.data.ElementVar
import com.selroria.lib_process_inspection.data.FormTemplateContent
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.data.ProcedureFormResponse
import com.selroria.lib_process_inspection.data.TemplateGroup
import com.selroria.lib_process_inspection.data.ThumbInfo
import java.math.BigDecimal
import formula.FormulaEvaluator
import app.picker.PicSelectData
import app.extensions.ceilToInt
import app.extensions.json
import app.inspection.findCapacityText
import app.inspection.joinCapacities
import app.media2.ThumbnailGenerator

class FormXmlViewModel(
    private val repository: PIFormXmlRepository,
    private val uploadMgrForQ: UploadMgrForQ
) : BaseViewModel() {

    private val _xmlDataList = MutableLiveData<List<ElementVar>>()
    val xmlDataList: LiveData<List<ElementVar>> = _xmlDataList

    private var templateContent: FormTemplateContent = FormTemplateContent()
    /**
     * Read only while rows are generated in handleJsonContent, so it has to be assigned before
     * initData; later changes do not recompute rows that are already loaded.
     */
    var batchAdditional: BatchAdditional? = null
    /**
     * The pick target for the next camera or chooser result. The camera branch of onActivityResult
     * reads the pathPair stored here, so saveSelectPicData must be called before the photo is
     * taken.
     */
    private var mPicSelectData: PicSelectData = PicSelectData()
    /**
     * Key is the path a picture row stores as its value: the thumbnail path when there is one,
     * otherwise the original path. Value is the original file plus an optional thumbnail; a
     * repeated key overwrites the earlier entry.
     */
    private val picMap: MutableMap<String, Pair<UploadFileInfo, UploadFileInfo?>> =
        mutableMapOf()
    private val _picSelectUpdateData = MutableLiveData<PicSelectData>()
    val picSelectUpdateData: LiveData<PicSelectData> = _picSelectUpdateData

    private val _xmlForms = MutableLiveData<List<ProcedureFormResponse>>()
    val xmlForms: LiveData<List<ProcedureFormResponse>> = _xmlForms

    private val _saveFormResult = MutableLiveData<Boolean>()
    val saveFormResult: LiveData<Boolean> = _saveFormResult

    /**
     * Blank or malformed JSON leaves the list and templateContent untouched. Only the id is copied into
     * templateContent here; its groups are rebuilt later by handleContentGroup.
     */
    private fun handleJsonContent(json: String?) {
        if (json.isNullOrBlank()) return
        val content = try {
            Gson().fromJson(json, FormTemplateContent::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        if (content == null) return
        // Each group is emitted as a header row of vartype "0" ahead of its vars;
        // handleContentGroup splits the list back into groups on exactly that marker.
        val allItemList = mutableListOf<ElementVar>()
        templateContent.id = content.id
        content.groups.forEach { group ->
            allItemList.add(
                ElementVar(
                    name = group.name,
                    vartype = "0",
                    tip = group.groupTip
                )
            )
            val groupVars = group.vars
            groupVars.forEach {
                // Values are filled into the template's own ElementVar objects before they are
                // added, so the published rows already carry them.
                generateValue(it)
            }
            allItemList.addAll(groupVars)
        }
        _xmlDataList.value = allItemList
    }

    /**
     * Always returns true. Its effect is rebuilding templateContent.groups from the edited rows, which
     * saveForm serializes.
     */
    fun verifyFillData(): Boolean {
        handleContentGroup()
        return true
    }

    private fun generateValue(item: ElementVar) {
        // %INSPECTIONCOUNT prefers capacityInfoEx and falls back to the joined capacityInfo when
        // it is blank. The listed structural names each look up their own capacity text, and any
        // other varname is left as is.
        item.varname?.run {
            when (this) {
                "%INSPECTIONCOUNT" -> {
                    item.value = if (batchAdditional?.capacityInfoEx.isNullOrBlank()) {
                        batchAdditional?.capacityInfo.joinCapacities()
                    } else {
                        batchAdditional?.capacityInfoEx
                    }
                }
                "%CHENGTAI", "%ZHU", "%JIKENG", "%LOUBAN", "%BANJIAYE", "%LIANG", "%QIANG", "%ZHUANGJI" -> {
                    item.value = batchAdditional?.capacityInfo.findCapacityText(this)
                }
            }
        }
        if (!item.computationalFormula.isNullOrBlank()) {
            // Tokens include numbers and empty strings as well as names. For "%ZHU*2+%LIANG" they
            // are "%ZHU", "2" and "%LIANG", and only the two %-tokens are replaced with capacity
            // text before evaluation.
            val varList = item.computationalFormula!!.split("+", "-", "*", "/", "(", ")")
                .map { it.trim() }
            var expression = item.computationalFormula!!
            // longest names first, so a name that is a prefix of another is not replaced inside it
            val percentVars = varList.filter {
                it.startsWith("%")
            }.sortedByDescending { it.length }
            percentVars.forEach {
                expression = expression.replace(
                    it,
                    batchAdditional?.capacityInfo.findCapacityText(it)
                )
            }
            // A formula that fails to evaluate yields null instead of throwing.
            val result = runCatching { FormulaEvaluator(expression).evaluate() }.getOrNull()
            // Hidden rows receive the result as their value, which is null on failure. Visible
            // rows receive it as limit instead, with a failure treated as 0.
            if (item.hidden == true) {
                item.value = result?.toPlainString()?.ceilToInt()?.toString()
            } else {
                item.limit = (result ?: BigDecimal(0)).toPlainString().ceilToInt()
            }
        }
    }

    fun initData(procedureId: String? = null, xmlJson: String? = null) {
        // Errors thrown inside this block are reported through _listError.
        fetch(false, { _listError.value = it }) {
            // Without a procedureId the xmlJson argument is parsed directly; with one, the
            // server's form is used and xmlJson is ignored.
            if (procedureId.isNullOrBlank()) {
                handleJsonContent(xmlJson)
                return@fetch
            }
            val response = repository.getProcedureDetail(procedureId)
            val forms = response.procedureFormResponses?.filterNotNull() ?: emptyList()
            // An empty form list is turned into an error so the error path runs instead of showing
            // an empty form.
            if (forms.isEmpty()) {
                throw ServerErrorException("服务器连接失败，请稍候再试")
            }
            _xmlForms.value = forms
            // Only the first form's template is rendered, while the full list is still published
            // through xmlForms.
            handleJsonContent(forms[0].xmlFormInfo)
        }
    }

    fun saveSelectPicData(picSelectData: PicSelectData) {
        this.mPicSelectData = picSelectData
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The thumbnail is generated from the original path into the second path of pathPair,
            // and that thumbnail path becomes the picMap key.
            PIFormXmlAdapter.REQUEST_CODE_CAPTURE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    mPicSelectData.pathPair.run {
                        ThumbnailGenerator.generatePhotoThumbnail(first, second)
                    }
                    _picSelectUpdateData.value = mPicSelectData
                    picMap[mPicSelectData.pathPair.second] = Pair(
                        UploadFileInfo(filePath = mPicSelectData.pathPair.first),
                        UploadFileInfo(mPicSelectData.pathPair.second)
                    )
                }
            }
            PIFormXmlAdapter.REQUEST_CODE_CHOOSE_PHOTO -> {
                data ?: return
                val bundleResult = data.getBundleExtra("ChoosePhotoActivity.bundleResult") ?: return
                val images = bundleResult.getParcelableArrayList<MediaBean>(
                    "ChoosePhotoActivity.chosenList"
                ) ?: arrayListOf()
                // Only a result with exactly one image is handled; any other count leaves the
                // selection unchanged.
                if (images.size == 1) {
                    val bean = images[0]
                    mPicSelectData.pathPair = Pair(bean.localPath, bean.thumbPath ?: "")
                    _picSelectUpdateData.value = mPicSelectData
                    // A missing thumbnail was stored as "", so the entry is keyed on the original
                    // path and has no thumbnail to upload.
                    if (mPicSelectData.pathPair.second.isNotBlank()) {
                        picMap[mPicSelectData.pathPair.second] = Pair(
                            UploadFileInfo(
                                mPicSelectData.pathPair.first,
                                bean.uri
                            ),
                            UploadFileInfo(mPicSelectData.pathPair.second)
                        )
                    } else {
                        picMap[mPicSelectData.pathPair.first] = Pair(
                            UploadFileInfo(mPicSelectData.pathPair.first, bean.uri),
                            null
                        )
                    }
                }
            }
            else -> {

            }
        }
    }

    private fun handleContentGroup() {
        // index counts header rows; the first header has no earlier group to close.
        var index = -1
        val groups = mutableListOf<TemplateGroup>()
        var group: TemplateGroup? = null
        var vars = mutableListOf<ElementVar>()
        _xmlDataList.value?.forEach { ele ->
            if (ele.vartype == "0") {
                // --- 切换新分组
                index++
                if (index != 0) {
                    group?.vars = vars
                    groups.add(group ?: TemplateGroup())
                }
                group = TemplateGroup()
                group?.name = ele.name
                group?.groupTip = ele.tip
                vars = mutableListOf()
            } else {
                // limit is cleared before the row is stored in templateContent.groups, so derived limits
                // are not saved.
                ele.limit = null
                vars.add(ele)
            }
        }
        group?.vars = vars
        // Closes the last open group. Rows before the first header are dropped when that header
        // resets vars. With no header rows at all, a single TemplateGroup without vars is stored.
        groups.add(group ?: TemplateGroup())

        // The groups hold the same ElementVar objects as _xmlDataList, so later edits to ele.value
        // in saveForm show up in templateContent.
        templateContent.groups = groups
    }

    fun onEditTextAfterTextChanged(editable: Editable?, position: Int) {
        // position indexes the flat list, header rows included; the !! throws if no list has been
        // loaded yet.
        _xmlDataList.value!![position].value = editable?.toString()
    }


    fun saveForm(piId: String, initParam: PIFJFormXmlInitParam) {
        fetchWithLoading2("保存中...") {
            val updateList = mutableListOf<UploadFileInfo>()
            // Both the original and the thumbnail file of each picture row are collected. Rows
            // whose value is not a picMap key, such as rows that already hold upload JSON, are
            // skipped.
            _xmlDataList.value?.forEach { ele ->
                if (ele.vartype == "6") {
                    if (!ele.value.isNullOrBlank() && picMap.contains(ele.value)) {
                        updateList.addAll(picMap[ele.value]?.toList()?.filterNotNull() ?: emptyList())
                    }
                    // --- 遍历上报图片 ---
                }
            }
            // --- 1、上报所有图片 ---
            if (updateList.isNotEmpty()) {
                // Results are looked up by the same UploadFileInfo instances taken from picMap, so
                // those objects serve as the lookup keys.
                val results = uploadMgrForQ.batchUpload(updateList)
                _xmlDataList.value?.forEach { ele ->
                    if (ele.vartype == "6") {
                        if (!ele.value.isNullOrBlank() && picMap.contains(ele.value)) {
                            val originFile = picMap[ele.value]?.first
                            val originFileResult = originFile?.let { results[it] }
                            val thumbFile = picMap[ele.value]?.second
                            val thumbFileResult = thumbFile?.let { results[it] }
                            // Thumbnail info is built only when a thumbnail exists and appears in
                            // the upload results.
                            val thumbInfo = if (thumbFileResult != null && thumbFile != null) {
                                ThumbInfo(
                                    thumbFileResult.md5,
                                    FileUtils.getFileMD5ToString(thumbFile.filePath),
                                    thumbFileResult.uuid
                                )
                            } else null
                            // The server's md5 and uuid are sent together with the md5 and length
                            // computed from the local file.
                            val pictureInfo = AddMediaInfo(
                                thumbInfo,
                                originFileResult?.md5,
                                FileUtils.getFileMD5ToString(originFile?.filePath),
                                originFileResult?.uuid,
                                FileUtils.getFileLength(originFile?.filePath)
                            )
                            // The local path is replaced with the JSON of the uploaded media,
                            // which is what templateContent.json() then saves.
                            ele.value = GsonUtils.toJson(pictureInfo)
                        }
                    }
                }
            }
            // --- 2、上报所有json ---
            initParam.detailXmlInfo?.detail.let { detail ->
                if (detail == null) {
                    // Without existing detail the form is saved as a new batch against the
                    // template; otherwise the existing detail is edited.
                    repository.batchSaveFormByPiId(piId, initParam.templateXmlInfo, templateContent.json())
                } else {
                    repository.editFormByPiId(piId, initParam.detailXmlInfo, templateContent.json())
                }
            }
            // --- 3、提交成功 ---
            _toastText.value = "保存成功"
            // Reached only when the uploads and the repository call return without throwing.
            _saveFormResult.value = true
        }
    }
}
