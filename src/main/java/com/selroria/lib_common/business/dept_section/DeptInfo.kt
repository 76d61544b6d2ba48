/*
 * Nullable data holder for one entry of the list returned by DeptSectionApi.getDepts; fields
 * absent from the reply stay null.
 */
package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

@Keep
data class DeptInfo(

    // 施工单位name
    var buildOrg: String? = null,

    // 备注
    var desc: String? = null,

    // 组织id（能获取组织详情）
    var id: String? = null,

    // 计量规则id
    var meterRuleId: String? = null,

    // 组织名称
    var name: String? = null,

    var type: Int? = null
)
