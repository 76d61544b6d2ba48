package com.selroria.lib_process_inspection.business.tree

import com.selroria.lib_process_inspection.data.EBSTreeItem
import node.TreeItemBase
import node.TreeNode

class EBSNode(
  val node: EBSTreeItem,
  val level: Int,
  val children: List<TreeItemBase> = arrayListOf()
) : TreeNode() {
  init {
    isExpanded = false
  }

  /**
   * Children are fixed at construction. The default is an empty list, never null.
   */
  override val childNode: List<TreeItemBase>? = children
}
