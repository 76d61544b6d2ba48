/*
 * Mutable parameters for a person check, all nullable and null by default, so callers fill in only
 * the identifiers they have.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class CheckPersonParam(
    var buildType: Int? = null,
    var deptId: String? = null,
    var partId: String? = null,
    var personId: String? = null,
    var code: String? = null,
    var phone: String? = null,
    var idCard: String? = null,
)
