/*
 * Carries a file name and id, both as the preview request body and as a parcelable route argument.
 */
package com.selroria.lib_common.business.doc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DocPreviewParam(
    var fileName: String? = null,
    var uuid: String? = null
) : Parcelable {
    /**
     * Write order must match the read order in createFromParcel, or fileName and uuid swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocPreviewParam> {
        override fun createFromParcel(parcel: Parcel): DocPreviewParam {
            return DocPreviewParam(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DocPreviewParam?> {
            return arrayOfNulls(size)
        }
    }

}
