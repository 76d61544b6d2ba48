/*
 * One step of an approval flow; every field may be null, and @Keep protects it from code
 * shrinking.
 */
package com.selroria.lib_lbim.business.todo

import androidx.annotation.Keep

@Keep
data class FlowChartItem(

    var operateDate: Long? = null,

    var operateName: String? = null,

    var remark: String? = null,

    var roleName: String? = null,

    var signed: Boolean? = null,

    var stepName: String? = null,

    var userName: String? = null

)
