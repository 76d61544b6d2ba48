/*
 * Lets the user pick components from a tree loaded for one WBS and procedure, name a new
 * inspection batch from them, and go on to the inspection screen. The router supplies the
 * procedure and WBS, and the view model loads the tree on create and on pull-to-refresh. Its
 * LiveData streams drive the refresh spinner, toasts, busy indicator, error view, list and created
 * batch. Tapping a parent row expands it, while tapping a leaf or any row's select icon toggles
 * that node in the view model. The confirm action opens a name dialog, confirming it calls
 * addBatch, and the created batch routes to the inspection screen.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ActivityUtils
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.AddBatchWbsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlin.LazyThreadSafetyMode.NONE
import app.extensions.routerAndFinish
import app.inspection.joinComponentNames
import app.ui.extensions.fillError
import app.ui.extensions.fillData
import ui.dialog.InputDialog
import app.selection.CurrentSelection

@AndroidEntryPoint
@SuppressLint("NotifyDataSetChanged")
class AddBatchWbsActivity : Hilt_AddBatchWbsActivity<AddBatchWbsBinding>() {
    override fun getLayoutId() = R.layout.activity_add_batch_wbs

    /**
     * Set by the router's injection from the launch extras; being lateinit, any read before that
     * throws.
     */
    @Autowired
    lateinit var procedureDetail: ProcedureDetail

    @Autowired
    lateinit var wbs: WbsBasicInfo

    /**
     * Holds the tree and selection state; the listeners, the dialog and the observers all work
     * through it.
     */
    internal val piRelateBIMViewModel: AddBatchWbsViewModel by viewModels()

    // region 构件list相关
    private val bimAdapter by lazy(NONE) {
        BIMAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as? BIMNode ?: return@setOnItemClickListener
                // Rows with children act as folders, so tapping the row body changes expansion,
                // not selection.
                if (item.children.isNotEmpty()) {
                    this.expandOrCollapse(position)
                } else {
                    piRelateBIMViewModel.updateBIMNodeStatus(item)
                    // Redraws every row rather than one position, which is why the class
                    // suppresses the NotifyDataSetChanged lint.
                    adapter.notifyDataSetChanged()
                }
            }
            // The select icon toggles the node even on parent rows, unlike a tap on the row body.
            addChildClickViewIds(R.id.iv_select)
            setOnItemChildClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as? BIMNode ?: return@setOnItemChildClickListener
                piRelateBIMViewModel.updateBIMNodeStatus(item)
                adapter.notifyDataSetChanged()
            }
        }
    }
    // endregion

    //新建批次对话框
    private val editBatchNameDialog: InputDialog by lazy(NONE) {
        // Built only on the first confirm; textLimit caps the batch name at 50 characters.
        InputDialog(
            context = this,
            dialogTitle = "检验批名称",
            textLimit = 50,
            positiveAction = { batchName ->
                val params = AddBatchParam().apply {
                    name = batchName
                    // Null when no project is currently selected.
                    ppId = CurrentSelection.project?.ppid
                    wbs = this@AddBatchWbsActivity.wbs
                    // Read when the user confirms, so it reflects the selection at that moment.
                    components = piRelateBIMViewModel.getSelectedComponents()
                }
                piRelateBIMViewModel.addBatch(params)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.adapter = bimAdapter
        binding.topBarAddBatchWbs.titleTv.text = "新增检验批"

        binding.refreshAddBatchWbs.setOnRefreshListener { getAvailableBimList() }

        piRelateBIMViewModel.refreshing.observe(this) { binding.refreshAddBatchWbs.isRefreshing = it }
        piRelateBIMViewModel.toastText.observe(this) { showToast(it) }
        piRelateBIMViewModel.loading.observe(this) {
            // The callback handed to the indicator cancels the view model's pending load jobs.
            if (it) showBusyIndicator { piRelateBIMViewModel.cancelLoadingJobs() }
            else dismissBusyIndicator()
        }
        piRelateBIMViewModel.listError.observe(this) {
            // The error view's retry action reloads the same list.
            bimAdapter.fillError(it) { getAvailableBimList() }
        }
        piRelateBIMViewModel.bimNodes.observe(this) {
            bimAdapter.fillData(it)
            // An empty result keeps pull-to-refresh on and adds no confirm action, leaving only a
            // retry.
            if (it.isNotEmpty()) {
                // Once a tree is shown, pulling can no longer reload it.
                binding.refreshAddBatchWbs.isEnabled = false
                binding.topBarAddBatchWbs.setMoreText("确定") { done() }
            }
        }
        piRelateBIMViewModel.addedBatch.observe(this) { batch ->
            val batchInfo = BatchSummary(
                id = batch.id.orEmpty(),
                name = batch.name.orEmpty(),
                componentStr = batch.components.joinComponentNames()
            )
            // Finishes every ChooseBatchActivity instance, so leaving the inspection screen does
            // not return to batch choice.
            ActivityUtils.finishActivity(ChooseBatchActivity::class.java)
            routerAndFinish("/process_inspection/AddInspectionActivity") {
                withParcelable("wbs", wbs)
                withParcelable("procedureDetail", procedureDetail)
                withParcelable("batchSummary", batchInfo)
                // A new batch starts with nothing inspected.
                withDouble("inspectedPercentage", 0.0)
            }
        }

        getAvailableBimList()
    }

    // region BIM构件查询
    internal fun getAvailableBimList() {
        // A null procedure id is sent as an empty string.
        piRelateBIMViewModel.getAvailableBimList(wbs.wbsId, procedureDetail.id.orEmpty())
    }
    // endregion

    internal fun done() {
        // Nothing happens when the view model returns null for the selection.
        piRelateBIMViewModel.getSelectedBIMList()?.let { selectedBIMList ->
            val defaultBatchName = procedureDetail.name + "（${selectedBIMList.joinComponentNames()}）"
            editBatchNameDialog.showWithText(defaultBatchName)
        }
    }
}
