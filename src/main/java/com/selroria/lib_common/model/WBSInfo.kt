package com.selroria.lib_common.model

import androidx.annotation.Keep

/**
 * One node of a contract's WBS tree, as `LBIM/api/project/nodes/name/{contractId}` lists it.
 */
@Keep
data class WBSInfo(
    /**
     * 节点id
     */
    var id: String? = null,
    /**
     * 父节点id
     */
    var parentId: String? = null,
    /**
     * 节点名称
     */
    var name: String? = null
)
