/*
 * Holds a craft type together with a job or post id and name. It is Parcelable, and an explicit
 * flag marks whether the Int type is null.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PersonCraft(
    var craftType: Int? = null,
    var jobOrPostId: String? = null,
    var jobOrPostName: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A presence flag precedes the nullable craft type
        val type = craftType
        if (type == null) {
            // Writes 0 for a null type, and no type value follows.
            out.writeInt(0)
        } else {
            // Writes 1 for a present type, followed by the type itself.
            out.writeInt(1)
            out.writeInt(type)
        }
        // The two strings follow the type block in the order that createFromParcel reads them.
        out.writeString(jobOrPostId)
        out.writeString(jobOrPostName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PersonCraft> {
        /**
         * Reads the flag first, and reads the next Int as the type only when the flag is nonzero.
         * For example, 1 then 7 gives craftType 7, while 0 gives null and the next read is the id.
         */
        override fun createFromParcel(parcel: Parcel): PersonCraft = PersonCraft(
            craftType = if (parcel.readInt() == 0) null else parcel.readInt(),
            jobOrPostId = parcel.readString(),
            jobOrPostName = parcel.readString()
        )
        override fun newArray(size: Int): Array<PersonCraft?> = arrayOfNulls(size)
    }
}
