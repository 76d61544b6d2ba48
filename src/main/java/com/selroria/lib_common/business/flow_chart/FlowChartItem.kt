/*
 * Response model for one approval node. Every field is nullable and defaults to null, so absent
 * JSON fields stay null. @Keep stops shrinking tools from renaming or removing the class.
 */
package com.selroria.lib_common.business.flow_chart

import androidx.annotation.Keep

@Keep
data class FlowChartItem(
    /**
     * 流程节点id
     */
    var flowNodeId: String? = null,
    /**
     * 流程节点名
     */
    var flowNodeName: String? = null,
    /**
     * 评审意见
     */
    var commentMsg: String? = null,
    /**
     * 操作时间
     */
    var operationTime: Long? = null,
    /**
     * 操作类型
     */
    var operationType: Int? = null,
    /**
     * 操作人
     */
    var operator: GeneralUserInfo? = null,
    /**
     * 待审批流程详情
     */
    var pendingProcess: PendingProcess? = null,
)
