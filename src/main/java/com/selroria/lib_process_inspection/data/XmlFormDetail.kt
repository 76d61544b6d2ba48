/*
 * Holds an optional id, content, creator and timestamp and copies them into an Android Parcel and
 * back. writeToParcel and XmlFormDetailCreator.createFromParcel must use the same field order. The
 * nullable Long is the only field written with a presence flag.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class XmlFormDetail(var id: String?= null,
                         var content: String? = null,
                         var createUser: String? = null,
                         var createTimestamp: Long? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)

        parcel.writeString(content)
        parcel.writeString(createUser)

        // A null timestamp is written as the int 0 alone. A present one is written as 1 followed
        // by the long, so 1500L writes 1, then 1500 as a long.
        createTimestamp.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XmlFormDetail> = XmlFormDetailCreator()
    }

    class XmlFormDetailCreator : Parcelable.Creator<XmlFormDetail> {
        override fun createFromParcel(parcel: Parcel): XmlFormDetail {
            // The arguments are read left to right, matching the writes: three strings, then the
            // flag, then the long only if the flag is non-zero.
            return XmlFormDetail(parcel.readString(), parcel.readString(), parcel.readString(), if(parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<XmlFormDetail?> {
            return arrayOfNulls(size)
        }


    }

}
