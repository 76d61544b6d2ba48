/*
 * Parcelable start data carrying three ids, kept by @Keep so shrinking leaves it intact.
 */
package com.selroria.lib_process_inspection.business.flutter

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PIAdvancedFormInitParam(
    var rentaTroId: String,
    var detailId: String,
    var centerProcedureFormId: String
) : Parcelable
