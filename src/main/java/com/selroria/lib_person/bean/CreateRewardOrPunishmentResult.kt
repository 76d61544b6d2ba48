/*
 * Response type with no members beyond those inherited from RestMethod.RestResult.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
class CreateRewardOrPunishmentResult : RestMethod.RestResult(){
}
