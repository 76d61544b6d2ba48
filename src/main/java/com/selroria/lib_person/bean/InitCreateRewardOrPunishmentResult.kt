/*
 * Result body bundling optional person info, initiator tree and person summary, all null by
 * default.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
data class InitCreateRewardOrPunishmentResult(
    /** 人员信息 */
    var personInfo: PersonInfo? = null,
    /** 发起人 */
    var operatorTree: PersonTree? = null,
    var personSummary: PersonSummary? = null
) : RestMethod.RestResult()
