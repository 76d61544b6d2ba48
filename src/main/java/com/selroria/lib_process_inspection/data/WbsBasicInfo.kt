/*
 * Holds three required strings and copies them into an Android Parcel and back. The reads in
 * WbsBasicInfoCreator must follow the same order as the writes in writeToParcel.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WbsBasicInfo(var wbsId: String,
                        var wbsName: String,
                        var wbsPath: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(wbsId)
        parcel.writeString(wbsName)
        parcel.writeString(wbsPath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WbsBasicInfo> = WbsBasicInfoCreator()
    }

    class WbsBasicInfoCreator: Parcelable.Creator<WbsBasicInfo> {
        override fun createFromParcel(parcel: Parcel): WbsBasicInfo {
            // Each cast expects a non-null string, in the order wbsId, wbsName, wbsPath. A null
            // read from the parcel fails the cast and throws.
            return WbsBasicInfo(parcel.readString() as String, parcel.readString() as String, parcel.readString() as String)
        }

        override fun newArray(size: Int): Array<WbsBasicInfo?> {
            return arrayOfNulls(size)
        }


    }
}
