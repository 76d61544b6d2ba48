/*
 * Plain holder pairing a content string with a procedure form's and an advanced form's id and
 * name.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class BatchSaveFormItem(
    var content: String? = null,
    var centerProcedureFormId: String? = null,
    var centerProcedureFormName: String? = null,
    var advancedFormTemplateId: String? = null,
    var advancedFormName: String? = null
)
