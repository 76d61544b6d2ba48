/*
 * Carries the project id, part id and ranking type used for a query. Each value defaults to null.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class MainParam(
    var projectId: String? = null,
    /**排名类型：1 当月排名 2 累计排名 3 累计排末名  */
    var buildType: Int? = null,
    var partId: String? = null
)
