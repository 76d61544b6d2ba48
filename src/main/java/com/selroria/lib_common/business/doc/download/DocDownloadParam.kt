/*
 * Carries a document's name, byte size and uuid between screens as a hand-written Parcelable, with
 * an explicit Creator.
 */
package com.selroria.lib_common.business.doc.download

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DocDownloadParam(var fileName: String, var fileSize: Long, var uuid: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order fileName, fileSize, uuid must match the read order in createFromParcel, or
     * fields are read back wrongly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileName)
        out.writeLong(fileSize)
        out.writeString(uuid)
    }

    class Creator : Parcelable.Creator<DocDownloadParam> {
        override fun createFromParcel(`in`: Parcel): DocDownloadParam {
            // A null string in the parcel makes !! throw a NullPointerException.
            return DocDownloadParam(`in`.readString()!!, `in`.readLong(), `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<DocDownloadParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocDownloadParam> = Creator()
    }
}
