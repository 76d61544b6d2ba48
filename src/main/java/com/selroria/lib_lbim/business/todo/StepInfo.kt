/*
 * One step's id and name, both nullable and defaulting to null.
 */
package com.selroria.lib_lbim.business.todo

import androidx.annotation.Keep

@Keep
data class StepInfo(
    var stepId: String? = null,
    var stepName: String? = null,
)
