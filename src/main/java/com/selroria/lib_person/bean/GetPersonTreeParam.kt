/*
 * Plain request parameters holding a job type, a project id and lubanFlag, all optional.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class GetPersonTreeParam(
    var jobType: Int? = null,
    var projectId: String? = null,
    var lubanFlag: Int? = null
)
