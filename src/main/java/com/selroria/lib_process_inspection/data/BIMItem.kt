/*
 * Groups a name, full and parent paths, and handle data; every field defaults to null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class BIMItem(
    var name: String? = null,
    var fullPath: String? = null,
    var parentPath: String? = null,
    var handleNum: Int? = null,
    var handles: List<String>? = null
)
