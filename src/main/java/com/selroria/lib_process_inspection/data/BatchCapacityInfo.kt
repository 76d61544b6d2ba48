/*
 * Holds a component type alias, a capacity and its unit, and flattens them to an Android Parcel
 * and back so the object can travel in a Bundle or Intent. The write order (string, flagged int,
 * string) must match the read order in CREATOR exactly.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BatchCapacityInfo(
    /**
     * 构件类型
     */
    var componentTypeAlias: String? = null,
    /**
     * 空间量
     */
    var capacity: Int? = null,
    /**
     * 空间量单位
     */
    var unit: String? = null
) : Parcelable {

    override fun toString(): String {
        return "BatchCapacityInfo(componentTypeAlias=$componentTypeAlias, capacity=$capacity, unit=$unit)"
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(componentTypeAlias)
        // A 0/1 presence flag goes before the capacity so that null survives the round trip. For
        // example, capacity 5 is written as 1 then 5, while null is written as a single 0.
        if (capacity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(capacity!!)
        }
        parcel.writeString(unit)
    }

    companion object CREATOR : Parcelable.Creator<BatchCapacityInfo> {
        override fun createFromParcel(parcel: Parcel): BatchCapacityInfo =
            BatchCapacityInfo(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<BatchCapacityInfo?> = arrayOfNulls(size)
    }
}
