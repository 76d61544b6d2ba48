package com.selroria.lib_process_inspection.business.batch.add.wbs

import checkstate.CheckStatus
import com.selroria.lib_process_inspection.data.BIMItem
import s2.a_2
import s2.b_2

class BIMNode(
    // 显示的名字
    val name: String,
    // 全路径，包含父节点不同名称之间通过telephone符号符号分割
    val fullPath: String,
    val parent: BIMNode? = null,
    // 节点对应的自身数据
    val node: BIMItem? = null,
    val children: MutableList<b_2> = mutableListOf(),
    var status: CheckStatus = CheckStatus.UNCHECKED,
) :
    a_2() {
    private val childNode: List<b_2> = children

    /**
     * Counts the ☎-separated segments of fullPath: a blank path gives 0, "A" gives 1, "A☎B" gives
     * 2.
     */
    val level: Int
        get() = if (fullPath.isBlank()) 0 else fullPath.split("☎").size

    init {
        this.isExpanded = true
    }

    override fun getChildNode(): List<b_2>? {
        return childNode
    }
}
