/*
 * Holds a user's userName and realName, both nullable and defaulting to null.
 */
package com.selroria.lib_common.business.flow_chart

import androidx.annotation.Keep

@Keep
data class GeneralUserInfo(
    var userName: String? = null,
    var realName: String? = null
)
