/*
 * Shows a tree of BIMNode rows, all bound by the single BIMProvider registered at construction.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

private const val ITEM_TYPE_BIM_NODE = 1

class BIMAdapter @JvmOverloads constructor(
    nodeList: MutableList<BaseNode>? = null
) : BaseNodeAdapter(nodeList) {
    init {
        addNodeProvider(BIMProvider())
    }

    /**
     * Returns 1 for every position, which matches BIMProvider.itemViewType.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = ITEM_TYPE_BIM_NODE
}
