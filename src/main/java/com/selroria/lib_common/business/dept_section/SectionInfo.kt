/*
 * Plain model of a section record; every property is a nullable var defaulting to null, so callers
 * must null-check each.
 */
package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

@Keep
data class SectionInfo (
    var classification: Int? = null,
    var constructionOrg: String? = null,
    var id: String? = null,
    var name: String? = null,
    var number: String? = null,
    var projectId: String? = null,
    var sortOrder: Int? = null,
    var supervisorOrg: String? = null
)
