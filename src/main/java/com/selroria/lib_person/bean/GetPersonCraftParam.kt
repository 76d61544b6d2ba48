/*
 * Carries a nullable craftType and projectId through Android Parcels. writeToParcel writes a
 * flagged craftType and then projectId, and CREATOR must read them in the same order.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GetPersonCraftParam(
    var craftType: Int? = null,
    var projectId: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writing 0 alone stands for null, while 1 is followed by the Int, so a null craftType
        // round-trips as null.
        if (craftType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(craftType!!)
        }
        out.writeString(projectId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetPersonCraftParam> {
            override fun createFromParcel(parcel: Parcel) =
                GetPersonCraftParam(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<GetPersonCraftParam>(size)
        }
    }
}
