/*
 * Holds an attachment's file metadata and carries it through Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must handle fields in the same order, and a presence flag comes before
 * fileSize.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class EnclosureVo(
    /**
     * 附件uuid
     */
    var id: String? = null,
    /**
     * 文件uuid
     */
    var fileUuid: String? = null,
    /**
     * 文件名称
     */
    var fileName: String? = null,
    /**
     * 文件byte数
     */
    var fileSize: Long? = null,
    /**
     * 缩略图uuid
     */
    var thumbUuid: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(fileUuid)
        out.writeString(fileName)
        // Copied to a local val so the mutable property can be smart-cast to a non-null Long.
        val fileSize = this.fileSize
        // Writing a 0 flag marks a null size; createFromParcel reads this flag first and only then
        // reads a Long.
        if (fileSize == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(fileSize)
        }
        out.writeString(thumbUuid)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnclosureVo> {
            override fun createFromParcel(parcel: Parcel) = EnclosureVo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<EnclosureVo>(size)
        }
    }

}
