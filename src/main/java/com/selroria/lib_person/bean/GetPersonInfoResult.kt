/*
 * Extends RestMethod.RestResult with one mutable PersonInfo field, null until assigned.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

import com.selroria.lubanmobile.job.RestMethod

@Keep
class GetPersonInfoResult: RestMethod.RestResult() {

    var personInfo: PersonInfo? = null

}
