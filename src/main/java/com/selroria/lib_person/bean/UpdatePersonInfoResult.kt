/*
 * Result type of the person update request; it adds nothing to RestMethod.RestResult.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
class UpdatePersonInfoResult : RestMethod.RestResult() {
}
