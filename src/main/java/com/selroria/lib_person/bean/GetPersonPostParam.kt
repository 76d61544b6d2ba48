/*
 * Carries one nullable orgId through Android Parcels; CREATOR reads back exactly the single string
 * that writeToParcel writes.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GetPersonPostParam(
        var orgId: String? = null
): Parcelable
{

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        // Parcel.writeString accepts null, so unlike the Int fields in other classes no presence
        // flag is needed.
        out.writeString(orgId)
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetPersonPostParam> {
            override fun createFromParcel(parcel: Parcel) = GetPersonPostParam(
                    parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<GetPersonPostParam>(size)
        }
    }
}
