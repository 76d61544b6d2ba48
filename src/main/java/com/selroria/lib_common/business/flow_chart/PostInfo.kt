/*
 * Holds a post's id and name, both nullable and defaulting to null.
 */
package com.selroria.lib_common.business.flow_chart

import androidx.annotation.Keep

@Keep
data class PostInfo(
    var postId: String? = null,
    var postName: String? = null
)
