/*
 * Pairs a node id with its node name; both may be null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class BackNodeInfo(
    var nodeId: String? = null,
    var nodeName: String? = null
)
