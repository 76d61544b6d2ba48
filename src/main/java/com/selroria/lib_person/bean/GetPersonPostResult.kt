/*
 * RestMethod result holding a nullable mutable list of PersonPost entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonPostResult(
    var list: MutableList<PersonPost>? = null
) : RestMethod.RestResult()
