/*
 * Carries a batch's id, name and component string through an Android Parcel as three strings
 * written and read in the same order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BatchSummary(
    var id: String,
    var name: String,
    var componentStr: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(componentStr)
    }

    companion object CREATOR : Parcelable.Creator<BatchSummary> {
        /**
         * Each read is forced non-null with !!, so a parcel holding a null string at any of these
         * positions throws a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): BatchSummary {
            return BatchSummary(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BatchSummary?> {
            return arrayOfNulls(size)
        }
    }
}
