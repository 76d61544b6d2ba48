/*
 * Holds one EBS node, linked to its parent through pid, and moves it across Android Parcels with
 * hand-written serialization.
 */
package com.selroria.lib_common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EBSInfo(
    /**
     * 节点id
     */
    var id: String? = null,
    /**
     * 父节点id
     */
    var pid: String? = null,
    /**
     * EBS层级名称
     */
    var ebsName: String? = null,
    /**
     * 是否为最后一级，0：否，非0：是
     */
    var isLeaf: Int = 1
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields go out in declaration order; createFromParcel reads them back by position, so both
     * sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(id)
        parcel.writeString(pid)
        parcel.writeString(ebsName)
        parcel.writeInt(isLeaf)
    }

    class ParcelCreator : Parcelable.Creator<EBSInfo> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            EBSInfo(
                readString(),
                readString(),
                readString(),
                readInt()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<EBSInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EBSInfo> = ParcelCreator()
    }
}
