/*
 * Parcelable start data with optional dept and node ids; type is "3" unless given.
 */
package com.selroria.lib_process_inspection.business.flutter

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PITodoInitParam(
    var deptId: String? = null,
    var nodeId: String? = null,
    var type: String = "3"
) : Parcelable
