/*
 * Nullable, mutable filter fields for statistics queries, all defaulting to null so callers set
 * only those they need.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class PIStatisticsParam(
    var projectId: String? = null,
    var sectionId: String? = null,
    var rentaTroType: Int? = null,
    var wbsId: String? = null,
    var componentId: String? = null,
    var nodeNum: String? = null,
    var centerProcedureId: String? = null
)
