/*
 * Adapter for a lazily loaded WBS tree that maps each node in the flat list to a row type, so the
 * matching registered provider draws it: WBS nodes, procedure nodes, or loading placeholders.
 */
package com.selroria.lib_process_inspection.business.tree.wbs

import com.chad.library.adapter.base.BaseNodeAdapter
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.ProcedureProvider
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_PROCEDURE
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_WBS
import com.selroria.lib_process_inspection.business.tree.WBSNode
import loading.LoadingItem
import loading.LoadingProvider
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * WBS 树适配器
 */
class PIWBSTreeAdapter(nodeList: MutableList<BaseNode>? = null) : BaseNodeAdapter(nodeList) {

    /**
     * Registers one provider for each node kind; getItemType must return the type each provider
     * expects for its rows.
     */
    init {
        addNodeProvider(WBSProvider())
        addNodeProvider(ProcedureProvider())
        addNodeProvider(LoadingProvider())
    }

    /**
     * Any other node class gets -1, so no registered provider matches it.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val currentNode = data[position]
        return when {
            currentNode is WBSNode -> {
                TREE_ITEM_WBS
            }
            currentNode is ProcedureNode -> {
                TREE_ITEM_PROCEDURE
            }
            currentNode is LoadingItem -> {
                10000
            }
            else -> {
                -1
            }
        }
    }
}
