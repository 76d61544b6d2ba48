/*
 * Loads a WBS tree one level at a time and publishes each result through LiveData for the view to
 * apply. Root nodes come first, each with a LoadingItem placeholder child. When a node is
 * expanded, the view calls getWBSMiddleNodes or getProcedureNodes with it. Both post the parent
 * together with its new children to treeNodes, and a failure posts that same parent to nodesError.
 * The department and section ids are read once at construction and sent with every request.
 */
package com.selroria.lib_process_inspection.business.tree.wbs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.TreeRepository
import com.selroria.lib_process_inspection.business.tree.WBSNode
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.Status
import com.selroria.lib_process_inspection.data.StatusByWBSParam
import com.selroria.lib_process_inspection.data.WBSTreeItem

import loading.LoadingItem
import app.selection.CurrentSelection
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * WBS 树 ViewModel
 */
class PIWBSTreeViewModel(private val repository: TreeRepository) : BaseViewModel() {

    /**
     * Read once when the ViewModel is created, so a later change to the current selection is not
     * seen by this instance.
     */
    private val deptId = CurrentSelection.dept?.id ?: ""

    /**
     * May be null and is passed on to the repository unchanged.
     */
    private val sectionId = CurrentSelection.section?.id

    // region WBS 根节点

    private val _wbsRootNodes = MutableLiveData<List<WBSNode>>()
    val wbsRootNodes: LiveData<List<WBSNode>>
        get() = _wbsRootNodes

    fun getWBSRootNodes() {
        // A failed reload only shows a toast while roots are already shown; with no roots, it
        // raises the list error state instead.
        fetchWithRefreshing(false, handleException = {
            if (!_wbsRootNodes.value.isNullOrEmpty()) {
                _toastText.postValue(it)
            } else {
                _listError.postValue(it)
            }
        }) {
            val roots = repository.getWBSTree(deptId, sectionId)
            _wbsRootNodes.postValue(buildWBSRootNodes(roots))
        }
    }

    /**
     * 构建根节点
     *
     * @param items 集合
     */
    private fun buildWBSRootNodes(items: List<WBSTreeItem>): List<WBSNode> {
        return items.map {
            // Every root is placed at level 0 and gets one LoadingItem child, whatever its
            // hasChild flag says.
            WBSNode(it, 0, mutableListOf(LoadingItem()))
        }.toMutableList()
    }

    // endregion WBS 根节点

    // region WBS 中间节点 1

    private val _treeNodes = MutableLiveData<Pair<WBSNode, List<BaseNode>>>()
    val treeNodes: LiveData<Pair<WBSNode, List<BaseNode>>>
        get() = _treeNodes

    /** 错误通知, 保存导致错误的节点 */
    private val _nodesError = MutableLiveData<WBSNode>()
    val nodesError: LiveData<WBSNode>
        get() = _nodesError

    /**
     * 根据父节点请求它的子节点
     *
     * @param node 父节点
     */
    fun getWBSMiddleNodes(node: WBSNode) {
        fetch(handleException = {
            _nodesError.postValue(node)
        }) {
            // Passing the parent id returns only that node's direct children.
            val children = repository.getWBSTree(deptId, sectionId, node.node.id)
            val pair = buildWBSMiddleNodes(node, children)
            _treeNodes.postValue(pair)
        }
    }

    /**
     * 构建中间节点
     *
     * @param items 集合
     */
    private fun buildWBSMiddleNodes(parentNode: WBSNode, items: List<WBSTreeItem>): Pair<WBSNode, List<BaseNode>> {
        val nodes = items.map {
            WBSNode(
                it,
                parentNode.level + 1,
                if (it.hasChild == true || it.isRelated == 1) {
                    mutableListOf(LoadingItem())
                } else {
                    mutableListOf()
                }
            )
        }
        // The parent travels with its children so the observer knows which node to fill.
        return parentNode to nodes.toMutableList()
    }

    // endregion WBS 中间节点 1

    // region 中间节点 2

    private val _updateTreeNodes = MutableLiveData<List<ProcedureNode>>()
    val updateTreeNodes: LiveData<List<ProcedureNode>>
        get() = _updateTreeNodes

    /**
     * 在这里去请求, 若该节点下没有任何绑定的工序模板节点, 则会提示用户
     *
     * @param node 父节点
     */
    fun getProcedureNodes(node: WBSNode) {
        fetch(handleException = {
            _nodesError.postValue(node)
        }) {

            // A null WBS id is sent as an empty string.
            val children = repository.getProcedureTemplateByWBS(deptId, node.node.id ?: "", sectionId)

            val pair = buildProcedureNodes(node, children)
            // The cast holds because buildProcedureNodes always returns a mutable list that
            // contains only ProcedureNode items.
            val procedureNodes = pair.second as MutableList<ProcedureNode>
            // Posted to the same stream as WBS children, even when empty, so the parent's
            // placeholder is still replaced before the toast appears.
            _treeNodes.postValue(pair)
            if (procedureNodes.isEmpty()) {
                _toastText.postValue("当前wbs节点暂未绑定工序模板")
            }
        }
    }

    /**
     * 构建工序模板节点
     *
     * @param items 集合
     */
    private fun buildProcedureNodes(
        parentNode: WBSNode,
        items: List<ProcedureDetail>
    ): Pair<WBSNode, List<BaseNode>> {
        val nodes = items.map {
            ProcedureNode(
                it,
                parentNode.level + 1
            )
        }
        return parentNode to nodes.toMutableList()
    }

    /**
     * Builds one status query per procedure node, each with the WBS id, the procedure id and the
     * current project's ppid, then posts the nodes with their statuses filled in.
     */
    private fun batchStatusByWBS(node: WBSNode, procedureNodes: List<ProcedureNode>) {
        fetch {
            val params = procedureNodes.map { StatusByWBSParam(node.node.id, it.node.id, CurrentSelection.project?.ppid) }
            val status = repository.statusByWBS(params)
            _updateTreeNodes.postValue(bindComponentStatus(status, procedureNodes))
        }
    }

    /**
     * Changes the given nodes in place and returns the same list. An empty status list leaves
     * every existing status untouched.
     */
    private fun bindComponentStatus(status: List<Status>, nodes: List<ProcedureNode>): List<ProcedureNode> {
        if (status.isEmpty()) {
            return nodes
        }

        if (nodes.isEmpty()) {
            return nodes
        }

        // Entries with a null sourceId are dropped. If two entries share a sourceId, associateBy
        // keeps the later one.
        val statusMap = status.filter { it.sourceId != null }.associateBy { it.sourceId }
        // A node with no matching entry is set to null, so statuses [a] against nodes a and b
        // leave b's status null.
        nodes.forEach { item ->
            item.status = statusMap[item.node.id]
        }

        return nodes
    }

    // endregion 中间节点 2

    /** 重置报验成功的 wbs 树节点 */
    private val _deletedByWBS = MutableLiveData<WBSNode>()
    val deletedByWBS: LiveData<WBSNode>
        get() = _deletedByWBS

    /**
     * The node is posted and the toast shown only after the repository call returns without
     * throwing.
     */
    fun deleteByWBS(wbsNode: WBSNode) {
        fetchWithLoading {
            repository.deleteByWBS(wbsNode.node.id ?: "")
            _deletedByWBS.postValue(wbsNode)
            _toastText.postValue("重置报验成功")
        }
    }
}
