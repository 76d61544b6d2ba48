/*
 * Holds four nullable fields, all defaulting to null; unlike the other Param classes here, it is
 * not Parcelable.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class GetPersonOriginInfoParam(
    var deptId: String? = null,
    var buildType: Int? = null,
    var partId: String? = null,
    /**
     * 人员类型
     */
    var personType: Int? = null
)
