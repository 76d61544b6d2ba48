/*
 * Wraps a list of BackNodeInfo with a separate, nullable total count.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class BackNodeResult(
    var result: List<BackNodeInfo>? = null,
    var totalCount: Int? = null
)
