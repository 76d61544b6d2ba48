/*
 * Shows a dialog listing the back nodes held by the activity-scoped PIApprovalViewModel. Tapping a
 * row passes that node to the view model and dismisses the dialog. The list is observed, and it is
 * fetched only when the view model holds none.
 */
package com.selroria.lib_process_inspection.business.approval

import androidx.fragment.app.activityViewModels
import com.selroria.lib_common.ui.adapter.AppCompatTextItemAdapter
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.BackNodeInfo
import com.selroria.lib_process_inspection.databinding.ChooseBackNodeDialogFragmentBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChooseBackNodeDialogFragment :
    Hilt_ChooseBackNodeDialogFragment<ChooseBackNodeDialogFragmentBinding>() {

    companion object {
        fun newInstance() = ChooseBackNodeDialogFragment()
    }

    /**
     * Scoped to the activity, so the chosen node stays visible to the activity after this dialog
     * closes.
     */
    private val piApprovalViewModel: PIApprovalViewModel by activityViewModels()

    inner class BackNodeAdapter :
        AppCompatTextItemAdapter<BackNodeInfo>() {

        override fun bindContent(item: BackNodeInfo): String {
            // A node with a null name shows as a blank row.
            return item.nodeName ?: ""
        }

    }

    private val backNodeAdapter: BackNodeAdapter by lazy {
        BackNodeAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as BackNodeInfo
                piApprovalViewModel.chooseBackNode(item)
                // The qualified this is needed because plain this inside apply is the adapter.
                this@ChooseBackNodeDialogFragment.dismiss()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_fragment_choose_back_node

    override fun initData() {
        binding.dialogFragment = this
        binding.adapter = backNodeAdapter

        // 监听退回节点列表变化
        piApprovalViewModel.listBackNode.observe(viewLifecycleOwner) {
            backNodeAdapter.setList(it)
        }

        // Skipping the fetch when data exists lets a reopened dialog reuse the cached list, which
        // the observer above delivers.
        if (piApprovalViewModel.listBackNode.value.isNullOrEmpty()) {
            piApprovalViewModel.getBackNodeList()
        }
    }
}
