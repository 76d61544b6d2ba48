/*
 * Edits an existing inspection record. onCreate fills the header and media views from three
 * injected values: the detail, the batch summary and the already inspected percentage. On save,
 * the part proportion is checked against the remaining percentage, and the view model receives a
 * parameter together with the chosen photos and videos. The view model's toast, loading and result
 * streams drive the feedback, and a true result marks the current selection for refresh and closes
 * the screen. The injected fields must be set before onCreate runs, because reading an unset
 * lateinit field throws.
 */
package com.selroria.lib_process_inspection.business.inspection.edit

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.extensions.gone
import app.extensions.visible
import app.inspection.toAttachments
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.EditInspectionParam
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.databinding.EditInspectionBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.selection.TreeType
import app.selection.CurrentSelection

@AndroidEntryPoint
class EditInspectionActivity : Hilt_EditInspectionActivity<EditInspectionBinding>() {

    /**
     * Read in onCreate for the header and media, and again on save for the procedure id.
     */
    @Autowired(name = "detail")
    lateinit var detail: InspectionDetail

    @Autowired(name = "batchSummary")
    lateinit var batchSummary: BatchSummary

    /**
     * Defaults to 0.0 when no value is injected, so the whole 100% is then available.
     */
    @JvmField
    @Autowired(name = "inspectedPercentage")
    var inspectedPercentage: Double = 0.0

    private val editInspectionViewModel by viewModels<EditInspectionViewModel>()

    override fun getLayoutId() = R.layout.activity_edit_inspection

    /**
     * Hides save while the keyboard has height and shows it again 100 ms after it closes; the
     * launch is in lifecycleScope, so it is dropped if the activity is destroyed first.
     */
    override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener =
        KeyboardUtils.OnSoftInputChangedListener { height ->
            if (height > 0) { // show
                binding.btnSave.gone()
            } else {
                lifecycleScope.launch {
                    delay(100)
                    binding.btnSave.visible()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            topBarEditInspection.titleTv.text = "编辑"
            headerEditInspection.initEditData(detail, batchSummary, inspectedPercentage)

            viewMediaEdit.initData(
                "报验照片视频",
                photos = detail.procedure?.pictures.toAttachments(),
                videos = detail.procedure?.videos.toAttachments()
            )

            btnSave.setOnClickListener {
                // A null result means validation failed and has already shown a toast, so nothing
                // is submitted.
                buildEditInspectionParam()?.let { param ->
                    editInspectionViewModel.edit(param, viewMediaEdit.getPhotos(), viewMediaEdit.getVideos())
                }
            }
        }

        editInspectionViewModel.run {
            toastText.observe(this@EditInspectionActivity) { showToast(it) }
            loadingWithText.observe(this@EditInspectionActivity) { pair ->
                if (pair.first) showBusyIndicator(pair.second) { cancelLoadingJobs() }
                else dismissBusyIndicator()
            }
            // Only a true result acts; false leaves the screen open for another try.
            editInspectionResult.observe(this@EditInspectionActivity) {
                if (it) {
                    CurrentSelection.setNeedRefresh(true)
                    finish()
                }
            }
        }
    }

    /**
     * Recomputed on every read, e.g. inspectedPercentage 60.0 gives 40.0.
     */
    private val availablePercentage
        get() = 100 - inspectedPercentage

    /**
     * Mutates the header's partInfo in place. A zero proportion is rejected, and a named part
     * without a proportion is rejected. A blank name with no proportion defaults to the remaining
     * share. E.g. with 70.0 inspected, a null proportion becomes 30.0 and passes, while 35.0 is
     * refused with a message showing 30.0.
     */
    private fun buildEditInspectionParam(): EditInspectionParam? {
        val partInfo = binding.headerEditInspection.partInfo
        val proportion = partInfo.proportion
        if (proportion == 0.0) {
            showToast("本次占比不得为0")
            return null
        }
        if (partInfo.name.isNullOrBlank().not() && proportion == null) {
            showToast("请输入本次占比")
            return null
        }

        partInfo.name = partInfo.name ?: ""
        partInfo.proportion = partInfo.proportion ?: availablePercentage
        // The null fallback never applies here, because the line above already filled it.
        if ((partInfo.proportion ?: 0.0) > availablePercentage) {
            showToast("本次占比最大可输入${availablePercentage}%")
            return null
        }

        return EditInspectionParam().apply {
            id = detail.procedure?.id
            batch = Batch(batchSummary.id, batchSummary.name)
            // The part info is only sent for EBS-based inspections
            part = when (CurrentSelection.treeType) {
                // Exhaustive over the tree types, so a new type will not compile until it gets a
                // branch here.
                TreeType.WBS -> null
                TreeType.EBS -> partInfo
            }
            // A missing date is sent as 0L rather than null.
            supervisorOughtToArriveDate = binding.headerEditInspection.oughtToDate ?: 0L
        }
    }
}
