/*
 * Adds an optional DeptDetail to RestMethod.RestResult, kept from shrinking.
 */
package com.selroria.mylubancommon.jobs

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
data class GetDeptDetailResult(

    var deptDetail: DeptDetail? = null
) : RestMethod.RestResult()
