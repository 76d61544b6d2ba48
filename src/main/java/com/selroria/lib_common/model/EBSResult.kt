/*
 * Pairs a nullable list of EBSInfo nodes with a totalCount defaulting to zero.
 */
package com.selroria.lib_common.model

import androidx.annotation.Keep

@Keep
data class EBSResult(
    var result: List<EBSInfo>? = null,
    var totalCount: Int = 0
)
