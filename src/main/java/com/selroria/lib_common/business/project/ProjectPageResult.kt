/*
 * Holds one page of ProjectInfo items together with a total count, both null until set.
 */
package com.selroria.lib_common.business.project

import androidx.annotation.Keep

@Keep
data class ProjectPageResult(
    var items: MutableList<ProjectInfo>? = null,
    var total: Int? = null
)
