/*
 * Shows one supervision inspection, identified by supervisionPiId, and routes the user's actions
 * on it. onCreate wires observers on SupervisionInspectionDetailViewModel and then requests the
 * detail. Each result stores detail and detailForms, fills the header, form list and
 * supervision-data view, and rebuilds the action sheet from the approval state. Menu entries and
 * form-list taps lead to the edit, generate, submit, approve, flow-chart, delete and form-view
 * paths; editing, generating, submitting and deleting pass an AuthCodes check first.
 * CurrentSelection flags carry refresh requests between screens: a set detail flag triggers a
 * reload in onResume, and approval, a successful submit and a delete raise the supervision flag.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.auth.AuthCodes
import app.daltenix.DocNavigator
import app.extensions.router
import app.extensions.visible
import app.inspection.isApprovalNotStart
import app.inspection.isApprovalProcessing
import app.selection.CurrentSelection
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_common.business.doc.DocPreviewParam
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.data.SupervisionData
import com.selroria.lib_process_inspection.databinding.SupervisionInspectionDetailBinding
import dagger.hilt.android.AndroidEntryPoint
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog

/**
 * 抽验详情
 */

@AndroidEntryPoint
class SupervisionInspectionDetailActivity : Hilt_SupervisionInspectionDetailActivity<SupervisionInspectionDetailBinding>() {

    /**
     * Latest detail from the view model, null until the first result arrives; the actions that
     * read it do nothing or fall back to empty strings before then.
     */
    private var detail: InspectionDetail? = null
    /**
     * One entry per XML form in the latest result, each paired with its matching form binding;
     * read by the action-sheet rules and handed to the form-choice dialogs.
     */
    private var detailForms: List<DetailFormInfo>? = null

    /**
     * Rebuilt on every detail result, so the more button shows a sheet that matches the newest
     * approval state.
     */
    private var actionDialog: ActionSheetDialog? = null

    /**
     * Set by the `$$ARouter$$Autowired` injector from the intent extra; if injection did not run
     * or the extra was absent, the first read throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var supervisionPiId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_supervision_inspection_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the flag so that onResume, which runs right after onCreate, does not start a
        // second load on top of the request at the end of onCreate.
        CurrentSelection.setDetailNeedRefresh(false)

        // This first access creates the lazy formAdapter together with its item-click handler.
        binding.setAdapter(formAdapter)
        binding.refreshSupervisionInspectionDetail.setOnRefreshListener {
            piSupervisionBatchDetailViewModel.getSupervisionDetailByPiId(supervisionPiId)
        }

        // Loading stays shown until listError switches the status view to its error state; retry
        // shows loading again and repeats the same request.
        binding.statusView.showLoading()
        binding.statusView.setOnRetryListener {
            binding.statusView.showLoading()
            piSupervisionBatchDetailViewModel.getSupervisionDetailByPiId(supervisionPiId)
        }

        piSupervisionBatchDetailViewModel.refreshing.observe(this) {
            binding.refreshSupervisionInspectionDetail.isRefreshing = it
        }
        piSupervisionBatchDetailViewModel.toastText.observe(this) {
            this.showToast(it)
        }
        piSupervisionBatchDetailViewModel.listError.observe(this) {
            binding.statusView.showError(it)
        }
        // The pair is (show, message); comparing first with true treats null as hide. Cancelling
        // the busy indicator also cancels the view model's loading jobs.
        piSupervisionBatchDetailViewModel.loadingWithText.observe(this) {
            if (it.first == true) {
                this.showBusyIndicator(msg = it.second) {
                    piSupervisionBatchDetailViewModel.cancelLoadingJobs()
                }
            } else {
                this.dismissBusyIndicator()
            }
        }
        // The more button and the action sheet are set up only here, so before the first result
        // the button has no action.
        piSupervisionBatchDetailViewModel.supervisionInspectionDetail.observe(this) {
            detail = it.detail

            binding.topBarSupervisionInspectionDetail.titleTv.text = it.detail.procedure?.procedureName
            binding.topBarSupervisionInspectionDetail.setMoreButton(R.drawable.ic_more_dot_white) {
                actionDialog?.show()
            }

            //内容
            binding.contentView.visible()
            binding.headerSupervisionInspectionDetail.initSupervisionDetailData(it.detail, it.inspectedPercentage)
            binding.groupForm.setGroupName("表单")
            // Pairs each XML form with the binding whose centerProcedureFormId equals its id, or
            // null when nothing matches. Example: forms A and B with a binding only for B give
            // [(null, A), (bindingB, B)].
            detailForms = it.xmlForms.map { xml ->
                DetailFormInfo(
                    it.detail.procedure?.formBindings?.firstOrNull { binding ->
                        binding.centerProcedureFormId == xml.id
                    },
                    xml
                )
            }
            formAdapter.setList(detailForms)

            // Supervision data counts as present when pictures, videos or the actual arrival date
            // exist; it is absent only when both lists are null or empty and the date is null.
            binding.isExistSupervisionData = !(it.detail.procedure?.scenePictures.isNullOrEmpty() && it.detail.procedure?.sceneVideos.isNullOrEmpty() && it.detail.procedure?.supervisorActualArriveDate == null)
            binding.viewSupervisionData.initData(
                false,
                SupervisionData(
                    supervisorActualArriveDate = it.detail.procedure?.supervisorActualArriveDate,
                    scenePictures = it.detail.procedure?.scenePictures,
                    sceneVideos = it.detail.procedure?.sceneVideos
                )
            )

            //构造dialog
            buildActionDialog()
        }
        // A successful submit flags the supervision list for refresh and reloads this detail so
        // the action sheet shows the new approval state; false does nothing.
        piSupervisionBatchDetailViewModel.submitSuccess.observe(this) { success ->
            // 提交成功后更新list中的数据
            if (success) {
                CurrentSelection.setSupervisionRefreshNeeded(true)
                piSupervisionBatchDetailViewModel.getSupervisionDetailByPiId(supervisionPiId)
            }
        }
        // Every emission is treated as success: both lists are flagged for refresh and the screen
        // closes.
        piSupervisionBatchDetailViewModel.deleteSuccess.observe(this) {
            CurrentSelection.setSupervisionRefreshNeeded(true)
            CurrentSelection.setNeedRefresh(true)
            finish()
        }

        piSupervisionBatchDetailViewModel.getSupervisionDetailByPiId(supervisionPiId)
    }

    override fun onResume() {
        super.onResume()

        // Another screen may set the detail flag; the reload runs once and the flag is cleared.
        if (CurrentSelection.isDetailNeedRefresh()) {
            piSupervisionBatchDetailViewModel.getSupervisionDetailByPiId(supervisionPiId)
            CurrentSelection.setDetailNeedRefresh(false)
        }
    }

    private val piSupervisionBatchDetailViewModel: SupervisionInspectionDetailViewModel by viewModels()

    /**
     * Created on first use in onCreate, without synchronization.
     */
    private val formAdapter: DetailFormAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DetailFormAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                //弹窗：查看数据/查看表单
                val item = (adapter as DetailFormAdapter).getItem(position)
                // Forms that have a PDF offer both 查看数据 (data view) and 查看表单 (PDF preview); all
                // other forms offer only the data view.
                ActionSheetDialog(
                    this@SupervisionInspectionDetailActivity,
                    if (item.hasPdf()) {
                        mapOf(
                            ActionItem("查看数据") to { gotoFormXml(item) },
                            ActionItem("查看表单") to { gotoPreviewPdf(item) },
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

    /**
     * Reads detail and detailForms, so both must be set first. Entries appear in this order: 编辑数据,
     * 发起审批, 审批, 流程, 生成表单, with 删除 always last and marked dangerous. Example: approval not started,
     * every form saved, no approval object and one form with a PDF gives 编辑数据, 发起审批, 生成表单, 删除.
     */
    private fun buildActionDialog() {
        val list = mutableListOf<ActionItem>()
        if (detail?.procedure.isApprovalNotStart()) {
            list.add(ActionItem("编辑数据"))

            // all is true on an empty list, so with no forms 发起审批 is still offered; a null list
            // yields false.
            if (detailForms?.all { it.savedXml() } == true) {
                list.add(ActionItem("发起审批"))
            }
        }

        if (detail?.procedure.isApprovalProcessing()) {
            list.add(ActionItem("审批"))
        }

        if (detail?.procedure?.approval != null) {
            list.add(ActionItem("流程"))
        }

        if (detailForms?.any { it.hasPdf() } == true) {
            list.add(ActionItem("生成表单"))
        }

        list.add(ActionItem("删除", ActionLevel.DANGEROUS))

        actionDialog = ActionSheetDialog(
            this@SupervisionInspectionDetailActivity,
            list.toList().associateWith {
                // Actions are matched by label text, so renaming a label above without renaming it
                // here sends it to the no-op branch.
                when (it.name) {
                    "编辑数据" -> {
                        { editFormXml() }
                    }
                    "生成表单" -> {
                        { gotoAdvancedForm() }
                    }
                    "发起审批" -> {
                        { submit() }
                    }
                    "审批" -> {
                        { doApproval() }
                    }
                    "流程" -> {
                        { gotoFlowChart() }
                    }
                    "删除" -> {
                        { delete() }
                    }
                        else -> {
                            {}
                        }
                }
            }
        )
    }

    private fun editFormXml() {
        AuthCodes.checkAuth(this@SupervisionInspectionDetailActivity, AuthCodes.editSelectCheckCode) {
            // Before any result the dialog receives an empty array instead of the forms.
            ChooseForm4XmlDialogFragment.newInstance(
                supervisionPiId,
                this@SupervisionInspectionDetailActivity.detailForms?.toTypedArray() ?: arrayOf(),
                1
            ).show(
                this@SupervisionInspectionDetailActivity.supportFragmentManager,
                "编辑数据-选择表单"
            )
        }
    }

    private fun gotoAdvancedForm() {
        AuthCodes.checkAuth(this@SupervisionInspectionDetailActivity, AuthCodes.genFormCode) {
            ChooseForm4AdvancedDialogFragment.newInstance(
                supervisionPiId,
                this@SupervisionInspectionDetailActivity.detailForms?.toTypedArray() ?: arrayOf(),
                1
            ).show(
                this@SupervisionInspectionDetailActivity.supportFragmentManager,
                "生成表单-选择表单"
            )
        }
    }

    private fun submit() {
        // 发起审批
        AuthCodes.checkAuth(this@SupervisionInspectionDetailActivity, AuthCodes.launchApproveCode) {
            piSupervisionBatchDetailViewModel.submit(detail?.procedure?.id ?: "")
        }
    }

    private fun doApproval() {
        // Raises the supervision refresh flag before leaving for the approval screen; nothing
        // happens while the detail is not loaded.
        detail?.procedure?.let { procedure ->
            CurrentSelection.setSupervisionRefreshNeeded(true)
            this@SupervisionInspectionDetailActivity.router("/process_inspection/PIApprovalActivity") {
                withParcelable(
                    "approvalInfo",
                    procedure.approval
                )
                withParcelable(
                    "supervisionData",
                    SupervisionData(
                        supervisorActualArriveDate = procedure.supervisorActualArriveDate,
                        scenePictures = procedure.scenePictures,
                        sceneVideos = procedure.sceneVideos
                    )
                )
                withInt("rentaTroType", 1)
            }
        }
    }

    private fun gotoFlowChart() {
        detail?.procedure?.let { procedure ->
            this@SupervisionInspectionDetailActivity.router("/common_new/FlowChartActivity") {
                withString("title", procedure.approval?.name ?: "")
                withString("processId", procedure.approval?.processId ?: "")
            }
        }
    }

    private fun delete() {
        // 删除
        AuthCodes.checkAuth(this@SupervisionInspectionDetailActivity, AuthCodes.delSelectCheckCode) {
            // Deletion needs both the auth check and this confirmation; it sends detail.id, not
            // supervisionPiId, and is skipped while detail or its id is null.
            AlertDialog.Builder(this@SupervisionInspectionDetailActivity)
                .setTitle("提示")
                .setMessage("确认删除当前监理抽验？")
                .setPositiveButton("删除") { _: DialogInterface?, _: Int ->
                    detail?.id?.let { piId ->
                        piSupervisionBatchDetailViewModel.delete(piId)
                    }
                }
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true)
        }
    }

    internal fun gotoFormXml(detailFormInfo: DetailFormInfo) {
        // Passes sourcePage 5, the procedure's rentaTroId (empty when null), the matched template
        // binding and the form; nothing happens before the detail has loaded.
        detail?.procedure?.let { procedure ->
            this@SupervisionInspectionDetailActivity.router("/process_inspection/PIFJFormXmlActivity") {
                withParcelable(
                    "initParam",
                    PIFJFormXmlInitParam(
                        sourcePage = 5,
                        rentaTroId = procedure.rentaTroId ?: "",
                        templateXmlInfo = detailFormInfo.templateFormInfo,
                        detailXmlInfo = detailFormInfo.formInfo
                    )
                )
            }
        }
    }

    internal fun gotoPreviewPdf(detailFormInfo: DetailFormInfo) {
        // Only forms whose advanced form carries a PDF open a preview; for any other form the tap
        // does nothing.
        detailFormInfo.formInfo?.advancedForm?.pdf?.let {
            DocNavigator.goDocPreview(
                this@SupervisionInspectionDetailActivity,
                DocPreviewParam(it.fileName, it.fileuuid)
            )
        }
    }
}
