/*
 * Wraps a response body as a numeric code, typed payload and message.
 */
package com.selroria.lib_things.jobparam

data class CommonResponse<T>(
    var code: Int? = null,
    var data: T? = null,
    var msg: String? = null
)
