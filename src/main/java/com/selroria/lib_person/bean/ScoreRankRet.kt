/*
 * Carries one person's score ranking entry, with rank and current score as nullable integers
 * defaulting to null.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class ScoreRankRet(
    var jobOrPostName: String? = null, //岗位职位
    var name: String? = null, //姓名
    var orgName: String? = null, //隶属的用户（甲方）
    var partName: String? = null, //标段名称
    var rank: Int? = null, //当前排名
    var score: Int? = null, // 目前分数
)
