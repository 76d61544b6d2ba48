/*
 * Shows an EBS tree whose children load lazily. Root nodes are requested on create, on
 * pull-to-refresh and on error retry. Tapping an EBS node toggles it; when that opens a node whose
 * only child is a LoadingItem placeholder, the view model is asked for procedures (type 2) or
 * further EBS nodes, and the reply arrives through treeNodes. Tapping a procedure opens the
 * inspection list with its EBS parent stored in CurrentSelection. The more icon stores its node in
 * moreActionNode before the action sheet opens, because deleteByEBS reads it from there.
 */
package com.selroria.lib_process_inspection.business.tree.ebs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseNodeAdapter
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.databinding.EbsTreeActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import ui.dialog.ActionItem
import ui.dialog.ActionLevel
import ui.dialog.ActionSheetDialog
import app.ui.extensions.fillError
import app.ui.extensions.fillData
import app.ui.extensions.setOnItemChildClickListenerEx
import loading.LoadingItem
import app.extensions.routeTo
import app.selection.CurrentSelection

@AndroidEntryPoint
class PIEBSTreeActivity : Hilt_PIEBSTreeActivity<EbsTreeActivityBinding>() {

    /**
     * Read once when the activity is constructed. The section name wins over the department name,
     * and the title is null if neither is set.
     */
    private val title = CurrentSelection.section?.name ?: CurrentSelection.dept?.name
    private val treeViewModel: PIEBSTreeViewModel by viewModels()

    /**
     * Stays set after the dialog closes, until another more icon is tapped.
     */
    internal var moreActionNode: EBSNode? = null

    /**
     * Built on first use and reused, so every later tap shows the same sheet.
     */
    internal val moreDialog by lazy {
        ActionSheetDialog(
            this, mapOf(
                ActionItem("重置报验", ActionLevel.DANGEROUS) to {
                    deleteByEBS()
                }
            )
        )
    }

    internal val treeAdapter: PIEBSTreeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PIEBSTreeAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val node = (adapter as BaseNodeAdapter).getItem(position)
                if (node is EBSNode) {
                    // The toggle runs before the checks, so isExpanded already holds the new state
                    // and a fetch starts only on the tap that opens the node.
                    expandOrCollapse(position)
                    when (node.node.nodeType) {
                        // 类型为2的节点下挂接工序
                        2 -> {
                            // A lone LoadingItem means the children were never fetched. Once
                            // treeNodes replaces them, reopening the node does not fetch again.
                            if (node.isExpanded && node.childNode.size == 1 && node.childNode[0] is LoadingItem) {
                                treeViewModel.getProcedureNodes(node)
                            }
                            // This check does not depend on expansion, so the toast appears on
                            // both open and close while the list is empty.
                            if (node.childNode.isEmpty()) {
                                showToast("当前ebs节点暂未绑定工序模板")
                            }
                        }
                        else -> {
                            if (node.isExpanded && node.childNode.size == 1 && node.childNode[0] is LoadingItem) {
                                treeViewModel.getEbsMiddleNodes(node)
                            }
                        }
                    }
                } else if (node is ProcedureNode) {
                    // findParentNode gives the parent's position, and the cast expects every
                    // procedure row to sit under an EBSNode.
                    val ebsParent = adapter.getItem(adapter.findParentNode(node)) as EBSNode
                    routeTo("/process_inspection/PIListActivity") {
                        with(CurrentSelection) {
                            ebsTreeItem = ebsParent.node
                        }
                        withParcelable("procedureDetail", node.node)
                        // An empty string stands for "no previous procedure".
                        withString("lastProcedureId", getLastNonParallelProcedureId(ebsParent, node) ?: "")
                    }
                }
            }

            setOnItemChildClickListenerEx { node ->
                if (node is EBSNode) {
                    moreActionNode = node
                    moreDialog.show()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_pi_ebs_tree

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.adapter = treeAdapter
        binding.run {
            topBarEbsTree.titleTv.text = title
            srlEbsTree.setOnRefreshListener {
                treeViewModel.getEbsRootNodes()
            }
        }

        treeViewModel.run {
            refreshing.observe(this@PIEBSTreeActivity) {
                binding.srlEbsTree.isRefreshing = it
            }
            loading.observe(this@PIEBSTreeActivity) {
                if (it) showBusyIndicator() else dismissBusyIndicator()
            }
            toastText.observe(this@PIEBSTreeActivity) {
                showToast(it)
            }
            listError.observe(this@PIEBSTreeActivity) { err ->
                treeAdapter.fillError(err) {
                    treeViewModel.getEbsRootNodes()
                }
            }
            ebsRootNodes.observe(this@PIEBSTreeActivity) {
                treeAdapter.fillData(it)
                // After roots arrive, pull-to-refresh is switched off. Refreshing then works only
                // while the list is empty.
                if (!it.isNullOrEmpty()) binding.srlEbsTree.isEnabled = false
            }
            treeNodes.observe(this@PIEBSTreeActivity) {
                // first is the parent node and second is its new child list.
                treeAdapter.nodeReplaceChildData(it.first, it.second)
                // 延时刷新父节点
                ThreadUtils.runOnUiThreadDelayed({
                    // The parent row is rebound after 150 ms. Its position is looked up when the
                    // delay ends, not when it is scheduled.
                    treeAdapter.notifyItemChanged(treeAdapter.getItemPosition(it.first))
                }, 150)
            }
            nodesError.observe(this@PIEBSTreeActivity) {
                // Collapsing on failure means the next tap expands the node again and repeats the
                // placeholder check.
                if (it.isExpanded) {
                    treeAdapter.collapse(treeAdapter.getItemPosition(it))
                }
            }
            deletedByEBS.observe(this@PIEBSTreeActivity, DeletedByEbsObserver<EBSNode>())
            getEbsRootNodes()
        }
    }

    /**
     * 获取前一个未并行工序的id
     * 如果前一个工序为空，则返回null
     */
    internal fun getLastNonParallelProcedureId(ebsNode: EBSNode, node: ProcedureNode): String? {
        // 并行工序没有上一个工序
        if (node.node.isParallel == 1) return null

        val procedure = ebsNode.childNode as? List<ProcedureNode> ?: return null
        if (procedure.isEmpty() || !procedure.contains(node)) return null
        // Example: children [A, B(parallel), C]. Tapping A gives null from this check. Tapping B
        // gives null from the parallel check. Tapping C filters to [A, C], so index 1 returns A's
        // id.
        return if (procedure.first().node == node.node) null
        else procedure.filterNot {
            it.node.isParallel == 1
        }.run {
            indexOf(node).takeIf { it >= 0 }?.let { index ->
                if (index == 0) null else this[index - 1].node.id
            }
        }
    }

    // 由EBS重置报验
    internal fun deleteByEBS() {
        // Nothing happens if no node was chosen. The reset request is sent only from the positive
        // button.
        moreActionNode?.let {
            AlertDialog.Builder(this)
                    .setTitle("重置")
                    .setMessage("该构件下下所有工序将被重置，重置后所有工序均为未报验状态")
                    .setPositiveButton("重置") { _, _ ->
                        treeViewModel.deleteByComponent(it)
                    }
                    .setNegativeButton("取消", null)
                    .show()
                    .apply { setCanceledOnTouchOutside(true) }
        }
    }

}
