/*
 * Builds an in-memory organization tree from a flat list of BranchCompNode records and keeps
 * lookup maps next to it, one by org ID and one by parent ID, each kept twice with the same
 * entries and the same list instances. buildTree clears all state, creates the root from the
 * root-type node, then buildChildren attaches matching children depth-first from one shared
 * working list. selectDefaultOrg then picks the current org for SessionCache. Because it clears
 * and rebuilds everything, a new buildTree call replaces the previous tree completely.
 */
package app.cache

import app.cache4.LastOrgStore
import app.extensions.toArrayList
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.events.BranchCompNode

/**
 * 组织树缓存
 */
object OrgTreeCache {
    /**
     * 根OrgInfo
     */
    var rootOrg: OrgInfo? = null
        /**
         * Assigned only after the whole tree is built, so it stays null while building and when
         * the input has no root-type node.
         */
        private set

    /**
     * 可以快速获取指定节点的子节点列表
     *
     * K父节点ID
     * V该父节点拥有的子节点列表
     */
    val childrenByParentId = mutableMapOf<String, MutableList<OrgInfo>>()

    /**
     * 建立索引，通过组织ID快速找到OrgInfo
     */
    val orgById = mutableMapOf<String, OrgInfo>()

    /**
     * 可以快速获取指定节点的子节点列表
     *
     * K父节点ID
     * V该父节点拥有的子节点列表
     */
    val childrenByParentIdHash = hashMapOf<String, MutableList<OrgInfo>>()

    /**
     * 建立索引，通过组织ID快速找到OrgInfo
     */
    val orgByIdHash = hashMapOf<String, OrgInfo>()

    @JvmStatic
    fun buildTree(branchCompNodes: List<BranchCompNode>?) {
        // Null or empty input returns before anything is cleared, so the previous tree and maps
        // remain in place.
        if (branchCompNodes == null || branchCompNodes.isEmpty()) {
            return
        }
        childrenByParentId.clear()
        orgById.clear()
        childrenByParentIdHash.clear()
        orgByIdHash.clear()
        rootOrg = null
        // With no root-type node the maps stay cleared, rootOrg stays null, and selectDefaultOrg
        // is not called.
        val rootNode = branchCompNodes.find { it.type == BranchCompNode.NODE_TYPE_ROOT } ?: return
        val root = OrgInfo(rootNode.orgName, rootNode.orgId, rootNode.parentId, 0)
        orgById[root.id] = root
        orgByIdHash[root.id] = root
        // Drops the root and the node whose orgId equals that fixed string, so neither can be
        // attached as a child.
        val remainder = branchCompNodes.filter { it.type != BranchCompNode.NODE_TYPE_ROOT && it.orgId != "my attention project" }

        // The copy is mutable because buildChildren removes each consumed node from it through its
        // iterator.
        buildChildren(root, remainder.toMutableList())

        rootOrg = root
        selectDefaultOrg()
    }

    private fun buildChildren(parent: OrgInfo, branchCompNodes: MutableList<BranchCompNode>?) {
        if (!branchCompNodes.isNullOrEmpty()) {
            val iterator = branchCompNodes.iterator()
            while (iterator.hasNext()) {
                val node = iterator.next()
                // Nodes whose parentId matches no built node are never attached and remain in the
                // working list.
                if (node.parentId == parent.id) {
                    val childNode = OrgInfo(node.orgName, node.orgId, node.parentId, getOrgType(node))
                    // A department of data type 2 with units gets type-4 children built from
                    // unitInfoList, parented by its orgId. These children are indexed by ID here.
                    // Any matching nodes found later are added after them and sorted together with
                    // them.
                    if (node.deptInfo?.deptDataType == 2 && node.unitInfoList.isNotEmpty()) {
                        val lastSections = node.unitInfoList?.map {
                            OrgInfo(it.name, it.nodeId, node.orgId, 4).also { section ->
                                orgById[section.id] = section
                                orgByIdHash[section.id] = section
                            }
                        }?.toMutableList()
                        childNode.children = lastSections
                    }
                    (parent.children ?: arrayListOf<OrgInfo>().also {
                        parent.children = it
                    }).add(childNode)

                    orgById[childNode.id] = childNode
                    orgByIdHash[childNode.id] = childNode
                    // Removing the node shrinks the shared list, so deeper recursion never
                    // reconsiders it.
                    iterator.remove()
                }
            }
        }
        // The sort is stable and ranks by compareOrgs. For example, input types [4,2,1,3] rank
        // [4,3,1,3] and sort to 1,2,3,4, with 2 kept ahead of 3 by input order.
        parent.children?.sortWith(Comparator { first, second -> compareOrgs(first, second) })

        // Only non-empty child lists are registered, so leaf IDs have no entry in either children
        // map.
        parent.children?.takeIf { it.isNotEmpty() }?.let {
            childrenByParentId[parent.id] = it
            childrenByParentIdHash[parent.id] = it
        }
        // The recursion passes the same shared list, and it registers each parent before its
        // children, which gives childrenByParentId a preorder insertion order.
        parent.children?.forEach { buildChildren(it, branchCompNodes) }
    }

    private fun compareOrgs(first: OrgInfo?, second: OrgInfo?): Int {
        // Type 2 is ranked as 3, so company children come first and both department kinds share
        // one rank. A null org ranks as 0.
        val firstWorkPlatform = if (first?.type == 2) 3 else first?.type ?: 0
        val secondWorkPlatform = if (second?.type == 2) 3 else second?.type ?: 0
        return firstWorkPlatform - secondWorkPlatform
    }

    /**
     * 根据节点类型及部门数据类型得到OrgInfo的类型，无法识别时为-1
     */
    private fun getOrgType(node: BranchCompNode): Int {
        return when (node.type) {
            BranchCompNode.NODE_TYPE_COMP -> 1
            BranchCompNode.NODE_TYPE_DEPT -> when (node.deptInfo?.deptDataType) {
                1 -> 2
                2 -> 3
                else -> -1
            }
            BranchCompNode.NODE_TYPE_SECTION -> 4
            else -> -1
        }
    }

    /**
     * The last stored org ID is used first; it can match any indexed org, including the root and
     * sections. Otherwise all child lists are flattened in map insertion order (takeWhile { true }
     * keeps every entry), and the first org with type above 1 is taken, meaning a department or
     * section. If neither is found, currentOrg is set to null.
     */
    private fun selectDefaultOrg() {
        var lastSelectedParentStructure = orgById[LastOrgStore.lastOrgId]
        if (lastSelectedParentStructure == null) {
            lastSelectedParentStructure = childrenByParentId.entries.takeWhile { true }.let { list ->
                mutableListOf<OrgInfo>().also {
                    list.forEach { entry ->
                        it.addAll(entry.value)
                    }
                }
            }.firstOrNull { orgInfo ->
                orgInfo.type > 1
            }
        }
        SessionCache.getInstance2().currentOrg = lastSelectedParentStructure
    }
}
