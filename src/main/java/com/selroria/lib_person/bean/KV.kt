/*
 * Plain pair of two optional strings, k and v, both null by default.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class KV (
    var k: String? = null,
    var v: String? = null
)
