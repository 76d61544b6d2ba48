/*
 * Carries a nullable MainBean as a RestMethod.RestResult subclass.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class MainBeanResult(
    var mainBean: MainBean? = null
): RestMethod.RestResult()
