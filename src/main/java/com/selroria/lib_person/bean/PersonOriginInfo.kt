/*
 * Holds one person's origin record as nullable fields that all default to null; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class PersonOriginInfo(
    var buildType: Int? = null,
    var deptId: String? = null,
    var orgId: String? = null,
    var orgName: String? = null,
    var orgType: Int? = null,
    var partId: String? = null,
    var partName: String? = null,
    var personId: String? = null,
    var personName: String? = null,
    var personType: Int? = null,
)
