/*
 * Holds five nullable procedure counts by status; @Keep stops shrinking from renaming these
 * fields.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ProcedureStatisticsInfo(
    var procedureFinished: Int? = null,
    var procedureNeverStarted: Int? = null,
    var procedureUnderInspection: Int? = null,
    var procedureBack: Int? = null,
    var procedureBackToFirst: Int? = null
)
