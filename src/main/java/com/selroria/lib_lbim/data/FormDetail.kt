/*
 * Groups a module, sub-module and process instance, each nullable.
 */
package com.selroria.lib_lbim.data

import androidx.annotation.Keep

@Keep
data class FormDetail(
    var module: String? = null,
    var subModule: String? = null,
    var processInstance: ProcessInstance? = null,
)
