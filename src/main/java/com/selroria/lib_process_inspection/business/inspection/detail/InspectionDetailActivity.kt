/*
 * Shows one process inspection record, chosen by piId, and offers the actions that fit its current
 * state. onCreate connects the view model's LiveData to the views and starts the first load. Each
 * loaded result is stored in detail, detailForms and inspectedPercentage, which are then used to
 * draw the header, media, form list and supervision section, and to rebuild the "more" action
 * sheet. The action handlers read only these stored fields, so they act on whatever the latest
 * load returned. CurrentSelection flags tell this screen and others when a reload is due.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.auth.AuthCodes.addCode
import app.auth.delSelfCheckCode
import app.auth.editCode
import app.auth.editSelfCheckCode
import app.auth.genFormCode
import app.auth.launchApproveCode
import app.auth.launchCheckCode
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_common.business.doc.DocPreviewParam
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.data.SupervisionData
import com.selroria.lib_process_inspection.databinding.InspectionDetailBinding
import dagger.hilt.android.AndroidEntryPoint
import app.daltenix.DocNavigator.goDocPreview
import app.extensions.router
import app.extensions.visible
import app.inspection.isApprovalNotStart
import app.inspection.isApprovalProcessing
import app.inspection.joinComponentNames
import app.inspection.toAttachments
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog
import app.selection.CurrentSelection

@AndroidEntryPoint
class InspectionDetailActivity : Hilt_InspectionDetailActivity<InspectionDetailBinding>() {

    /**
     * Every load passes this id. It must hold a value before onCreate starts the first load,
     * because reading an unset lateinit property throws.
     */
    @Autowired
    lateinit var piId: String

    private val inspectionDetailViewModel: InspectionDetailViewModel by viewModels()

    /**
     * Null until the first load result arrives. The handlers return early or fall back to empty
     * strings while it is null.
     */
    private var detail: InspectionDetail? = null
    /**
     * Holds one entry per template form from the last load. buildActionDialog counts saved and
     * PDF-less forms here to decide which menu items to offer.
     */
    private var detailForms: List<DetailFormInfo>? = null
    /**
     * Rebuilt after each load. Until the first load arrives it is null, so the more button's
     * actionDialog?.show() does nothing.
     */
    internal var actionDialog: ActionSheetDialog? = null

    /**
     * Overall inspected share from the last load. edit() subtracts this record's own part from it,
     * while addSupervisionPI() passes it on unchanged.
     */
    var inspectedPercentage: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_inspection_detail
    }

    /**
     * Created on first use in onCreate and only touched from the UI thread, so no locking is
     * needed. Tapping a row opens a small sheet for that row's form.
     */
    private val formAdapter: DetailFormAdapter by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy DetailFormAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = (adapter as DetailFormAdapter).getItem(position)
                ActionSheetDialog(
                    this@InspectionDetailActivity,
                    if (item.hasPdf()) {
                        mapOf(
                            ActionItem("查看数据") to { gotoFormXml(item) },
                            ActionItem("查看表单") to { gotoPreviewPdf(item) }
                        )
                    } else {
                        mapOf(
                            ActionItem("查看数据") to { gotoFormXml(item) },
                        )
                    }
                ).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the flag before the first load. Otherwise the onResume that follows onCreate
        // would see it set and start a second load.
        CurrentSelection.setNeedRefresh(false)
        binding.adapter = formAdapter
        // Pull-to-refresh and the error view's retry both reload the same piId. Retry also puts
        // the status view back into its loading state first.
        binding.refreshInspectionDetail.setOnRefreshListener { inspectionDetailViewModel.getInspectionDetail(piId) }
        binding.statusView.showLoading()
        binding.statusView.setOnRetryListener {
            binding.statusView.showLoading()
            inspectionDetailViewModel.getInspectionDetail(piId)
        }
        inspectionDetailViewModel.refreshing.observe(this, Observer { binding.refreshInspectionDetail.isRefreshing = it })
        inspectionDetailViewModel.toastText.observe(this, Observer { showToast(it) })
        inspectionDetailViewModel.listError.observe(this, Observer { binding.statusView.showError(it) })
        // The pair's first value shows or hides the busy indicator and its second value is the
        // indicator text. Cancelling the indicator cancels the view model's running loading jobs.
        inspectionDetailViewModel.loadingWithText.observe(this, Observer {
            if (it.first) {
                showBusyIndicator(it.second) { inspectionDetailViewModel.cancelLoadingJobs() }
            } else {
                dismissBusyIndicator()
            }
        })
        inspectionDetailViewModel.inspectionDetail.observe(this, Observer {
            detail = it.detail
            inspectedPercentage = it.inspectedPercentage
            val procedure = detail?.procedure
            binding.topBarInspectionDetail.titleTv.text = procedure?.procedureName
            // The more button is set again on every load. It calls the field rather than capturing
            // a dialog, so it always opens the sheet that buildActionDialog made most recently.
            binding.topBarInspectionDetail.setMoreButton(R.drawable.ic_more_dot_white) { actionDialog?.show() }
            binding.contentView.visible()

            // 方案头详情
            binding.headerInspectionDetail.initDetailData(it.detail, it.inspectedPercentage)
            binding.viewInspectionMedia.initData("报验照片视频", false, procedure?.pictures.toAttachments(), procedure?.videos.toAttachments())
            binding.groupForm.setGroupName("表单")
            // Pairs each template with the first form binding whose centerProcedureFormId equals
            // the template id. For example, template "t2" with bindings for "t1" and "t2" gets the
            // "t2" binding, and a template with no match gets null.
            detailForms = it.xmlForms.map { template ->
                return@map DetailFormInfo(
                    procedure?.formBindings?.firstOrNull { binding -> binding.centerProcedureFormId == template.id },
                    template//表单模版
                )
            }
            formAdapter.setList(detailForms)
            // The supervision section is shown when there are scene pictures, scene videos or an
            // actual arrival date. Any one of these is enough.
            binding.setIsExistSupervisionData(procedure?.scenePictures.isNullOrEmpty().not() || procedure?.sceneVideos.isNullOrEmpty().not() || procedure?.supervisorActualArriveDate != null)
            binding.viewSupervisionData.initData(false, SupervisionData(procedure?.supervisorActualArriveDate, procedure?.scenePictures, procedure?.sceneVideos))

            // Must run after detail and detailForms are assigned above, since it reads both to
            // choose the menu items.
            buildActionDialog()
        })
        // Only a true value triggers the flag and the reload; false is ignored.
        inspectionDetailViewModel.submitSuccess.observe(this, Observer {
            if (it) {
                CurrentSelection.setInspectionRefreshNeeded(true)
                inspectionDetailViewModel.getInspectionDetail(piId)
            }
        })
        // Any emitted value counts as a successful delete. The flag is set before the screen
        // closes.
        inspectionDetailViewModel.deleteSuccess.observe(this, Observer {
            CurrentSelection.setInspectionRefreshNeeded(true)
            finish()
        })
        inspectionDetailViewModel.getInspectionDetail(piId)
    }

    override fun onResume() {
        super.onResume()
        // Another screen can set this flag to ask for fresh data when the user comes back here. It
        // is cleared after the reload is started.
        if (CurrentSelection.isNeedRefresh()) {
            inspectionDetailViewModel.getInspectionDetail(piId)
            CurrentSelection.setNeedRefresh(false)
        }
    }

    /**
     * Builds the menu from the approval state. For a record whose approval has not started and
     * whose forms are all saved, the menu gets 编辑, 编辑数据 and 发起审批, then 流程 if an approval exists,
     * and always 删除 at the end. The sampling items only appear when approval is not in the
     * not-started state.
     */
    private fun buildActionDialog() {
        val actions = mutableListOf<ActionItem>()
        if (detail?.procedure.isApprovalNotStart()) {
            actions.add(ActionItem("编辑"))
            actions.add(ActionItem("编辑数据"))
            // all() returns true for an empty list, so a record with no forms still gets 发起审批. A
            // null list gives false.
            if (detailForms?.all { form -> form.savedXml() } == true) {
                actions.add(ActionItem("发起审批"))
            }
        }
        if (detail?.procedure.isApprovalProcessing()) {
            actions.add(ActionItem("审批"))
        }
        if (detail?.procedure?.approval != null) {
            actions.add(ActionItem("流程"))
        }
        if (!detail?.procedure.isApprovalNotStart()) {
            if (detail?.supervisionPiId.isNullOrBlank()) {
                actions.add(ActionItem("发起抽验"))
            } else {
                actions.add(ActionItem("查看抽验"))
            }
        }
        // The saved form and the form without a PDF may be different forms. One of each is enough
        // to offer 生成表单.
        if (detailForms?.any { form -> form.savedXml() } == true && detailForms?.any { form -> form.hasPdf() == false } == true) {
            actions.add(ActionItem("生成表单"))
        }
        actions.add(ActionItem("删除", ActionLevel.DANGEROUS))
        // associateWith keeps the list order, so the sheet shows the items in the order they were
        // added.
        val actionMap = actions.associateWith { mapAction(it) }
        actionDialog = ActionSheetDialog(this, actionMap)
    }

    private fun mapAction(action: ActionItem): () -> Unit {
        // Dispatches on the label text, so each label here must match buildActionDialog exactly.
        // An unknown label maps to an action that does nothing.
        return when (action.name) {
            "发起审批" -> { { submit() } }
            "编辑数据" -> { { editFormXml() } }
            "审批" -> { { doApproval() } }
            "查看抽验" -> { { gotoSupervisionPI() } }
            "编辑" -> { { edit() } }
            "生成表单" -> { { gotoAdvancedForm() } }
            "发起抽验" -> { { addSupervisionPI() } }
            "流程" -> { { gotoFlowChart() } }
            "删除" -> { { delete() } }
            else -> {
                {}
            }
        }
    }

    private fun edit() {
        addCode(this@InspectionDetailActivity, editCode) {
            val currentDetail = this.detail ?: return@addCode

            val batchSummary = BatchSummary(
                currentDetail.procedure?.batch?.id ?: "",
                currentDetail.procedure?.batch?.name ?: "",
                currentDetail.procedure?.batch?.components.joinComponentNames()
            )
            // The batch is copied into batchSummary first, then cleared on the same detail object
            // the activity holds while the edit screen is opened, and put back afterwards.
            val heldBatch = currentDetail.procedure?.batch
            currentDetail.procedure?.batch = null
            // Removes this record's own part from the total. For example, 60.0 overall with a part
            // proportion of 20.0 gives 40.0, and a missing part subtracts 0.0.
            val inspectedPercentageWithoutSelf = inspectedPercentage - (currentDetail.procedure?.part?.proportion ?: 0.0)
            router(
                "/process_inspection/PIFJEditBatchActivity",
            ) {
                withParcelable("detail", currentDetail)
                withParcelable("batchSummary", batchSummary)
                withDouble("inspectedPercentage", inspectedPercentageWithoutSelf)
            }
            currentDetail.procedure?.batch = heldBatch
        }
    }

    private fun editFormXml() {
        addCode(this@InspectionDetailActivity, editSelfCheckCode) {
            // Offers all cached forms, or an empty array before the first load. The chosen form is
            // handled inside the dialog fragment.
            ChooseForm4XmlDialogFragment.newInstance(piId, detailForms?.toTypedArray() ?: arrayOf<DetailFormInfo>(), 0).show(supportFragmentManager, "编辑数据-选择表单")
        }
    }

    private fun gotoAdvancedForm() {
        addCode(this@InspectionDetailActivity, genFormCode) {
            ChooseForm4AdvancedDialogFragment.newInstance(piId, detailForms?.toTypedArray() ?: arrayOf<DetailFormInfo>(), 0).show(supportFragmentManager, "生成表单-选择表单")
        }
    }

    private fun submit() {
        addCode(this@InspectionDetailActivity, launchApproveCode) {
            // A missing procedure id is sent as an empty string. The result comes back through
            // submitSuccess, which reloads the record on success.
            inspectionDetailViewModel.submit(detail?.procedure?.id ?: "")
        }
    }

    /**
     * Unlike most other actions, this one is not wrapped in addCode. It returns without doing
     * anything when no procedure is loaded.
     */
    private fun doApproval() {
        val procedure = this.detail?.procedure ?: return
        // Sets the flag before navigating, so the flag is already set no matter how the approval
        // screen ends.
        CurrentSelection.setInspectionRefreshNeeded(true)
        router(
            "/process_inspection/PIApprovalActivity",
        ) {
            withParcelable("approvalInfo", procedure.approval)
            withParcelable("supervisionData", SupervisionData(procedure.supervisorActualArriveDate, procedure.scenePictures, procedure.sceneVideos))
            withInt("rentaTroType", 0)
        }
    }

    private fun addSupervisionPI() {
        addCode(this@InspectionDetailActivity, launchCheckCode) {
            val currentDetail = this.detail ?: return@addCode

            val batchSummary = BatchSummary(
                currentDetail.procedure?.batch?.id ?: "",
                currentDetail.procedure?.batch?.name ?: "",
                currentDetail.procedure?.batch?.components.joinComponentNames()
            )
            // Same order as in edit(): summarise the batch, then clear it on the shared detail
            // while the next screen is opened, and put it back afterwards.
            // Here the full inspectedPercentage is passed, with nothing subtracted.
            val heldBatch = currentDetail.procedure?.batch
            currentDetail.procedure?.batch = null
            router(
                "/process_inspection/PIFJAddSupervisionBatchActivity",
            ) {
                withParcelable("detail", currentDetail)
                withParcelable("batchSummary", batchSummary)
                withDouble("inspectedPercentage", inspectedPercentage)
            }
            currentDetail.procedure?.batch = heldBatch
        }
    }


    private fun gotoSupervisionPI() {
        // The menu only offers 查看抽验 when this id is not blank, but a null id still returns here as
        // a guard.
        val supervisionPiId = detail?.supervisionPiId ?: return
        router(
            "/process_inspection/PIFJSupervisionBatchDetailActivity",
        ) {
            withString("supervisionPiId", supervisionPiId)
        }
    }

    private fun gotoFlowChart() {
        val procedure = detail?.procedure ?: return
        router(
            "/common_new/FlowChartActivity",
        ) {
            // Missing approval data is sent as empty strings rather than leaving the extras out.
            withString("title", procedure.approval?.name ?: "")
            withString("processId", procedure.approval?.processId ?: "")
        }
    }

    private fun delete() {
        addCode(this@InspectionDetailActivity, delSelfCheckCode) {
            // A record with a linked supervision sampling is refused. The user gets a notice and
            // the confirmation dialog is never shown.
            if (detail?.supervisionPiId.isNullOrBlank().not()) {
                AlertDialog.Builder(this@InspectionDetailActivity)
                    .setTitle("提示")
                    .setMessage("存在监理抽验无法删除")
                    .setPositiveButton("确定", null)
                    .show()
                    .setCanceledOnTouchOutside(true)
                return@addCode
            }
            AlertDialog.Builder(this@InspectionDetailActivity)
                .setTitle("提示")
                .setMessage("确认删除当前施工自检？")
                .setPositiveButton("删除") { _, _ -> detail?.id?.let { inspectionDetailViewModel.delete(it) } }
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Called from the row sheet built in formAdapter. templateXmlInfo is always set, while
     * detailXmlInfo is null for a template with no matching binding.
     */
    internal fun gotoFormXml(detailFormInfo: DetailFormInfo) {
        val procedure = this.detail?.procedure ?: return
        router("/process_inspection/PIFJFormXmlActivity") {
            withParcelable("initParam", PIFJFormXmlInitParam(
                5,
                procedure.rentaTroId ?: "",
                templateXmlInfo = detailFormInfo.templateFormInfo,
                detailXmlInfo = detailFormInfo.formInfo
            ))
        }
    }

    internal fun gotoPreviewPdf(detailFormInfo: DetailFormInfo) {
        // Without a PDF on the matched form, nothing happens.
        val pdf = detailFormInfo.formInfo?.advancedForm?.pdf
        if (pdf != null) {
            goDocPreview(this, DocPreviewParam(pdf.fileName, pdf.fileuuid))
        }
    }
}
