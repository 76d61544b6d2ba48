/*
 * Result body whose only field is an optional, mutable list of departments.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
class GetProjectsResult : RestMethod.RestResult() {
    var depts: MutableList<DeptInfo>? = null
}
