/*
 * Holds a classification id and name, both nullable and null by default.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class ClassificationInfo(
    var classificationId : Int? = null,
    var classificationName : String? = null
) {

}
