/*
 * Extends RestMethod.RestResult with a nullable list of PersonOriginInfo entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonOriginInfoResult(
    var list: List<PersonOriginInfo>? = null
) : RestMethod.RestResult()
