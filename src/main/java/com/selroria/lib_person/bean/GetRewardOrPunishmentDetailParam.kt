/*
 * Request parameters naming a person and a score record, both required.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class GetRewardOrPunishmentDetailParam(
    var personId: String,
    var scoreId: String
)
