package com.selroria.lib_process_inspection.business.tree.ebs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.TreeRepository
import com.selroria.lib_process_inspection.data.EBSTreeItem

import loading.LoadingItem
import app.selection.CurrentSelection
import com.chad.library.adapter.base.entity.node.BaseNode

class PIEBSTreeViewModelV2(private val repository: TreeRepository) : BaseViewModel() {
    /**
     * These values are read once, when the view model is built. With nothing selected they fall
     * back to an empty dept id, a null section and a ppid of 0.
     */
    private val deptId = CurrentSelection.dept?.id ?: ""
    private val sectionId: String? = CurrentSelection.section?.id
    private val ppid = CurrentSelection.project?.ppid ?: 0
    /**
     * Maps a parent's joined path to the names of its child segments. The set drops repeats when
     * many items share the same ancestors.
     */
    private val pathMap = linkedMapOf<String, MutableSet<String>>()
    private val fullPathEBSTreeItemMap = linkedMapOf<String, EBSTreeItem>()
    private val _ebsNodes = MutableLiveData<MutableList<EBSNode>>()
    val ebsNodes: LiveData<MutableList<EBSNode>>
        get() = _ebsNodes

    fun getFullEbsTree() {
        // An error goes to _listError only while no tree is shown yet. Once a tree is shown, the
        // error appears as a toast and the existing tree stays on screen.
        fetchWithRefreshing(false, { error ->
            if (_ebsNodes.value.isNullOrEmpty()) {
                _listError.value = error
            } else {
                _toastText.value = error
            }
        }, {
            val result = repository.getFullEbsTree(deptId, ppid, sectionId)

            // Skip items whose node type is 0
            val ebsTree = result.filter { item -> item.nodeType != 0 }
            if (ebsTree.isEmpty()) {
                _ebsNodes.value = mutableListOf()
            } else {
                _ebsNodes.value = buildEBSNodes(ebsTree)
            }
        })
    }


    private fun buildEBSNodes(ebsTreeItems: List<EBSTreeItem>): MutableList<EBSNode> {
        val roots = mutableListOf<EBSNode>()
        pathMap.clear()
        fullPathEBSTreeItemMap.clear()

        ebsTreeItems.forEach { item ->
            fullPathEBSTreeItemMap[item.fullPath ?: ""] = item
            val fullPathList = item.fullPath?.split("\u260e")
            if (fullPathList.isNullOrEmpty()) return@forEach
            if (fullPathList.size == 1) {
                roots.add(EBSNode(item, 0))
            } else {
                // Register each path segment as a child of its parent path
                fullPathList.forEachIndexed { index, segment ->
                    if (index > 0) {
                        val key = fullPathList.subList(0, index).joinToString("\u260e")
                        if (pathMap.containsKey(key)) {
                            pathMap[key]?.add(segment)
                        } else {
                            pathMap[key] = mutableSetOf(segment)
                        }
                    }
                }
            }
        }


        // Recursion starts only after every item is mapped, because a child may come before its
        // parent in the list.
        roots.forEach {
            recursiveEBSNodes(it)
        }
        return roots
    }

    private fun recursiveEBSNodes(parent: EBSNode) {
        val children = pathMap[parent.node.fullPath]
        if (children.isNullOrEmpty()) {
            // A leaf with isRelated == 1 gets a LoadingItem child instead of having no children.
            if (parent.node.isRelated == 1) {
                parent.children.add(LoadingItem())
            }
            return
        }
        parent.children.addAll(children.mapNotNull {
            // This rebuilds the child's full path so it can be looked up. A segment with no
            // matching item is dropped by mapNotNull, along with its whole subtree.
            val fullPath = if (parent.node.fullPath.isNullOrBlank()) it
            else parent.node.fullPath + "\u260e" + it
            fullPathEBSTreeItemMap[fullPath]?.let { item -> EBSNode(item, parent.level + 1) }?.apply {
                recursiveEBSNodes(this)
            }
        })
    }

    private val _treeNodes = MutableLiveData<Pair<EBSNode, MutableList<BaseNode>>>()
    val treeNodes: LiveData<Pair<EBSNode, MutableList<BaseNode>>>
        get() = _treeNodes

    private val _nodesError = MutableLiveData<EBSNode?>()
    val nodesError: LiveData<EBSNode?>
        get() = _nodesError

    fun getProcedureNodes(node: EBSNode) {
        // On failure, the node itself is emitted so the observer knows which node failed.
        fetch(handleException = {
            _nodesError.value = node
        }) {
            //获取对应节点的工序模板数据
            val result = repository.getProcedureTemplateByEBS(node.node.name ?: "")

            // An empty result is still published for the node, and the toast follows.
            _treeNodes.value = node to
                result.map {
                    ProcedureNode(
                        it,
                        node.level + 1
                    )
                }.toMutableList<BaseNode>()

            if (result.isEmpty()) {
                _toastText.value = "当前ebs节点暂未绑定工序模板"
            }
        }


    }

    private val _deletedByEBS = MutableLiveData<EBSNode>()
    val deletedByEBS: LiveData<EBSNode>
        get() = _deletedByEBS

    /**
     * 按构件删除
     */
    fun deleteByComponent(ebsNode: EBSNode) {

        fetchWithLoading {
            repository.deleteByComponent(ebsNode.node.toComponents())
            // These values are set only after deleteByComponent returns without throwing.
            _deletedByEBS.value = ebsNode
            _toastText.value = "重置报验成功"
        }
    }
}
