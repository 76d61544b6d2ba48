/*
 * Groups the nullable wbsId, centerProcedureId and ppId values into one mutable parameter object.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class StatusByWBSParam (
        //任务点id
        var wbsId: String? = null,
        //中间程序id
        var centerProcedureId: String? = null,
        var ppId: Int? = null
)
