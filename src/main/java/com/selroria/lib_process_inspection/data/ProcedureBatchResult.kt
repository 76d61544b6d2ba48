package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

import tree.ExpandableTreeItem
import tree.TreeItemBase

/**
 * 工序检测结果
 */
@Keep
class ProcedureBatchResult constructor(
    var constructionProcedures: List<ProcedureItemInfo>? = null, //施工单位工序检测情况
    var supervisionProcedures: List<ProcedureItemInfo>? = null, //监理单位工序检测情况
    var completedRatio: Int = 0 //完成率
): ExpandableTreeItem() {

    @Keep
    private var childNode: MutableList<TreeItemBase>? = null

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this node's
     * children.
     */
    override fun getChildNode(): MutableList<TreeItemBase>? {
        return childNode
    }
}
