/*
 * Record of id, content, creator and creation timestamp, each defaulting to null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class FormXmlDetail(
    var id: String? = null,
    var content: String? = null,
    var createUser: String? = null,
    var createTimestamp: Long? = null
)
