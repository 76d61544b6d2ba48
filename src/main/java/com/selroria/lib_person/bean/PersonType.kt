/*
 * Holds a person type code, an extension code and a name, and moves them through an Android
 * Parcel. writeToParcel and PersonTypeCreator must handle the same fields in the same order, or
 * unparcelling misreads them.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PersonType(

        var type: Int? = null,

        var typeExt: Int? = null,

        var typeName: String? = null
) : Parcelable {

    class PersonTypeCreator :Parcelable.Creator<PersonType> {
        /**
         * Each nullable Int arrives as a flag, followed by the value only when the flag is
         * nonzero, so a flag of 0 yields null without consuming a second Int.
         */
        override fun createFromParcel(parcel: Parcel) = PersonType(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
                )

        override fun newArray(size: Int): Array<PersonType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (type == null) {
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(type!!)
        }
        if (typeExt == null) {
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(typeExt!!)
        }
        out.writeString(typeName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonType> = PersonTypeCreator()
    }
}
