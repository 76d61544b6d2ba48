/*
 * ProcedureNode wraps one procedure detail, with its depth and an optional status, as a leaf node
 * in the tree adapter.
 */
package com.selroria.lib_process_inspection.business.tree

import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.Status
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode

class ProcedureNode(
  val node: ProcedureDetail,
  val level: Int,
  var status: Status? = null
) : BaseExpandNode() {

  // 工序节点没有子节点
  override val childNode: MutableList<BaseNode>? = null

  /**
   * It starts collapsed, and since childNode is null there is nothing under it to expand.
   */
  init {
    isExpanded = false
  }
}
