/*
 * Mutable holder of procedure and template ids, batch, part, media lists and an expected arrival
 * time, all nullable.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class AddProcedureParam(

    var procedureId: String? = null,

    var orderTemplateId: String? = null,

    var batch: Batch? = null,

    var part: PartInfo? = null,

    var pictures: List<AddMediaInfo>? = null,

    var videos: List<AddMediaInfo>? = null,

    var supervisorOughtToArriveDate: Long? = null

)
