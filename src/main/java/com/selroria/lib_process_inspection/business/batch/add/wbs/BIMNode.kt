/*
 * A tree node for one BIM item that holds its display name, its path of joined names, a parent
 * link, its children and its check state. Each node starts out expanded.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import checkstate.CheckStatus
import com.selroria.lib_process_inspection.data.BIMItem
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class BIMNode(
    // 显示的名字
    val name: String,
    // 全路径，包含父节点不同名称之间通过telephone符号符号分割
    val fullPath: String,
    val parent: BIMNode? = null,
    // 节点对应的自身数据
    val node: BIMItem? = null,
    val children: MutableList<BaseNode> = mutableListOf(),
    var status: CheckStatus = CheckStatus.UNCHECKED,
) :
    BaseExpandNode() {
    override val childNode: MutableList<BaseNode> = children

    /**
     * Counts the path segments split on ☎, so "A☎B" gives 2 and a blank path gives 0.
     */
    val level: Int
        get() = if (fullPath.isBlank()) 0 else fullPath.split("☎").size

    init {
        this.isExpanded = true
    }
}
