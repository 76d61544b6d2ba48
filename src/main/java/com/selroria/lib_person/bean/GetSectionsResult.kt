/*
 * Result body with an optional department and an optional, mutable list of sections.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
class GetSectionsResult : RestMethod.RestResult() {
    var deptInfo: DeptInfo? = null
    var sections: MutableList<SectionInfo>? = null
}
