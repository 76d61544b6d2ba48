/*
 * Parcelable type with no fields whose parcel form is a single int, written by writeToParcel and
 * then read back and discarded by the creator, so both sides consume the same amount.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Additional() : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The int 1 is the only data written, so createFromParcel must read exactly one int.
        out.writeInt(1)
    }

    class AdditionalCreator : Parcelable.Creator<Additional> {
        override fun createFromParcel(parcel: Parcel): Additional {
            parcel.readInt()
            return Additional()
        }

        override fun newArray(size: Int): Array<Additional?> {
            return arrayOfNulls<Additional>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Additional> = AdditionalCreator()
    }
}
