/*
 * Holds nine optional fields and copies them into an Android Parcel and back. writeToParcel writes
 * the fields in constructor order, and WBSTreeItemCreator.createFromParcel reads them back in that
 * same order. Strings go straight through, since Parcel strings can carry null. Each nullable Int
 * or Boolean is written as a presence flag followed by its value.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WBSTreeItem(var businessType: Int? = null,
                       var hasChild: Boolean? = null,
                       var id: String? =null,
                       var isRelated: Int? = null,
                       var name: String? = null,
                       var parentId: String? = null,
                       var procedureTemplateName: String? = null,
                       var sort: Int? = null,
                       var tempNodeDefKey: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null number is written as the single int 0. A present one is written as 1 followed by
        // the value, so businessType = 7 writes 1, 7. This lets the reader tell null apart from a
        // real zero.
        businessType.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        hasChild.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The Boolean is stored as an int after its presence flag: true writes 1, 1, false
                // writes 1, 0, and null writes only 0.
                parcel.writeInt(if (it) 1 else 0)
            }
        }

        parcel.writeString(id)

        isRelated.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        parcel.writeString(name)
        parcel.writeString(parentId)
        parcel.writeString(procedureTemplateName)

        sort.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        parcel.writeString(tempNodeDefKey)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WBSTreeItem> = WBSTreeItemCreator()
    }

    class WBSTreeItemCreator : Parcelable.Creator<WBSTreeItem> {
        override fun createFromParcel(parcel: Parcel): WBSTreeItem {

            // The arguments are evaluated left to right, so each flag is read before its value.
            // Every read must line up with a write in writeToParcel. A reordered or missing read
            // shifts every later field.
            return WBSTreeItem(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WBSTreeItem?> {
            return arrayOfNulls(size)
        }


    }
}
