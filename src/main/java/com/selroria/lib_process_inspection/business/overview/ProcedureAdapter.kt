/*
 * Tree-list adapter that shows procedure headers and the batch results under them. getItemType
 * maps each node's class to a view type, and the two providers registered at construction render
 * those rows. Header clicks go to the lambda, and content child clicks go to the listener.
 */
package com.selroria.lib_process_inspection.business.overview

import com.chad.library.adapter.base.BaseNodeAdapter
import com.selroria.lib_process_inspection.data.ProcedureBatchResult
import com.chad.library.adapter.base.entity.node.BaseNode

private const val ITEM_TYPE_HEADER = 1
private const val ITEM_TYPE_CONTENT = 2

class ProcedureAdapter(
    nodeList: MutableList<BaseNode>? = null,
    headerClickListener: (BaseNodeAdapter?, ProcedureHeader) -> Unit,
    contentChildClickListener: OnContentChildClickListener,
) : BaseNodeAdapter(nodeList) {
    init {
        addNodeProvider(HeaderProvider(headerClickListener))
        addNodeProvider(ContentProvider(contentChildClickListener))
    }

    /**
     * A node that is neither a header nor a batch result gets type -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is ProcedureHeader -> ITEM_TYPE_HEADER
            is ProcedureBatchResult -> ITEM_TYPE_CONTENT
            else -> -1
        }
    }
}
