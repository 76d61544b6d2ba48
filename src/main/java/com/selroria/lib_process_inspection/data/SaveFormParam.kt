/*
 * Wraps one nullable content string, and its null default lets the class be built with no
 * arguments.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class SaveFormParam(var content: String? = null)
