/*
 * A view model lazily loads an EBS tree for the department, section and project read from
 * CurrentSelection. Root items are published on ebsRootNodes. Expanding a node fetches its
 * children through getEbsMiddleNodes or getProcedureNodes, which publish the parent paired with
 * its children on treeNodes, or the parent alone on nodesError when the fetch fails. A child that
 * can still expand carries one LoadingItem as a placeholder child.
 */
package com.selroria.lib_process_inspection.business.tree.ebs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.TreeRepository
import com.selroria.lib_process_inspection.data.EBSTreeItem
import com.selroria.lib_process_inspection.data.ProcedureDetail
import loading.LoadingItem
import com.chad.library.adapter.base.entity.node.BaseNode
import app.selection.CurrentSelection

class PIEBSTreeViewModel(private val repository: TreeRepository) : BaseViewModel() {

    /**
     * These IDs are read once when the view model is built, so later changes to CurrentSelection
     * do not reach these requests.
     */
    private val deptId = CurrentSelection.dept?.id.orEmpty()
    private val sectionId = CurrentSelection.section?.id
    /**
     * With no project selected, 0 is sent as ppid.
     */
    private val ppid = CurrentSelection.project?.ppid ?: 0

    private val _ebsRootNodes = MutableLiveData<List<EBSNode>>()
    val ebsRootNodes: LiveData<List<EBSNode>> get() = _ebsRootNodes

    private val _treeNodes = MutableLiveData<Pair<EBSNode, List<BaseNode>>>()
    val treeNodes: LiveData<Pair<EBSNode, List<BaseNode>>> get() = _treeNodes

    private val _nodesError = MutableLiveData<EBSNode>()
    val nodesError: LiveData<EBSNode> get() = _nodesError

    private val _deletedByEBS = MutableLiveData<EBSNode>()
    val deletedByEBS: LiveData<EBSNode> get() = _deletedByEBS

    fun getEbsRootNodes() {
        // A failure goes to a toast when roots are already shown, keeping the list, and to the
        // list error otherwise.
        fetchWithRefreshing(false, { if (!_ebsRootNodes.value.isNullOrEmpty()) _toastText.value = it else _listError.value = it }) {
            val response = repository.getEbsTree(deptId, ppid, sectionId)
            // Root level shows every item except those of node type 0
            _ebsRootNodes.value = response.filter { it.nodeType != 0 }
                .map { EBSNode(it, level = 0, children = mutableListOf(LoadingItem())) }
                .toMutableList()
        }
    }

    fun getEbsMiddleNodes(node: EBSNode) {
        // On failure the node itself is posted, so the observer knows which expansion failed.
        fetch(handleException = { _nodesError.value = node }) {
            val response = repository.getEbsTree(deptId, ppid, sectionId, node.node.fullPath)
            // Items of node type 2 that are not related have nothing to expand
            val nodeInChildren: ((EBSTreeItem) -> MutableList<BaseNode>) =
                { if (it.nodeType == 2 && it.isRelated != 1) mutableListOf() else mutableListOf(LoadingItem()) }
            // Each child sits one level below its parent, so children of a level 0 root get level
            // 1.
            val mapToChildren: ((EBSTreeItem) -> EBSNode) =
                { EBSNode(it, level = node.level + 1, children = nodeInChildren(it)) }
            val children = response.map(mapToChildren).toMutableList()
            _treeNodes.value = node to children
        }
    }

    fun getProcedureNodes(node: EBSNode) {
        fetch(handleException = { _nodesError.value = node }) {
            // A null fullPath is sent as an empty string.
            val response = repository.getProcedureTemplateByEBS(node.node.fullPath.orEmpty())
            val mapToChildren: ((ProcedureDetail) -> ProcedureNode) = { ProcedureNode(it, node.level + 1) }

            val children = response.map(mapToChildren).toMutableList()
            _treeNodes.value = node to children

            // The empty child list is still published before the toast is shown.
            if (response.isEmpty())
                _toastText.value = "当前ebs节点暂未绑定工序模板"
        }
    }

    fun deleteByComponent(ebsNode: EBSNode) {
        fetchWithLoading {
            // If this call throws, the rest of the block is skipped, so deletedByEBS is not posted
            // and no success toast appears.
            repository.deleteByComponent(ebsNode.node.toComponents())
            _deletedByEBS.value = ebsNode
            _toastText.value = "重置报验成功"
        }
    }
}
