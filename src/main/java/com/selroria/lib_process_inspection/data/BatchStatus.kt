/*
 * Plain holder pairing a batch with a numeric status and its overall progress proportion.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class BatchStatus(
    var batch: Batch? = null,
    var status: Int? = null,
    //进度
    var totalProportion: Double? = null
)
