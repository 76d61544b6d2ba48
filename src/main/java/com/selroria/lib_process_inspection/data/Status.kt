/*
 * Carries a source id and two status strings between Android components by parceling the three
 * nullable strings in a fixed order, which the nested creator reads back in the same order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Status(
        //来源id
        var sourceId: String? = null,
        var rentaTroStatus: String? = null,
        var startUpFormStatus: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel; swapping two writes would
     * silently swap values on the receiving side.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sourceId)
        out.writeString(rentaTroStatus)
        out.writeString(startUpFormStatus)
    }

    open class StatusCreator: Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            val sourceId = parcel.readString()
            val rentaTroStatus = parcel.readString()
            val startUpFormStatus = parcel.readString()
            return Status(sourceId, rentaTroStatus, startUpFormStatus)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR: StatusCreator()
}
