/*
 * Holds the detail of one section node that getSectionDetailInfo returns; @Keep protects the class
 * from code shrinking, and every field is a nullable var defaulting to null.
 */
package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

@Keep
data class SectionDetailInfo(
    var nodeId: String? = null,
    var nodeType: Int? = null,
    var deptId: String? = null,
    var parId: String? = null,
    var nodeName: String? = null,
    var sortOrder: Int? = null,
    var epid: Int? = null,
    var projectBlon: String? = null,
    var unitAttachApiInfo: UnitAttachApiInfo? = null,
    var attachmentApiInfos: List<DeptSectionAttachment>? = null
)
