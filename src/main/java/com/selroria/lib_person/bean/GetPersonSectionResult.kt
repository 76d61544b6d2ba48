/*
 * RestMethod result wrapping a nullable mutable list of PersonSection entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonSectionResult(
    var list: MutableList<PersonSection>? = null
) : RestMethod.RestResult()
