/*
 * Parameters for creating a reward or punishment; every field is nullable and null by default,
 * except origin, which is non-null and defaults to 1.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class CreateRewardOrPunishmentParam(
    var areaId : String?=null,
    var changeTime : Long?=null,
    var enclosureVos : List<EnclosureVo>? = null,
    var operatorId : String?=null,
    var origin : Int = 1,
    var partId : String?=null,
    var ruleId : String?=null,
    var score : Int?=null,
    var targetId : String?=null,
    var type : Int?=null,
){

}
