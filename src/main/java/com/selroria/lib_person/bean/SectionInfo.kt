package com.selroria.lib_person.bean

import androidx.annotation.Keep

// 标段
@Keep
data class SectionInfo(
    var authFlag: Boolean? = null,
    var classification: Int? = null,
    var constructionOrg: String? = null,
    var nodeId: String? = null,
    var nodeName: String? = null,
    var parentId: String? = null,
    var supervisorOrg: String? = null,
    var totalPerson: Int? = null,
)
