/*
 * Immutable pair of old and new passwords, protected from code shrinking by @Keep.
 */
package com.selroria.myluban.model

import androidx.annotation.Keep

@Keep
data class ModifyPasswordServerParam(
    val oldPassword: String,
    val newPassword: String,
)
