/*
 * A hand-written Parcelable that carries an id and a type, so it can be placed in a Bundle or
 * Intent.
 */
package com.selroria.lib_common.business.dept_section

import android.os.Parcel
import android.os.Parcelable

data class DeptSectionDetailInfoInitParam(
    var id: String, var type: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeInt(type)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeptSectionDetailInfoInitParam> {
        override fun createFromParcel(parcel: Parcel): DeptSectionDetailInfoInitParam {
            // Reads in the same order that writeToParcel writes, string first and then int;
            // changing the order on either side would misread the data, and a null id read back
            // here throws.
            return DeptSectionDetailInfoInitParam(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<DeptSectionDetailInfoInitParam?> {
            return arrayOfNulls(size)
        }
    }

}
