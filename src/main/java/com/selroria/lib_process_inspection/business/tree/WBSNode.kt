/*
 * WBSNode wraps one WBS tree item and its depth as a collapsible node, with children given at
 * construction.
 */
package com.selroria.lib_process_inspection.business.tree

import com.selroria.lib_process_inspection.data.WBSTreeItem
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode

/**
 * node，为每一个item
 */
class WBSNode(
  val node: WBSTreeItem,
  val level: Int,
  override val childNode: MutableList<BaseNode>? = null
) : BaseExpandNode() {

  /**
   * Every node starts collapsed until the adapter expands it.
   */
  init {
    isExpanded = false
  }
}
