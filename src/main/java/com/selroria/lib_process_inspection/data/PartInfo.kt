/*
 * Holds a part's name and its share of the score, and writes both to an Android Parcel in a fixed
 * order; createFromParcel reads them back in that same order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PartInfo(
    var name: String? = null, //部位名称
    var proportion: Double? = null //部位评分占比
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // A 0/1 marker is written before the double so that a null share reads back as null. For
        // example, a share of 0.3 writes 1 and then 0.3.
        if (proportion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(this.proportion!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<PartInfo> {
        override fun createFromParcel(source: Parcel): PartInfo = PartInfo(
            name = source.readString(),
            proportion = if(source.readInt() == 0) null
            else source.readDouble()
        )

        override fun newArray(size: Int): Array<PartInfo?> = arrayOfNulls(size)
    }
}
