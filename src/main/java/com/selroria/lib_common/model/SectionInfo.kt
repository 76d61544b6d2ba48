/*
 * Describes a section by its section number, contract ID and department ID, and moves it across
 * Android Parcels with hand-written serialization.
 */
package com.selroria.lib_common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SectionInfo(
    /**
     * 标段编号
     */
    var sectionNum: String? = null,
    /**
     * 合同ID
     */
    var contractId: String? = null,
    /**
     * 部门ID
     */
    var deptId: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Three strings are written in this order; createFromParcel reads them back by position, so
     * reordering either side mixes up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(sectionNum)
        parcel.writeString(contractId)
        parcel.writeString(deptId)
    }

    class ParcelCreator : Parcelable.Creator<SectionInfo> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            SectionInfo(
                readString(),
                readString(),
                readString()
            )
        }

        /**
         * Creates a null-filled array of the requested size.
         */
        override fun newArray(size: Int) = arrayOfNulls<SectionInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionInfo> = ParcelCreator()
    }
}
