/*
 * RestMethod result with an optional PersonTree plus an optional supervisorId string.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetPersonTreeResult(
    var personTree: PersonTree? = null,
    var supervisorId: String? = null,
    ): RestMethod.RestResult()
