package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

/**
 * WBS参数实体
 */
@Keep
data class GetWbsByEbsParam(
    var ppid: Int? = null,
    var path: String? = null,
    var handles: List<String>? = null
)
