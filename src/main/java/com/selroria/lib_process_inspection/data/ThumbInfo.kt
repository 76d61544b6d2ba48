/*
 * Carries a thumbnail's cPicMd5, cPicName and cPicuuid strings across Parcel boundaries, writing
 * them in a fixed order that the nested creator reads back in the same order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ThumbInfo(
        var cPicMd5: String? = null,
        var cPicName: String? = null,
        var cPicuuid: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cPicMd5)
        out.writeString(cPicName)
        out.writeString(cPicuuid)
    }

    open class ThumbInfoCreator: Parcelable.Creator<ThumbInfo> {
        override fun createFromParcel(parcel: Parcel): ThumbInfo {
            val cPicMd5 = parcel.readString()
            val cPicName = parcel.readString()
            val cPicuuid = parcel.readString()
            return ThumbInfo(cPicMd5, cPicName, cPicuuid)
        }

        override fun newArray(size: Int): Array<ThumbInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The named companion CREATOR lets Android find the Parcelable.Creator as a static CREATOR
     * field, as the Parcelable contract requires.
     */
    companion object CREATOR: ThumbInfoCreator()
}
