/*
 * Lists the inspection batches of one procedure and lets the user pick one to start an inspection
 * or go add a new batch. initData asks ChooseBatchViewModel for the list by WBS id or by EBS
 * components. The global CurrentSelection.treeType decides which, and it also decides where the
 * add button leads. The view model's LiveData then drive the spinner, toasts, error state and
 * list.
 */
package com.selroria.lib_process_inspection.business.batch.list

import android.os.Bundle
import androidx.activity.viewModels
import app.extensions.router
import app.extensions.routerAndFinish
import app.ui.extensions.fillError
import app.ui.extensions.setListWithEmptyView
import app.ui.extensions.setOnItemClickListenerEx
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.ChooseBatchListBinding
import app.inspection.joinComponentNames
import dagger.hilt.android.AndroidEntryPoint
import app.selection.TreeType
import app.selection.CurrentSelection

@AndroidEntryPoint
class ChooseBatchActivity :
    Hilt_ChooseBatchActivity<ChooseBatchListBinding>() {

    /**
     * initData and the add button read this field. Because it is lateinit, it throws if used
     * before it is set.
     */
    @Autowired
    lateinit var wbs: WbsBasicInfo

    @Autowired
    lateinit var procedureDetail: ProcedureDetail

    private val chooseBatchViewModel by viewModels<ChooseBatchViewModel>()

    private val chooseBatchAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ChooseBatchAdapter().apply {
            setOnItemClickListenerEx {
                // A row without a batch ignores the click.
                val batch = it.batch ?: return@setOnItemClickListenerEx
                // A null id or name becomes an empty string, and the batch's components pass
                // through joinComponentNames.
                val batchSummary = BatchSummary(
                    batch.id.orEmpty(),
                    batch.name.orEmpty(),
                    batch.components.joinComponentNames()
                )
                this@ChooseBatchActivity.routerAndFinish("/process_inspection/AddInspectionActivity") {
                    // Passes the batch's own wbs, not the wbs this screen received.
                    withParcelable("wbs", batch.wbs)
                    withParcelable("procedureDetail", procedureDetail)
                    withParcelable("batchSummary", batchSummary)
                    // A missing proportion is sent as 0.0.
                    withDouble("inspectedPercentage", it.totalProportion ?: .0)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_choose_batch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            adapter = chooseBatchAdapter

            topBarChooseBatchList.titleTv.text = "选择检验批"
            topBarChooseBatchList.setMoreButton(R.drawable.top_bar_add) {
                when (CurrentSelection.treeType) {
                    TreeType.WBS -> this@ChooseBatchActivity.router("/process_inspection/AddBatchWbsActivity") {
                        withParcelable("wbs", wbs)
                        withParcelable("procedureDetail", procedureDetail)
                    }

                    TreeType.EBS -> {
                        // The completed check runs first, so a fully reported node shows that
                        // message even if it also has a batch. The add screen opens only when
                        // neither check holds.
                        if (chooseBatchViewModel.batchIsCompleted) {
                            showToast("当前ebs节点已全部发起报验，无法新增检验批")
                        } else if (chooseBatchViewModel.hasBatch) {
                            showToast("当前ebs节点已存在检验批，无法新增检验批")
                        } else {
                            this@ChooseBatchActivity.router("/process_inspection/AddBatchEbsActivity") {
                                withParcelable("procedureDetail", procedureDetail)
                            }
                        }
                    }
                }

            }
            // Pull to refresh reruns the same query.
            refreshLayout.setOnRefreshListener {
                initData()
            }
        }

        chooseBatchViewModel.apply {
            refreshing.observe(this@ChooseBatchActivity) {
                binding.refreshLayout.isRefreshing = it
            }
            toastText.observe(this@ChooseBatchActivity) {
                showToast(it)
            }
            // Shows the error in the list, with a retry that reruns initData.
            listError.observe(this@ChooseBatchActivity) { error ->
                chooseBatchAdapter.fillError(error) { initData() }
            }
            // An empty list shows the hint to add a batch with the + button.
            batchStatusList.observe(this@ChooseBatchActivity) { list ->
                chooseBatchAdapter.setListWithEmptyView(
                    list,
                    "暂无可报验的检验批\n可点击右上角“+”去新增检验批"
                )
            }
        }

        // The first load runs after all observers are attached.
        initData()
    }

    private fun initData() {
        when (CurrentSelection.treeType) {
            TreeType.WBS -> {
                // A null procedure id is sent as an empty string.
                chooseBatchViewModel.getBatchList(procedureDetail.id.orEmpty(), wbsId = wbs.wbsId)
            }

            TreeType.EBS -> {
                // components is null when no EBS tree item is selected.
                chooseBatchViewModel.getBatchList(
                    procedureDetail.id.orEmpty(),
                    components = CurrentSelection.ebsTreeItem?.toComponents()
                )
            }
        }
    }

}
