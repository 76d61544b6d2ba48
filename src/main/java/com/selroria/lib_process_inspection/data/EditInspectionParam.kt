/*
 * Mutable holder for an inspection edit, with every field nullable: batch, part, picture and video
 * lists, and a supervisor arrival date as Long.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class EditInspectionParam(
    var id: String? = null,
    var batch: Batch? = null,
    var part: PartInfo? = null,
    var pictures: List<AddMediaInfo>? = null,
    var videos: List<AddMediaInfo>? = null,
    var supervisorOughtToArriveDate: Long? = null
)
