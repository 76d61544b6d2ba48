/*
 * Nullable node record linked to its parent through parentId, with name, business type, path and
 * pathId.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class GetWbsByEbsItem(
    var businessType: String? = null,
    var id: String? = null,
    var name: String? = null,
    var parentId: String? = null,
    var path: String? = null,
    var pathId: String? = null
)
