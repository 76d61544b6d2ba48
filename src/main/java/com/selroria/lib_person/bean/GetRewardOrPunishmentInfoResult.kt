/*
 * Result body holding an optional, mutable list of reward or punishment entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetRewardOrPunishmentInfoResult(
    var list: MutableList<RewardOrPunishmentInfo>? = null
) : RestMethod.RestResult()
