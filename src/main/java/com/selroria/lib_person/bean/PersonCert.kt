package com.selroria.lib_person.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One choice of the 持证情况 picker: certFlag 1 means the person holds a certificate (the screen
 * then asks for its expiry), 0 means none; it is written to PersonInfo.certFlag.
 */
@Keep
@Parcelize
data class PersonCert(
    var certFlag: Int? = null
) : Parcelable {

    /** The text shown for certFlag; null (no choice yet) shows nothing. */
    val certDesc: String?
        get() = when (certFlag) {
            1 -> "持证"
            0 -> "无证"
            else -> null
        }
}
