/*
 * EBSNode wraps one EBS tree item, with its depth and child nodes, as a collapsible node for the
 * tree adapter.
 */
package com.selroria.lib_process_inspection.business.tree

import com.selroria.lib_process_inspection.data.EBSTreeItem
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode

class EBSNode(
  val node: EBSTreeItem,
  val level: Int,
  val children: MutableList<BaseNode> = arrayListOf()
) : BaseExpandNode() {
  init {
    isExpanded = false
  }

  /**
   * The adapter reads this same list object passed in as children, so adding to either one changes
   * both.
   */
  override val childNode: MutableList<BaseNode> = children
}
