/*
 * RestMethod result carrying a single, possibly absent, PersonSummary.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonSummaryResult(
    var personSummary: PersonSummary? = null
) : RestMethod.RestResult()
