package com.selroria.lib_process_inspection.business.tree.ebs

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.ProcedureProvider
import loading.LoadingItem
import loading.LoadingProvider as PlaceholderProvider

class PIEBSTreeAdapter @JvmOverloads constructor(nodeList: MutableList<BaseNode>? = null) :
    BaseNodeAdapter(nodeList) {
    init {
        addNodeProvider(EBSProvider())
        addNodeProvider(ProcedureProvider())
        addNodeProvider(PlaceholderProvider())

        // Taps on iv_more go to the child click listener, which opens the action sheet.
        addChildClickViewIds(R.id.iv_more)
    }

    /**
     * Each number must equal the itemType of a provider added in init; any other node class gets
     * -1, which no provider handles.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) =
        when (data[position]) {
            is EBSNode -> 2
            is ProcedureNode -> 3
            is LoadingItem -> 10000
            else -> -1
        }
}
