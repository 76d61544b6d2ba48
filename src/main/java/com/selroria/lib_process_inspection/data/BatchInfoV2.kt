/*
 * Carries a batch's id, name, grid list and additional data across an Android Parcel. Each grid
 * and the additional object are written and read by their own writeToParcel and CREATOR. Fields
 * follow one fixed order on both sides, so changing one side alone misaligns every later read.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class BatchInfoV2(
    var id: String? = null,
    var name: String? = null,
    var grids: List<PIGridInfo>? = null,
    var additional: BatchAdditional? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // A null list writes only a 0 flag. Otherwise it writes 1, then the count, then each grid,
        // so two grids give 1, 2, grid, grid.
        if (grids == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(grids!!.size)
            for (g in grids!!) {
                g.writeToParcel(parcel, flag)
            }
        }
        if (additional == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            additional!!.writeToParcel(parcel, flag)
        }
    }

    companion object CREATOR : Parcelable.Creator<BatchInfoV2> {
        override fun createFromParcel(parcel: Parcel): BatchInfoV2 =
            BatchInfoV2(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<PIGridInfo>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(PIGridInfo.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else BatchAdditional.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<BatchInfoV2?> = arrayOfNulls(size)
    }
}
