/*
 * Extends RestMethod.RestResult with an optional list of EnclosureVo entries.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
class UpdateRewardOrPunishmentResult : RestMethod.RestResult() {
    var enclosureVos: List<EnclosureVo>? = null
}
