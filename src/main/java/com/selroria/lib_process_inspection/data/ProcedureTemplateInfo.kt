/*
 * Pairs a nullable list of ProcedureInfo entries with an orderTemplateId string.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ProcedureTemplateInfo(
    var centerProcedures: List<ProcedureInfo>? = null,
    var orderTemplateId: String? = null
)
