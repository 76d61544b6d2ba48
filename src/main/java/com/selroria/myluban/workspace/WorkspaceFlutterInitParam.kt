/*
 * Carries one type string into a Flutter screen as a Parcelable intent extra. writeToParcel and
 * CREATOR must write and read that single field in the same order.
 */
package com.selroria.myluban.workspace

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WorkspaceFlutterInitParam(
    var type: String,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WorkspaceFlutterInitParam> {
            // A missing string makes the !! throw, because type cannot be null.
            override fun createFromParcel(parcel: Parcel) = WorkspaceFlutterInitParam(parcel.readString()!!)

            override fun newArray(size: Int): Array<WorkspaceFlutterInitParam?> = arrayOfNulls(size)
        }
    }
}
