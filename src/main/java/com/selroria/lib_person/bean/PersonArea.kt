/*
 * Pairs an area id with its name and makes the pair Parcelable.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PersonArea(
    var areaId: String? = null,
    var areaName: String? = null
) : Parcelable {

    /**
     * Writes the id before the name, and createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(areaId)
        out.writeString(areaName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PersonArea> {
        /**
         * Reads the strings in the order writeToParcel wrote them, so a null id or name comes back
         * as null.
         */
        override fun createFromParcel(parcel: Parcel): PersonArea = PersonArea(
            areaId = parcel.readString(),
            areaName = parcel.readString()
        )
        override fun newArray(size: Int): Array<PersonArea?> = arrayOfNulls(size)
    }
}
