/*
 * Carries a nullable partType and partId through Android Parcels. writeToParcel writes a flagged
 * partType and then partId, and CREATOR reads them back in that order.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GetPersonAreaParam(
        var partType: Int? = null,
        var partId: String? = null
): Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        // Writing 1 and then the value, or 0 alone, lets a null partType survive the round trip;
        // readInt() == 0 restores null.
        if (partType == null)
        {
            out.writeInt(0)
        } else
        {
            out.writeInt(1)
            out.writeInt(partType!!)
        }
        out.writeString(partId)
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetPersonAreaParam> {
            override fun createFromParcel(parcel: Parcel) = GetPersonAreaParam(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<GetPersonAreaParam>(size)
        }
    }
}
