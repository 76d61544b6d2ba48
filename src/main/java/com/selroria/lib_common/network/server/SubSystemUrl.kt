/*
 * Holds one named subsystem address, with both fields nullable and defaulting to null.
 */
package com.selroria.lib_common.network.server

import androidx.annotation.Keep

@Keep
data class SubSystemUrl(var name: String? = null, var url: String? = null)
