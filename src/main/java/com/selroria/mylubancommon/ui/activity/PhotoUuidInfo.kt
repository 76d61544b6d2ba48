/*
 * Mutable, nullable record of an image's two UUIDs and a name, and @Keep protects it from code
 * shrinking.
 */
package com.selroria.mylubancommon.ui.activity

import androidx.annotation.Keep

@Keep
data class PhotoUuidInfo(var uuid: String? = null,   // 原图UUID
                         var thumbUuid: String? = null,    // 缩略图UUID
                         var name: String? = null)
