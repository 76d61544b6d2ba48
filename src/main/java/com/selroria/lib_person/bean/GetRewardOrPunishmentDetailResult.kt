/*
 * Result body pairing optional person information with optional details of one reward or
 * punishment record.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
class GetRewardOrPunishmentDetailResult : RestMethod.RestResult() {
    var personInfo: PersonInfo? = null
    var rewardOrPunishmentDetail: RewardOrPunishmentDetail? = null
}
