/*
 * Holds paging, date-range, node and search values for a project list query; each defaults to
 * null, so callers set only those they need.
 */
package com.selroria.lib_common.business.project

import androidx.annotation.Keep

@Keep
data class ProjectPageParam(
    var pageSize: Int? = null,
    var pageNum: Int? = null,
    var extractStatus: Int? = null,
    var updateDateStart: Long? = null,
    var updateDateEnd: Long? = null,
    var nodeId: String? = null,
    var nodeType: Int? = null,
    var filterNodeIds: MutableList<String>? = null,
    var searchKey: String? = null

)
