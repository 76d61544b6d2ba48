/*
 * Parcelable form record with three strings and an optional MediaInfo PDF. writeToParcel and the
 * creator must keep the same field order, because the parcel carries no field names.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AdvancedFormDetail(

    var id: String? = null,

    var instanceId: String? = null,

    var name: String? = null,

    var pdf: MediaInfo? = null

) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(instanceId)
        out.writeString(name)
        // A 0/1 flag comes before the PDF, so a null one adds nothing more to the parcel, and the
        // reader checks that flag before calling MediaInfo.CREATOR.
        if (pdf == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pdf!!.writeToParcel(out, flags)
        }
    }

    class AdvancedFormDetailCreator : Parcelable.Creator<AdvancedFormDetail> {
        override fun createFromParcel(parcel: Parcel): AdvancedFormDetail {
            // The arguments are evaluated in order, which matches the write order: id, instanceId,
            // name, then the flag and the PDF.
            return AdvancedFormDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else MediaInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AdvancedFormDetail?> {
            return arrayOfNulls<AdvancedFormDetail>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvancedFormDetail> = AdvancedFormDetailCreator()
    }
}
