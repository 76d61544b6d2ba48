package com.selroria.lib_common.business.project

import androidx.annotation.Keep

/**
 * One project of a page of rs/proj/page.
 */
@Keep
data class ProjectInfo(
    var ppid: Int? = null,
    var projName: String? = null,
    var projType: Int? = null,
    var nodeId: String? = null
)
