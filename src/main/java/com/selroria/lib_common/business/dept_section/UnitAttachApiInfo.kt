package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

/**
 * 部门签约.单位工程附加内容
 */
@Keep
data class UnitAttachApiInfo(

    /** 拆分节点编码 */
    var nodeCode: String? = null,

    /** 合同编码 */
    var contractCode: String? = null,

    /** 专业分类 */
    var classification: Int? = null,

    var contractInvertment: Int? = null,

    /** 施工单位 */
    var constructionOrg: String? = null,

    /** 监理单位 */
    var supervisorOrg: String? = null,

    /** 设计单位 */
    var designOrg: String? = null,

    /** 建设单位 */
    var builderOrg: String? = null,

    /** 起点桩号 */
    var startStation: String? = null,

    /** 止点桩号 */
    var endStation: String? = null,

    /** 起点坐标 */
    var startCoordinate: String? = null,

    /** 止点坐标 */
    var endCoordinate: String? = null,

    /** 开工日期 */
    var startDate: Long? = null,

    /** 竣工日期 */
    var endDate: Long? = null
)
