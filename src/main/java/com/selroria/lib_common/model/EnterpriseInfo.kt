/*
 * Names one enterprise and its numeric epid; both are required at construction.
 */
package com.selroria.lib_common.model

import androidx.annotation.Keep

@Keep
data class EnterpriseInfo(
    var enterpriseName: String,
    var epid: Int
)
