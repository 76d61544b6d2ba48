/*
 * Expandable tree node for one procedure that starts collapsed. childNode returns the very list
 * passed in, so changes the caller makes to it show up as this node's children.
 */
package com.selroria.lib_process_inspection.business.overview

import com.selroria.lib_process_inspection.data.ProcedureInfoEx
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode

class ProcedureHeader(
    val info: ProcedureInfoEx,
    var isLoading: Boolean = false,
    children: MutableList<BaseNode> = mutableListOf()
) : BaseExpandNode() {

    init {
        isExpanded = false
    }

    private val childNodes = children

    override val childNode: MutableList<BaseNode>
        get() = childNodes
}
