/*
 * Response type adding no members to RestMethod.RestResult; @Keep keeps shrinking from removing
 * it.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
class DeleteRewardOrPunishmentResult :RestMethod.RestResult(){
}
