/*
 * Plain request parameter object holding one optional integer type.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class GetPersonTypeParam(
    var type: Int? = null
)
