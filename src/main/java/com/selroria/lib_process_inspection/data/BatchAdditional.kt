/*
 * Parcels BatchAdditional by hand: writeToParcel writes a presence flag for capacityInfo, then, if
 * present, its size and each BatchCapacityInfo, followed by capacityInfoEx as a string. The
 * private constructor reads in that same order. A null list writes flag 0 and reads back as null,
 * unlike an empty list, which writes 1 then 0.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BatchAdditional(
    var capacityInfo: List<BatchCapacityInfo>? = null,
    var capacityInfoEx: String? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchAdditional> {
            override fun createFromParcel(parcel: Parcel): BatchAdditional {
                return BatchAdditional(parcel)
            }

            override fun newArray(size: Int): Array<BatchAdditional?> {
                return arrayOfNulls(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            // Example: flag 1 then count 3 reads three BatchCapacityInfo entries before the
            // trailing string.
            parcel.readInt().let {
                val list = mutableListOf<BatchCapacityInfo>()
                repeat(it) { _ ->
                    list.add(BatchCapacityInfo.CREATOR.createFromParcel(parcel))
                }
                list
            }
        },
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (capacityInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(capacityInfo?.size ?: 0)
            capacityInfo?.forEach {
                it.writeToParcel(out, flags)
            }
        }
        // Written last so it lines up with the constructor's readString after the list.
        out.writeString(capacityInfoEx)
    }

}
