/*
 * Holds a nullable path and handle pair, both defaulting to null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class GridPathHandle(
        var gridspacePath: String? = null,
        var gridspaceHandle: String? = null
) {
}
