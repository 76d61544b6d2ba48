/*
 * Creates a new inspection record from the wbs, procedure, batch and already-inspected percentage
 * injected as Autowired fields, which onCreate reads to fill the header and media views, so they
 * must be set by then. Save and Next both validate the header's part info into an
 * AddInspectionParam and hand it, with the chosen photos and videos, to the view model. The view
 * model reports toasts, busy state and the add result through observed streams. A result that
 * needs a form routes to the form activity with the procedure's form list and closes this screen;
 * otherwise the screen simply finishes.
 */
package com.selroria.lib_process_inspection.business.inspection.add

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.auth.AuthCodes
import app.extensions.gone
import app.extensions.routerAndFinish
import app.extensions.visible
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.AddInspectionParam
import com.selroria.lib_process_inspection.data.AddProcedureParam
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.AddInspectionBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.selection.CurrentSelection
import app.selection.TreeType
import app.selection.TreeTypes

/**
 * 添加新报验
 */
@AndroidEntryPoint
class AddInspectionActivity : Hilt_AddInspectionActivity<AddInspectionBinding>() {
    private val addInspectionViewModel: AddInspectionViewModel by viewModels()

    @Autowired
    lateinit var wbs: WbsBasicInfo

    @Autowired
    lateinit var procedureDetail: ProcedureDetail

    @Autowired
    lateinit var batchSummary: BatchSummary

    /**
     * 已报验的占比
     */
    @JvmField
    @Autowired
    var inspectedPercentage: Double = 0.0

    /**
     * Share still open for this inspection, e.g. inspectedPercentage 30.0 gives 70.0. It is both
     * the default proportion and the upper limit in buildAddInspectionParam.
     */
    private val availablePercentage: Double
        get() = 100 - inspectedPercentage

    override fun getLayoutId(): Int = R.layout.activity_add_inspection

    override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener? {
        // A height above zero means the soft keyboard is open, so both bottom buttons are hidden
        // until it closes.
        return KeyboardUtils.OnSoftInputChangedListener { height: Int ->
            if (height > 0) {
                binding.btnSave.gone()
                binding.btnNext.gone()
            } else {
                lifecycleScope.launch {
                    // 键盘收起后延迟显示底部按钮
                    delay(100)
                    binding.btnSave.visible()
                    binding.btnNext.visible()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            topBarAddInspection.titleTv.text = procedureDetail.name
            headerAddInspection.initAddData(
                wbsPath = wbs.wbsPath,
                procedureDetail = procedureDetail,
                batchSummary = batchSummary,
                inspectedPercentage = inspectedPercentage,
            )
            viewMedia.initData("报验照片视频")

            btnSave.setOnClickListener {
                // A null param means validation failed and a toast was already shown, so nothing
                // is submitted.
                val param = buildAddInspectionParam()
                    ?: return@setOnClickListener
                addInspectionViewModel.add(
                    addInspectionParam = param,
                    photos = viewMedia.getPhotos(),
                    videos = viewMedia.getVideos(),
                    isNext = false,
                )
            }

            btnNext.setOnClickListener {
                // Next sends the same request with isNext true, but only from inside the callback
                // that AuthCodes.addCode takes for editSelfCheckCode.
                AuthCodes.addCode(this@AddInspectionActivity, AuthCodes.editSelfCheckCode) {
                    val param = buildAddInspectionParam()
                        ?: return@addCode
                    addInspectionViewModel.add(
                        addInspectionParam = param,
                        photos = viewMedia.getPhotos(),
                        videos = viewMedia.getVideos(),
                        isNext = true,
                    )
                }
            }
        }
        addInspectionViewModel.apply {
            toastText.observeNonNull {
                showToast(it)
            }
            loadingWithText.observeNonNull {
                if (it.first) {
                    // The busy indicator's cancel action cancels the view model's loading jobs.
                    showBusyIndicator(it.second) {
                        addInspectionViewModel.cancelLoadingJobs()
                    }
                } else {
                    dismissBusyIndicator()
                }
            }
            addInspectionResult.observeNonNull {
                // The refresh flag is set before either exit path, so it is set even when the form
                // list turns out to be empty.
                CurrentSelection.setInspectionRefreshNeeded(true)
                val (inspectionId, needFillInForm) = it
                if (needFillInForm.not()) {
                    finish()
                    return@observeNonNull
                }

                val procedureFormResponses = procedureDetail.procedureFormResponses?.toList()
                // A null or empty form list shows a toast and leaves the screen open, although the
                // inspection was already added.
                if (procedureFormResponses.isNullOrEmpty()) {
                    showToast("xml信息为空")
                    return@observeNonNull
                }

                routerAndFinish("/process_inspection/PIFJFormXmlActivity") {
                    // xmlCount counts the raw list including null entries, while xmlInfoList has
                    // nulls removed; templateXmlInfo is the first raw entry.
                    withParcelable(
                        "initParam", PIFJFormXmlInitParam(
                            sourcePage = 1,
                            rentaTroId = inspectionId,
                            xmlInfoList = procedureFormResponses.filterNotNull(),
                            xmlCount = procedureFormResponses.size,
                            templateXmlInfo = procedureFormResponses[0]
                        )
                    )
                }
            }
        }
    }

    /**
     * Checks run in order: a proportion of exactly 0.0 is rejected; a non-blank name without a
     * proportion is rejected; a missing proportion then defaults to the whole available share; a
     * proportion above the available share is rejected. Example with inspectedPercentage 30: blank
     * name and no proportion becomes 70.0, while 80.0 fails with the 70.0 limit. Name and
     * proportion are written back into partInfo before the limit check, so they stay changed even
     * when null is returned.
     */
    private fun buildAddInspectionParam(): AddInspectionParam? {
        val param = AddInspectionParam()
        val partInfo = binding.headerAddInspection.partInfo

        if (partInfo.proportion == 0.0) {
            showToast("本次占比不得为0")
            return null
        }
        if (partInfo.name.isNullOrBlank().not() && partInfo.proportion == null) {
            showToast("请输入本次占比")
            return null
        }

        partInfo.apply {
            name = name ?: ""
            proportion = proportion ?: availablePercentage

            if ((proportion ?: 0.0) > availablePercentage) {
                showToast("本次占比最大可输入${availablePercentage}%")
                return null
            }
        }

        param.apply {
            // Project, section and ppId come from the global selection and are null when that
            // selection is unset.
            projectId = CurrentSelection.dept?.id
            sectionId = CurrentSelection.section?.id
            ppId = CurrentSelection.project?.ppid

            wbsId = wbs.wbsId
            wbsName = wbs.wbsName
            wbsPath = wbs.wbsPath

            rentaTroType = 0
            treeType = TreeTypes.toCode(CurrentSelection.treeType)
        }

        val addProcedureParam = AddProcedureParam().apply {
            orderTemplateId = procedureDetail.procedureTemplateId
            procedureId = procedureDetail.id
            batch = Batch(batchSummary.id, batchSummary.name)
            // Part info is sent only for the EBS tree; under WBS it is validated above but dropped
            // here.
            part = when (CurrentSelection.treeType) {
                TreeType.WBS -> null
                TreeType.EBS -> partInfo
            }
            supervisorOughtToArriveDate = binding.headerAddInspection.oughtToDate
        }
        param.procedure = addProcedureParam
        return param
    }
}
