package com.selroria.lib_person.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One choice of the 在场状态 picker: presenceStatus 1 means on site, 0 means left (the screen then
 * asks for the leave date); it is written to PersonInfo.presenceStatus.
 */
@Keep
@Parcelize
data class PersonPresenceStatus(
    var presenceStatus: Int? = null
) : Parcelable {

    /** The text shown for presenceStatus; null (no choice yet) shows nothing. */
    val presenceStatusDesc: String?
        get() = when (presenceStatus) {
            1 -> "在场"
            0 -> "离场"
            else -> null
        }
}
