/*
 * Describes one form variable as nullable strings, plus a hidden flag, a computational formula and
 * an integer limit, all left null when unset.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ElementVar(
    var name: String? = null,
    var varname: String? = null,
    var varoption: String? = null,
    var optionval: String? = null,
    var regExp: String? = null,
    var vartype: String? = null,
    var tip: String? = null,
    var value: String? = null,
    var defaultval: String? = null,
    var vartitles: String? = null,
    var varinputtypes: String? = null,
    var hidden: Boolean? = null,
    var computationalFormula: String? = null,
    var limit: Int? = null
)
