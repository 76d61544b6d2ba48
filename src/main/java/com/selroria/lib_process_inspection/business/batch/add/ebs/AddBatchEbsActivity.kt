/*
 * Lets the user pick a WBS row for the current EBS selection, name a new inspection batch after
 * it, and then open the inspection screen for that batch. WBS rows are loaded through the view
 * model and shown in the adapter. A row tap stores that row and opens a name dialog filled in from
 * the procedure name and the row name. Confirming the dialog sends an add request built from the
 * stored row and the current project and EBS selection. When the view model publishes the added
 * batch, the batch-choosing screen and this one close and the inspection screen opens.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ActivityUtils
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity
import com.selroria.lib_process_inspection.databinding.ActivityAddBatchEbsBinding
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.GetWbsByEbsItem
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import dagger.hilt.android.AndroidEntryPoint
import ui.dialog.InputDialog
import app.ui.extensions.fillError
import app.ui.extensions.fillData
import app.ui.extensions.setOnItemClickListenerEx
import app.inspection.joinComponentNames
import app.extensions.routerAndFinish
import app.selection.CurrentSelection

@AndroidEntryPoint
class AddBatchEbsActivity : Hilt_AddBatchEbsActivity<ActivityAddBatchEbsBinding>() {

    /**
     * Filled from the route extra of the same name. Because it is lateinit, any read before it is
     * set throws.
     */
    @Autowired(name = "procedureDetail")
    lateinit var procedureDetail: ProcedureDetail

    internal val viewModel: AddBatchEbsViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_add_batch_ebs

    private val wbsAdapter: WbsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WbsAdapter().also {
            it.setOnItemClickListenerEx { item ->
                chosenWbs = item
                // For example, procedure "A" and row "B" give "A（B）", with full-width parentheses.
                val batchName = procedureDetail.name + "（${item.name}）"
                editBatchNameDialog.showWithText(batchName)
            }
        }
    }
    /**
     * Set only by a row tap and read when the dialog is confirmed. While it is null, the WBS info
     * sent gets empty strings for id, name and path.
     */
    private var chosenWbs: GetWbsByEbsItem? = null
    private val editBatchNameDialog by lazy(LazyThreadSafetyMode.NONE) {
        InputDialog(
            context = this,
            textLimit = 50,
            hintText = "检验批名称",
            positiveAction = { name ->
                viewModel.addBatch(AddBatchParam().also {
                    it.name = name
                    it.ppId = CurrentSelection.project?.ppid
                    it.wbs = WbsBasicInfo(chosenWbs?.id ?: "", chosenWbs?.name ?: "", chosenWbs?.path ?: "")
                    it.components = CurrentSelection.ebsTreeItem?.toComponents()
                })
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setAdapter(wbsAdapter)
        binding.topBarAddBatchEbs.titleTv.text = "新增检验批"
        binding.refreshAddBatchEbs.setOnRefreshListener {
            viewModel.getWbsByEbs()
        }
        viewModel.refreshing.observe(this) {
            binding.refreshAddBatchEbs.isRefreshing = it
        }
        viewModel.listError.observe(this) {
            wbsAdapter.fillError(it) { viewModel.getWbsByEbs() }
        }
        // While loading, a busy indicator is shown, and cancelling it stops the view model's
        // loading jobs.
        viewModel.loading.observe(this) {
            if (it) {
                showBusyIndicator {
                    viewModel.cancelLoadingJobs()
                }
            } else {
                dismissBusyIndicator()
            }
        }
        viewModel.toastText.observe(this) {
            showToast(it)
        }
        viewModel.getWbsList().observe(this) {
            wbsAdapter.fillData(it)
        }
        viewModel.getAddedBatch().observe(this) {
            // Empty strings stand in for a null id or name, and the new batch is opened with an
            // inspected percentage of 0.0.
            val batchSummary = BatchSummary(it.id ?: "", it.name ?: "", it.components.joinComponentNames())
            ActivityUtils.finishActivity(ChooseBatchActivity::class.java)
            routerAndFinish("/process_inspection/AddInspectionActivity") {
                withParcelable("wbs", it.wbs)
                withParcelable("procedureDetail", procedureDetail)
                withParcelable("batchSummary", batchSummary)
                withDouble("inspectedPercentage", 0.0)
            }
        }

        // Initial load. Swipe refresh and the error retry call this same method.
        viewModel.getWbsByEbs()
    }
}
