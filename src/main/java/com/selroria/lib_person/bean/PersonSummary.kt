package com.selroria.lib_person.bean

import androidx.annotation.Keep

/**
 * 人员汇总的简要信息
 */
@Keep
data class PersonSummary(
    var buildType: Int? = null,
    var jobId: String? = null,
    var jobName: String? = null,
    var partId: String? = null,
    var partName: String? = null,
    var name: String? = null,
    var personId: String? = null,
    var sex: String? = null,
    var teamId: String? = null,
    var teamName: String? = null,
    var type: Int? = null,
)
