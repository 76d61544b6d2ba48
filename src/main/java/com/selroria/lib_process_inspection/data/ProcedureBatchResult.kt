/*
 * Holds the construction and supervision procedure lists and a completion ratio as an expandable
 * tree node. Its child nodes come from a private list that starts out null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 工序检测结果
 */
@Keep
class ProcedureBatchResult constructor(
    var constructionProcedures: List<ProcedureItemInfo>? = null, //施工单位工序检测情况
    var supervisionProcedures: List<ProcedureItemInfo>? = null, //监理单位工序检测情况
    var completedRatio: Int = 0 //完成率
): BaseExpandNode() {

    @Keep
    private var childNodes: MutableList<BaseNode>? = null

    override val childNode: MutableList<BaseNode>?
        get() = childNodes
}
