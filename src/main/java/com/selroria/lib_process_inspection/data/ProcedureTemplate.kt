/*
 * Holds one procedure template with its project, section and wbsId ids and a nullable list of
 * ProcedureDetail settings.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ProcedureTemplate(
    var id: String? = null,
    var procedureTemplateId: String? = null,
    var projectId: String? = null,
    var sectionId: String? = null,
    var wbsId: String? = null,
    var procedureSettingResponseList: List<ProcedureDetail>? = null
)
