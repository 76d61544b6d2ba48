/*
 * Extends RestMethod.RestResult with a nullable list of PersonArea entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonAreaResult(
        var list: List<PersonArea>? = null
): RestMethod.RestResult()
