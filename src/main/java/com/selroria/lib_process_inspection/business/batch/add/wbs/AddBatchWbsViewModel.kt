/*
 * Loads the components that can still be tied to a WBS item and procedure. It turns their
 * ☎-separated full paths into a check tree under a single "全部" root, and turns checked nodes back
 * into Component lists for a new batch. getAvailableBimList fetches and filters the data, then
 * buildBIMNodes fills pathMap and fullPathBIMItemMap, which recursiveBIMNodes reads to create the
 * nodes. UI toggles go through updateBIMNodeStatus, which sets the status on every descendant and
 * recomputes every ancestor. getSelectedBIMList reads the tree published in bimNodes, so it sees
 * nodes only after a load has finished.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.business.batch.BatchRepository
import com.selroria.lib_process_inspection.data.AddBatchParam
import com.selroria.lib_process_inspection.data.BIMItem
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.Component

import app.selection.CurrentSelection
import checkstate.CheckStatus

class AddBatchWbsViewModel(
    private val repository: BatchRepository
) : BaseViewModel() {

    // 已经关联过的构件
    private var components: List<Component>? = null

    /**
     * Filled by recursiveBIMNodes with every node built as CHECKED, so getAvailableBimList can
     * recompute their ancestors once the whole tree exists; ancestors can't be settled while
     * building because later siblings are not created yet.
     */
    private var needUpdateParentStatusBIMNodes = mutableListOf<BIMNode>()

    /**
     * Maps a parent path, starting with "全部" and joined by ☎, to the names of its direct children
     * in insertion order; recursiveBIMNodes looks up a node's fullPath here to find its children.
     */
    private val pathMap = mutableMapOf<String, MutableSet<String>>("全部" to LinkedHashSet())

    /**
     * Keyed by "全部☎" plus an item's fullPath, the same form recursiveBIMNodes builds for a node,
     * so a node gets a BIMItem only when its path equals some item's full path.
     */
    private val fullPathBIMItemMap = mutableMapOf<String, BIMItem>()

    private val _bimNodes = MutableLiveData<List<BIMNode>>()
    val bimNodes: LiveData<List<BIMNode>>
        get() = _bimNodes

    /**
     * Refilled by getSelectedBIMList on each call; getSelectedComponents returns this same list
     * without rebuilding it.
     */
    private val selectedComponents = mutableListOf<Component>()

    private val _addedBatch = MutableLiveData<Batch>()
    val addedBatch: LiveData<Batch>
        get() = _addedBatch


    /**
     * 获取可关联的构件：去除已被其它批次关联、且不属于当前关联的构件 handle，
     * 再根据剩余构件构建构件树。
     */
    fun getAvailableBimList(wbsId: String, procedureId: String) {
        // An error goes to _listError while no tree is shown yet, and only to a toast when nodes
        // are already displayed, so a failed refresh keeps the current list visible.
        fetchWithRefreshing(needToast = false, handleException = {
            if (_bimNodes.value.isNullOrEmpty()) {
                _listError.value = it
            } else {
                _toastText.value = it
            }
        }) {

            val deptId = CurrentSelection.dept?.id.orEmpty()

            val sectionId = CurrentSelection.section?.id

            // Without a selected project, both repository calls receive ppid 0.
            val ppid = CurrentSelection.project?.ppid ?: 0

            // 当前关联的构件 handles
            val currentRelatedHandles = components
                ?.mapNotNull {
                    it.componentId
                } ?: emptyList()

            // 所有已关联的构件 handles
            val allRelatedHandles = repository.getRelatedBimList(wbsId, procedureId, ppid)
                .mapNotNull { it.componentId }

            // 过滤掉已被关联、但不属于当前关联的构件
            val bimList = repository.getEBSByWBS(deptId, wbsId, ppid, sectionId).map { bimItem ->
                bimItem.handles = bimItem.handles
                    ?.toMutableList()
                    ?.filter { handle ->
                        // 当前关联的，不用管
                        if (currentRelatedHandles.contains(handle)) {
                            // Example: with current handles [h1] and related handles [h1, h2], an
                            // item holding [h1, h2, h3] keeps [h1, h3], because h2 is related
                            // elsewhere.
                            true
                        } else {
                            // 当前未关联，但是整体被关联了，则需要进行过滤
                            !allRelatedHandles.contains(handle)
                        }
                    }
                bimItem
            }.filter {
                // Items whose handles are null or were all filtered out are left out of the tree
                // entirely.
                !it.handles.isNullOrEmpty()
            }

            if (bimList.isEmpty()) {
                // With nothing left, an empty list is posted instead of a tree holding only the
                // "全部" root.
                _bimNodes.value = mutableListOf()
            } else {
                // 获取构件树节点
                val bimNodes = buildBIMNodes(bimList)

                // 更新已选中节点的全部父节点的状态
                needUpdateParentStatusBIMNodes.forEach {
                    // Runs only after buildBIMNodes returns, since a parent's status depends on
                    // all of its children, which exist only once recursion is complete.
                    updateParentStatus(it.parent)
                }

                _bimNodes.value = bimNodes
            }
        }
    }

    /**
     * Example: fullPath "A☎B☎C" stores the item under "全部☎A☎B☎C", adds A under "全部", B under
     * "全部☎A" and C under "全部☎A☎B"; the nodes for A and A☎B get no BIMItem unless another item has
     * exactly that path.
     */
    private fun buildBIMNodes(bimList: List<BIMItem>): List<BIMNode> {
        pathMap.clear()
        pathMap["全部"] = LinkedHashSet()
        fullPathBIMItemMap.clear()

        bimList.forEach {
            fullPathBIMItemMap["全部" + "☎" + (it.fullPath
                    ?: "")] = it

            val fullPathList = it.fullPath?.split("☎")

            if (fullPathList.isNullOrEmpty()) {
                return@forEach
            }

            // A one-segment path becomes a direct child of the root.
            if (fullPathList.size == 1) {
                pathMap["全部"]?.add(fullPathList[0])
                return@forEach
            }

            // 以父路径为 key，记录其直接子节点名称
            fullPathList.forEachIndexed { fullPathIndex, fullPath ->
                if (fullPathIndex == 0) {
                    pathMap["全部"]?.add(fullPath)
                } else if (fullPathIndex < fullPathList.size) {
                    // The first fullPathIndex segments form this segment's parent path, prefixed
                    // with the root so keys match node fullPaths built in recursiveBIMNodes.
                    val pathList = fullPathList.take(fullPathIndex).toMutableList()

                    pathList.add(0, "全部")

                    val key = pathList.joinToString(separator = "☎")
                    if (pathMap.containsKey(key)) {
                        pathMap[key]?.add(fullPath)
                    } else {
                        pathMap[key] = mutableSetOf(fullPath)
                    }
                }
            }
        }

        // The root's fullPath "全部" is the key under which top-level names were stored.
        val rootBIMNode = BIMNode("全部", "全部")

        recursiveBIMNodes(rootBIMNode)

        return listOf(rootBIMNode)
    }

    /**
     * Depth-first: each child is fully expanded before the next sibling is mapped, and a path with
     * no pathMap entry becomes a leaf.
     */
    private fun recursiveBIMNodes(parent: BIMNode) {
        val childStringSet = pathMap[parent.fullPath]

        if (!childStringSet.isNullOrEmpty()) {

            val childBIMNodes = childStringSet.map {

                val fullPath = if (parent.fullPath.isBlank()) {
                    it
                } else {
                    "${parent.fullPath}☎$it"
                }

                val bimItem = fullPathBIMItemMap[fullPath]

                // A node starts checked when some already-related component matches its BIMItem's
                // parentPath and name.
                val isChecked = components?.any { component ->
                    component.componentPath == bimItem?.parentPath && component.componentName == bimItem?.name
                } ?: false

                BIMNode(
                    name = it,
                    fullPath = fullPath,
                    parent = parent,
                    node = bimItem,
                    status = if (isChecked) {
                        CheckStatus.CHECKED
                    } else {
                        CheckStatus.UNCHECKED
                    }
                ).apply {
                    if (status == CheckStatus.CHECKED) {
                        needUpdateParentStatusBIMNodes.add(this)
                    }

                    recursiveBIMNodes(this)
                }
            }

            // Children are attached only after all of them are built, so parent.children stays
            // empty while its descendants recurse.
            parent.children.addAll(childBIMNodes)
        }
    }

    /**
     * A partly checked node counts as unchecked here and becomes fully CHECKED; the whole subtree
     * then takes the same status and every ancestor is recomputed up to the root.
     */
    fun updateBIMNodeStatus(bimNode: BIMNode) {
        val newStatus = when (bimNode.status) {
            CheckStatus.UNCHECKED, CheckStatus.PART_CHECKED -> {
                CheckStatus.CHECKED
            }
            CheckStatus.CHECKED -> {
                CheckStatus.UNCHECKED
            }
        }

        bimNode.status = newStatus

        updateChildrenStatus(bimNode, newStatus)
        updateParentStatus(bimNode.parent)
    }

    private fun updateChildrenStatus(bimNode: BIMNode, newStatus: CheckStatus) {
        bimNode.children.forEach {
            val node = it as BIMNode
            node.status = newStatus

            updateChildrenStatus(node, newStatus)
        }
    }

    /**
     * Recomputes each ancestor in turn from its children, so a change at a leaf can alter every
     * level up to the root.
     */
    private fun updateParentStatus(bimNode: BIMNode?) {
        bimNode?.let {
            it.status = getParentNodeStatus(it)

            updateParentStatus(it.parent)
        }
    }

    /**
     * Example: children CHECKED and UNCHECKED give PART_CHECKED, and all CHECKED give CHECKED. A
     * node with no children matches the first branch, because all on an empty list is true, and
     * comes out UNCHECKED.
     */
    private fun getParentNodeStatus(bimNode: BIMNode): CheckStatus {
        return when {
            bimNode.children.all { (it as BIMNode).status == CheckStatus.UNCHECKED } -> {
                CheckStatus.UNCHECKED
            }
            bimNode.children.all { (it as BIMNode).status == CheckStatus.CHECKED } -> {
                CheckStatus.CHECKED
            }
            else -> CheckStatus.PART_CHECKED
        }
    }

    fun getSelectedComponents(): List<Component> {
        return selectedComponents
    }

    /**
     * Adds one Component per handle of every checked node that has a BIMItem; an empty result
     * posts a toast and returns null, so callers must treat null as nothing selected.
     */
    fun getSelectedBIMList(): List<Component>? {
        selectedComponents.clear()

        val parentPathComponentMap = LinkedHashMap<String, MutableSet<String>>()

        _bimNodes.value?.firstOrNull()?.let { rootBIMNode ->
            recursiveSelectedBIMList(selectedComponents, parentPathComponentMap, rootBIMNode)
        }

        return if (selectedComponents.isEmpty()) {
            _toastText.value = "至少选择一个构件"
            return null
        } else {
            selectedComponents
        }
    }

    private fun recursiveSelectedBIMList(
        selectedComponents: MutableList<Component>,
        parentPathComponentMap: LinkedHashMap<String, MutableSet<String>>,
        bimNode: BIMNode
    ) {
        bimNode.children.forEach {
            val childNode = it as BIMNode
            // Recursion continues below every child whatever its status, so a checked node and
            // each checked descendant with an item contribute their own handles.
            if (childNode.status == CheckStatus.CHECKED) {
                childNode.node?.let { bimItem ->
                    val parentPath = bimItem.parentPath.orEmpty()
                    val componentName = bimItem.name.orEmpty()

                    if (parentPathComponentMap.containsKey(parentPath)) {
                        parentPathComponentMap[parentPath]?.add(componentName)
                    } else {
                        parentPathComponentMap[parentPath] = mutableSetOf(componentName)
                    }

                    val components = bimItem.handles?.map { handle ->
                        Component(
                            componentId = handle,
                            componentName = bimItem.name,
                            componentPath = bimItem.parentPath
                        )
                    } ?: emptyList()

                    selectedComponents.addAll(components)
                }
            }

            recursiveSelectedBIMList(selectedComponents, parentPathComponentMap, childNode)
        }
    }

    fun addBatch(addParam: AddBatchParam) {
        // The Batch is built locally from the request plus the id the repository returns, then
        // posted through addedBatch.
        fetchWithLoading {
            val batchId = repository.addBatch(addParam)
            val batch = Batch().apply {
                id = batchId
                name = addParam.name
                components = addParam.components
            }
            _addedBatch.value = batch
        }
    }
}
