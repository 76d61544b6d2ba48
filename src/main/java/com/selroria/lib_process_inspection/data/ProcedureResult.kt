/*
 * Holds a page of procedure templates along with an optional total count.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ProcedureResult(var result: MutableList<ProcedureTemplateInfo>? = null, var totalCount: Int? = null)
