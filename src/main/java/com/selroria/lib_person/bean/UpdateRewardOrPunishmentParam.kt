/*
 * Holds the fields of one update request as mutable, mostly nullable properties, with origin
 * defaulting to 1; @Keep stops shrinking from renaming or removing them.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class UpdateRewardOrPunishmentParam(
    var areaId: String? = null,
    var changeTime: Long? = null,
    var enclosureVos: MutableList<EnclosureVo>? = null,
    var id: String? = null,
    var operatorId: String? = null,
    var origin: Int = 1,
    var partId: String? = null,
    var ruleId: String? = null,
    var score: Int? = null,
    var targetId: String? = null,
    var type: Int? = null,
)
