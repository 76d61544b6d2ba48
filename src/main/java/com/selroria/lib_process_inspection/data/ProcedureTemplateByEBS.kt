/*
 * Holds a procedure template described by handle names and a mapping type, with project and
 * section ids and a list of ProcedureDetail settings.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ProcedureTemplateByEBS(
    var id: String? = null,
    var allHandleNames: List<String>? = null,
    var mappingType: String? = null,
    var projectId: String? = null,
    var sectionId: String? = null,
    var procedureSettingResponseList: List<ProcedureDetail>? = null
)
