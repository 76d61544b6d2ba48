/*
 * Shows a lazily loaded WBS tree and routes taps on its leaves to the inspection list. Root nodes
 * come from the view model on start or on pull-to-refresh. Expanding a node whose only child is a
 * LoadingItem asks the view model for its children, and the result replaces that placeholder in
 * the adapter. Tapping a procedure builds the ancestor path and the preceding sequential procedure
 * id for the next screen. The more button records the tapped WBS node and opens a reset action
 * that confirms before calling the view model.
 */
package com.selroria.lib_process_inspection.business.tree.wbs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.BaseNodeAdapter
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.WBSNode
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.PiWbsTreeBinding
import dagger.hilt.android.AndroidEntryPoint
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog
import app.ui.extensions.fillData
import app.ui.extensions.fillError
import loading.LoadingItem
import app.extensions.router
import app.selection.CurrentSelection

@AndroidEntryPoint
class PIWBSTreeActivity : Hilt_PIWBSTreeActivity<PiWbsTreeBinding>() {

    /**
     * Read once when the activity is constructed; the section name wins and the department name is
     * the fallback.
     */
    private val title = CurrentSelection.section?.name ?: CurrentSelection.dept?.name

    override fun getLayoutId() = R.layout.activity_pi_wbs_tree

    private val treeViewModel: PIWBSTreeViewModel by viewModels()

    /**
     * Set by the more-button click just before the sheet opens, then read by deleteByWBS when the
     * reset action is picked.
     */
    private var moreActionNode: WBSNode? = null
    private val moreDialog: ActionSheetDialog by lazy {
        ActionSheetDialog(
            this@PIWBSTreeActivity, mapOf(
                ActionItem("重置报验", ActionLevel.DANGEROUS) to { deleteByWBS() }
            )
        )
    }

    /**
     * No lock is needed because the adapter is only touched from onCreate, click listeners and
     * LiveData observers, which all run on the main thread.
     */
    private val treeAdapter: PIWBSTreeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PIWBSTreeAdapter().apply {
            // 处理点击
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                when (item) {
                    is ProcedureNode -> {
                        // Gives the flat-list index of the procedure's owning WBS node, or -1 when
                        // there is none.
                        val itemIndex = (adapter as BaseNodeAdapter).findParentNode(item)
                        if (itemIndex == -1) return@setOnItemClickListener
                        val parentNode = adapter.getItemOrNull(itemIndex)?.let { it as WBSNode }
                            ?: return@setOnItemClickListener

                        // Starts with the owning node, and getComponentPath then prepends each
                        // ancestor, root first. Under root A > B > C, the list goes from [C] to
                        // [B, C] to [A, B, C], which joins to "A☎B☎C".
                        val paths = arrayListOf(parentNode.node.name ?: "")
                        getComponentPath(parentNode, paths)
                        val subSection = paths.joinToString("☎")

                        router("/process_inspection/PIListActivity") {
                            withParcelable("wbs", WbsBasicInfo(parentNode.node.id ?: "", parentNode.node.name ?: "", subSection))
                            withParcelable("procedureDetail", item.node)
                            withString("lastProcedureId", getLastNonParallelProcedureId(parentNode, item) ?: "")
                        }
                    }
                    is WBSNode -> {
                        // Toggling first means isExpanded already holds the new state, so children
                        // are fetched only on expand, and only while the LoadingItem placeholder
                        // is the sole child.
                        expandOrCollapse(position)
                        if (item.node.hasChild == true) {
                            // 展开时请求子节点
                            if (item.isExpanded && item.childNode?.size == 1 && item.childNode[0] is LoadingItem) {
                                treeViewModel.getWBSMiddleNodes(item)
                            }
                        } else {
                            if (item.isExpanded && item.childNode?.size == 1 && item.childNode[0] is LoadingItem) {
                                // 展开时请求子节点
                                treeViewModel.getProcedureNodes(item)
                            }
                            // An empty list means the procedures have loaded and there are none.
                            // The toast appears on every tap of such a node.
                            if (item.childNode?.isEmpty() == true) {
                                showToast("当前wbs节点暂未绑定工序模板")
                            }
                        }
                    }
                    else -> {}
                }
            }
            // 处理点击子视图
            addChildClickViewIds(R.id.iv_more)
            setOnItemChildClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                when (item) {
                    is WBSNode -> {
                        moreActionNode = item
                        moreDialog.show()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.adapter = treeAdapter
        binding.topBarWbsTree.titleTv.text = title

        binding.srlWbsTree.setOnRefreshListener { treeViewModel.getWBSRootNodes() }

        treeViewModel.refreshing.observe(this) {
            binding.srlWbsTree.isRefreshing = it
        }
        treeViewModel.loading.observe(this) {
            if (it) showBusyIndicator() else dismissBusyIndicator()
        }
        treeViewModel.toastText.observe(this) {
            showToast(it)
        }
        treeViewModel.listError.observe(this) {
            treeAdapter.fillError(it) { treeViewModel.getWBSRootNodes() }
        }
        treeViewModel.wbsRootNodes.observe(this) {
            treeAdapter.fillData(it)
            // Pull-to-refresh is switched off once any roots have loaded, so it is only available
            // while the list is empty or has failed.
            if (it?.isNotEmpty() == true) binding.srlWbsTree.isEnabled = false
        }
        treeViewModel.treeNodes.observe(this) {
            // first is the parent node and second is its loaded children, which replace the
            // placeholder.
            treeAdapter.nodeReplaceChildData(it.first, it.second)
        }
        // When loading a node's children fails, the node is collapsed if it is still open.
        treeViewModel.nodesError.observe(this) {
            if (it.isExpanded) {
                treeAdapter.collapse(treeAdapter.getItemPosition(it))
            }
        }
        treeViewModel.updateTreeNodes.observe(this) {
            it.forEach { node ->
                val index = treeAdapter.getItemPosition(node)
                // -1 means the node is not in the visible flat list, for example under a collapsed
                // ancestor, so it is skipped.
                if (index != -1) treeAdapter.notifyItemChanged(index)
            }
        }
        treeViewModel.deletedByWBS.observe(this) {
            it as WBSNode
        }

        // Called after every observer is registered, so the first results are not missed.
        treeViewModel.getWBSRootNodes()
    }

    /**
     * Recursion stops at a root, where findParentNode gives -1, or at a parent that is not a
     * WBSNode.
     */
    private fun getComponentPath(wbsNode: WBSNode, path: ArrayList<String>) {
        val parentIndex = treeAdapter.findParentNode(wbsNode)
        if (parentIndex != -1) (treeAdapter.getItem(parentIndex) as? WBSNode)?.also {
            path.add(0, it.node.name ?: "")
            getComponentPath(it, path)
        }
    }

    /**
     * Returns the id of the nearest earlier sibling that is not parallel, and assumes every child
     * is a ProcedureNode. With children [P1, P2(parallel), P3], tapping P3 filters the list to
     * [P1, P3], so it returns P1's id. Tapping P2 or P1 returns null.
     */
    private fun getLastNonParallelProcedureId(wbsNode: WBSNode, node: ProcedureNode): String? {
        if (node.node.isParallel == 1) return null
        val children = wbsNode.childNode ?: return null
        if (children.isEmpty() || !children.contains(node)) return null
        val firstChild = children.first() as ProcedureNode
        // This compares the node data, so the first child never has a predecessor.
        if (firstChild.node == node.node) return null
        val procedures = children.filter {
            val node = (it as ProcedureNode).node
            node.isParallel != 1
        }
        val index = procedures.indexOf(node)
        if (index < 0) return null
        if (index == 0) return null
        return (procedures[index - 1] as ProcedureNode).node.id
    }

    /**
     * Resets the node captured when the sheet opened, but only after the user confirms.
     */
    private fun deleteByWBS() {
        moreActionNode?.also { node ->
            AlertDialog.Builder(this)
                .setTitle("重置")
                .setMessage("该分项/子分项下所有工序将被重置，重置后所有工序均为未报验状态")
                .setPositiveButton("重置") { _, _ ->
                    treeViewModel.deleteByWBS(node)
                }
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true)
        }
    }
}
