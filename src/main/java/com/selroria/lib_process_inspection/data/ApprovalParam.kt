/*
 * Carries approval request fields, all nullable and null by default; @Keep stops shrinkers
 * renaming them.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ApprovalParam (
    var processId: String? = null,
    var deadline: Long? = null,
    var message: String? = null,
    var nodeId: String? = null,
    var additional: ApprovalAdditional? = null
)
