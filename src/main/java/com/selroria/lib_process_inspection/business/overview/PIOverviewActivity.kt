/*
 * Shows the procedures of one WBS tree node as expandable headers and loads each header's batch
 * children from the view model only when the header is first opened. The LiveData observers set up
 * in onCreate feed the adapter with the list, the header progress, the refresh spinner, toasts,
 * errors and batch results. The add action and batch clicks store the tapped header in the view
 * model as currentProcedureHeader. When the shared RefreshState.needRefresh flag is set on return,
 * onResume clears that header's children and fetches them again. wbsTreeItem and wbsPath are
 * lateinit, so reading them before they are set throws.
 */
package com.selroria.lib_process_inspection.business.overview

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.auth.AuthCodes
import app.extensions.routeTo
import app.state.RefreshState
import app.ui.extensions.fillError
import app.ui.extensions.setListWithEmptyView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import com.selroria.lib_process_inspection.data.WBSTreeItem
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.PiOverviewBinding
import com.selroria.lib_process_inspection.databinding.HeaderProcedureOverviewBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("NotifyDataSetChanged")
@AndroidEntryPoint
class PIOverviewActivity : Hilt_PIOverviewActivity<PiOverviewBinding>() {

    @Autowired
    lateinit var wbsTreeItem: WBSTreeItem

    @Autowired
    lateinit var wbsPath: String
    internal val piOverviewViewModel: PIOverviewViewModel by viewModels()
    /**
     * Clicks on a header are ignored while its isLoading flag is set, so a second batch request is
     * never started while one is still running for that header.
     */
    internal val procedureAdapter: ProcedureAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ProcedureAdapter(headerClickListener = { _, data ->
            if (!data.isLoading) {
                getPIBatchItem(data)
            }
        }, contentChildClickListener = object : OnContentChildClickListener {
            // The header is stored before routing so that a later onResume refresh targets this
            // header. Routing happens only inside the lambda passed to AuthCodes.addCode.
            override fun onAddConstruction(header: ProcedureHeader, completedRatio: Int) {
                piOverviewViewModel.run {
                    currentProcedureHeader = header
                }
                AuthCodes.addCode(
                    this@PIOverviewActivity,
                    AuthCodes.getAddCode()
                ) {
                    this@PIOverviewActivity.routeTo(
                        "/process_inspection/AddBatchWbsActivity"
                    ) {
                        withParcelable("procedureDetail", ProcedureDetail(id = header.info.procedureId, name = header.info.procedureName))
                        // A null id or name from the tree item is sent as an empty string through
                        // orEmpty, while wbsPath is passed as it is.
                        withParcelable("wbs", WbsBasicInfo(wbsTreeItem.id.orEmpty(), wbsTreeItem.name.orEmpty(), wbsPath))
                    }
                }

            }

            override fun onBatchItemClick(
                rentaTroType: Int,
                item: ProcedureItemInfo,
                header: ProcedureHeader
            ) {
                piOverviewViewModel.run {
                    currentProcedureHeader = header
                }
                // Only types 0 and 1 open a screen. Any other type, or a null rentaTroId,
                // does nothing.
                when (rentaTroType) {
                    0 -> {
                        item.rentaTroId?.let {
                            this@PIOverviewActivity.routeTo(
                                "/process_inspection/PIBatchDetailActivity"
                            ) {
                                withString("piId", it)
                            }
                        }
                    }
                    1 -> {
                        item.rentaTroId?.let {
                            this@PIOverviewActivity.routeTo(
                                "/process_inspection/PISupervisionBatchDetailActivity"
                            ) {
                                withString("supervisionPiId", it)
                            }
                        }
                    }
                }
            }

        }).apply {
            // The header view is added once, when the adapter is first created, and reading the
            // binding here inflates it.
            addHeaderView(procedureOverviewHeaderBinding.root)
        }
    }

    private val procedureOverviewHeaderBinding: HeaderProcedureOverviewBinding by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        HeaderProcedureOverviewBinding.inflate(layoutInflater)
    }

    override fun getLayoutId(): Int = R.layout.activity_pi_overview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is cleared on entry so that a true value left from another screen does not
        // trigger a refresh on the first onResume.
        RefreshState.needRefresh = false
        binding.adapter = procedureAdapter
        binding.topBarPiOverview.titleTv.text = wbsTreeItem.name
        binding.refreshPiOverview.setOnRefreshListener {
            piOverviewViewModel.getProcedureList(wbsTreeItem.id)
        }
        piOverviewViewModel.refreshing.observe(this) {
            binding.refreshPiOverview.isRefreshing = it
        }
        piOverviewViewModel.toastText.observe(this) {
            showToast(it)
        }
        piOverviewViewModel.listError.observe(this) {
            procedureAdapter.fillError(it) {
                piOverviewViewModel.getProcedureList(wbsTreeItem.id)
            }
        }
        piOverviewViewModel.progress.observe(this) {
            procedureOverviewHeaderBinding.circlePercentageProcedure.setProgress(it)
        }
        piOverviewViewModel.procedureExList.observe(this) {
            // Each item is wrapped in a new ProcedureHeader, so after a reload the earlier
            // headers, with their loaded children and loading flags, are gone.
            procedureAdapter.setListWithEmptyView(it.map { ProcedureHeader(it) })
        }
        piOverviewViewModel.procedureBatchResult.observe(this) { pair ->
            if (procedureAdapter.data.contains(pair.first)) {
                procedureAdapter.nodeReplaceChildData(pair.first, listOf(pair.second))
                lifecycleScope.launch {
                    //稍作延迟后再结束加载状态
                    delay(350)
                    // The header stays loading for those 350 ms, so clicks on it during that time
                    // are ignored by headerClickListener.
                    pair.first.isLoading = false
                    procedureAdapter.notifyDataSetChanged()
                }
            }
        }
        piOverviewViewModel.fetchBatchError.observe(this) { header ->
            val itemPos = procedureAdapter.getItemPosition(header)
            // The header that getPIBatchItem opened is closed again and its loading flag is
            // cleared; its children are still empty, so the next click fetches again.
            procedureAdapter.collapse(itemPos)
            header.isLoading = false
            procedureAdapter.notifyDataSetChanged()
        }

        piOverviewViewModel.getProcedureList(wbsTreeItem.id)
    }

    override fun onResume() {
        super.onResume()
        if (RefreshState.needRefresh) {
            refreshCurrentProcedureHeader()
            RefreshState.needRefresh = false
        }
    }

    /**
     * The first click opens the header and, since it has no children, starts a fetch. A second
     * click closes it, and because the children are now filled, no new request is made.
     */
    private fun getPIBatchItem(procedureHeader: ProcedureHeader, expandOrCollapse: Boolean = true) {
        val position = procedureAdapter.getItemPosition(procedureHeader)
        if (expandOrCollapse) {
            procedureAdapter.expandOrCollapse(position)
        }
        if (procedureHeader.childNode.isEmpty()) {
            procedureHeader.isLoading = true
            procedureAdapter.notifyDataSetChanged()

            piOverviewViewModel.getProcedureBatchList(wbsTreeItem.id, procedureHeader)
        }
    }

    /**
     * 刷新当前记录的header数据
     */
    private fun refreshCurrentProcedureHeader() {
        val currentProcedureHeader = piOverviewViewModel.currentProcedureHeader
        // Clearing the children first lets the isEmpty check in getPIBatchItem pass, and passing
        // false keeps the header open or closed as it was.
        if (currentProcedureHeader != null && procedureAdapter.data.contains(currentProcedureHeader)) {
            //先刷新子节点
            procedureAdapter.nodeReplaceChildData(currentProcedureHeader, emptyList())
            //重新获取数据
            getPIBatchItem(currentProcedureHeader, false)
        }
    }
}
