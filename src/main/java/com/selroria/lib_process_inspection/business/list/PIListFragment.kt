/*
 * Shows a paged list of procedure items for one center procedure and opens a detail screen when an
 * item is tapped. The companion factories put the arguments in a bundle whose keys match the
 * @Autowired property names. loadLazy wires the adapter, swipe refresh and the view-model LiveData
 * observers, then starts the first fetch. Full loads replace the adapter data, load-more pages are
 * appended, and any page shorter than 20 ends paging. rentaTroType 0 or 1 picks the
 * CurrentSelection refresh flag that is cleared on create and checked on resume, and the detail
 * screen to open.
 */
package com.selroria.lib_process_inspection.business.list

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.extensions.router
import app.ui.extensions.fillData
import app.ui.extensions.fillError
import app.ui.extensions.loadMoreComplete
import app.ui.extensions.loadMoreEnd
import app.ui.extensions.loadMoreFail
import app.selection.TreeType
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import com.selroria.lib_process_inspection.databinding.FragmentPiListBinding
import dagger.hilt.android.AndroidEntryPoint
import app.selection.CurrentSelection

@AndroidEntryPoint
class PIListFragment : Hilt_PIListFragment<FragmentPiListBinding>() {
    @Autowired
    lateinit var centerProcedureId: String

    @JvmField
    @Autowired
    var rentaTroType: Int = 0

    @Autowired
    lateinit var wbsId: String

    private val listViewModel: PIListFragmentViewModel by viewModels()

    private val listAdapter: PIListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PIListAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val itemData = (adapter.getItem(position) as ProcedureItemInfo)
                // Only 1 opens the supervision detail under the key supervisionPiId. Every other
                // value opens the batch detail under piId. A null rentaTroId is passed as an empty
                // string.
                if (rentaTroType == 1) {
                    this@PIListFragment.router("/process_inspection/PIFJSupervisionBatchDetailActivity") {
                        withString("supervisionPiId", itemData.rentaTroId.orEmpty())
                    }
                } else {
                    this@PIListFragment.router("/process_inspection/PIFJBatchDetailActivity") {
                        withString("piId", itemData.rentaTroId.orEmpty())
                    }
                }
            }
            loadMoreModule.run {
                // Load-more is requested while the last 2 items are still off screen, so the next
                // page can arrive before the user reaches the end.
                val loadMoreOffsetNum = 2
                preLoadNumber = loadMoreOffsetNum
                setOnLoadMoreListener {
                    loadMoreData()
                }
            }
        }
    }

    override fun loadLazy() {
        getBinding().adapter = listAdapter
        getBinding().refreshPiList.setOnRefreshListener {
            fetchData()
        }
        listViewModel.refreshing.observe(viewLifecycleOwner) {
            getBinding().refreshPiList.isRefreshing = it
        }
        listViewModel.toastText.observe(viewLifecycleOwner) {
            showToast(it)
        }
        listViewModel.inspectionList.observe(viewLifecycleOwner) {
            listAdapter.fillData(it)
            // A null list counts as size 0, so paging is ended. A first page of 15 items is shown
            // and no load-more follows.
            if ((it?.size ?: 0) < 20) {
                listAdapter.loadMoreEnd()
            }
        }
        listViewModel.inspectionLoadMore.observe(viewLifecycleOwner) {
            // A null page marks the load as failed and keeps the retry footer. loadMoreComplete
            // runs before loadMoreEnd, so a short page of 7 items is still appended before paging
            // stops.
            if (it != null) {
                listAdapter.addData(it)
                listAdapter.loadMoreComplete()
                if (it.size < 20) { //滑到底部
                    listAdapter.loadMoreEnd()
                }
            } else {
                listAdapter.loadMoreFail()
            }
        }
        listViewModel.listError.observe(viewLifecycleOwner) {
            // The error view's retry runs a full fetch, not a load-more.
            listAdapter.fillError(it) {
                fetchData()
            }
        }
        fetchData()
    }

    override fun getLayoutId() = R.layout.fragment_pi_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the flag here stops the first onResume from fetching again, because loadLazy
        // already fetches. Values other than 0 and 1 touch neither flag.
        if (rentaTroType == 0) {
            CurrentSelection.setInspectionRefreshNeeded(false)
        }
        if (rentaTroType == 1) {
            CurrentSelection.setSupervisionRefreshNeeded(false)
        }
    }

    /**
     * Another screen may set the flag. The list then scrolls to the top and reloads page one, and
     * the flag is reset so the reload happens once.
     */
    override fun onResume() {
        super.onResume()
        if (rentaTroType == 0) {
            if (CurrentSelection.isInspectionRefreshNeeded()) {
                getBinding().rvPiList.smoothScrollToPosition(0)
                fetchData()
                CurrentSelection.setInspectionRefreshNeeded(false)
            }
        }
        if (rentaTroType == 1) {
            if (CurrentSelection.isSupervisionRefreshNeeded()) {
                getBinding().rvPiList.smoothScrollToPosition(0)
                fetchData()
                CurrentSelection.setSupervisionRefreshNeeded(false)
            }
        }
    }

    private fun fetchData() {
        // Tree types other than WBS and EBS load nothing. wbsId is read only under WBS, and
        // newInstanceByEbs does not set it.
        when (CurrentSelection.treeType) {
            TreeType.WBS -> {
                listViewModel.listByWbs(wbsId, centerProcedureId, rentaTroType)
            }

            TreeType.EBS -> {
                listViewModel.listByComponent(centerProcedureId, rentaTroType)
            }

            else -> Unit
        }
    }

    /**
     * Uses the same tree-type dispatch as fetchData, so later pages come from the same source as
     * the first. Other tree types request nothing.
     */
    private fun loadMoreData() {
        when (CurrentSelection.treeType) {
            TreeType.WBS -> {
                listViewModel.loadMoreByWbs(wbsId, centerProcedureId, rentaTroType)
            }

            TreeType.EBS -> {
                listViewModel.loadMoreByComponent(centerProcedureId, rentaTroType)
            }

            else -> Unit
        }
    }

    companion object {
        fun newInstanceByWbs(
            centerProcedureId: String,
            rentaTroType: Int,
            wbsId: String
        ): PIListFragment {
            return PIListFragment().apply {
                arguments = bundleOf(
                    "centerProcedureId" to centerProcedureId,
                    "rentaTroType" to rentaTroType,
                    "wbsId" to wbsId,
                )
            }
        }

        /**
         * wbsId stays unset here, so this factory fits only the EBS tree type.
         */
        fun newInstanceByEbs(centerProcedureId: String, rentaTroType: Int): PIListFragment {
            return PIListFragment().apply {
                arguments = bundleOf(
                    "centerProcedureId" to centerProcedureId,
                    "rentaTroType" to rentaTroType,
                )
            }
        }
    }

}
