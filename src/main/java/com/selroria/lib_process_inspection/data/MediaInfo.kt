/*
 * Describes one media file and its optional compressed thumbnail, and can be sent through a
 * Parcel. Fields are written and read in one fixed order. The thumbnail and file size each sit
 * behind a 0/1 presence flag.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MediaInfo(var compressPic: ThumbInfo? = null,
                     var fileMd5: String? = null,
                     var fileName: String? = null,
                     var fileuuid: String? = null,
                     var fileSize: Long? = null,
                     var id: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        if (compressPic == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The thumbnail is written inline, so ThumbInfo.CREATOR must read exactly those bytes
            // before fileMd5 is read.
            compressPic!!.writeToParcel(out, flags)
        }

        writeString(fileMd5)
        writeString(fileName)
        writeString(fileuuid)

        // fileSize is a Long, so after the flag comes writeLong, and the reader must match it with
        // readLong.
        if (fileSize == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(fileSize!!)
        }

        writeString(id)
    }

    class MediaInfoCreator : Parcelable.Creator<MediaInfo> {
        override fun newArray(size: Int): Array<MediaInfo?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // The argument order mirrors writeToParcel, and reading any field out of order would
            // shift every later field.
            MediaInfo(
                    if (readInt() == 0) null else ThumbInfo.CREATOR.createFromParcel(this),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    readString())
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = MediaInfoCreator()
    }
}
