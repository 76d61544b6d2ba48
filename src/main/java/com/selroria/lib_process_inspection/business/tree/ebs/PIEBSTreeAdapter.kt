/*
 * Tree adapter that draws EBS nodes, procedure nodes and loading placeholders, each through its
 * own registered provider. Each row's item type is chosen from its runtime class. The more icon is
 * registered as a child click view, so taps on it reach the activity's child click listener and do
 * not count as a row click.
 */
package com.selroria.lib_process_inspection.business.tree.ebs

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.ProcedureProvider
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_EBS
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_PROCEDURE
import loading.LoadingItem
import loading.LoadingProvider

class PIEBSTreeAdapter @JvmOverloads constructor(nodeList: MutableList<BaseNode>? = null) :
    BaseNodeAdapter(nodeList) {
    init {
        addNodeProvider(EBSProvider())
        addNodeProvider(ProcedureProvider())
        addNodeProvider(LoadingProvider())

        addChildClickViewIds(R.id.iv_more)
    }

    /**
     * Each type returned here selects the provider registered for it. LoadingItem maps to 10000,
     * and any other node class gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) =
        when (data[position]) {
            is EBSNode -> TREE_ITEM_EBS
            is ProcedureNode -> TREE_ITEM_PROCEDURE
            is LoadingItem -> 10000
            else -> -1
        }
}
