/*
 * Makes Batch Parcelable by hand: writeToParcel writes id and name, then each nullable object
 * field behind a 0/1 presence flag, and the private parcel constructor reads them back in exactly
 * that order. The components list adds a size after its flag, then each element. Reads and writes
 * must stay in step field for field, or every later value is read from the wrong position.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Batch(
    var id: String? = null,
    var name: String? = null,
    var wbs: WbsBasicInfo? = null,
    var components: List<Component>? = null,
    var additional: Additional? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Batch> {
            override fun createFromParcel(parcel: Parcel): Batch {
                return Batch(parcel)
            }

            override fun newArray(size: Int): Array<Batch?> {
                return arrayOfNulls(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            WbsBasicInfo.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            // Example: flag 1 then count 2 reads two Component records in turn.
            parcel.readInt().let {
                val list = mutableListOf<Component>()
                repeat(it) { _ ->
                    list.add(Component.CREATOR.createFromParcel(parcel))
                }
                list
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            Additional.CREATOR.createFromParcel(parcel)
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        if (wbs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            wbs?.writeToParcel(out, flags)
        }
        if (components == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // An empty list writes 1 then 0 and reads back as an empty, non-null list.
            out.writeInt(components?.size ?: 0)
            components?.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (additional == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            additional?.writeToParcel(out, flags)
        }
    }
}
