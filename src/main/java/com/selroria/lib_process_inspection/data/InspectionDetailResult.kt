/*
 * Groups one detail with its form responses and its inspected percentage, all non-null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class InspectionDetailResult(
        var detail: InspectionDetail,
        var xmlForms: List<ProcedureFormResponse>,
        var inspectedPercentage: Double
)
