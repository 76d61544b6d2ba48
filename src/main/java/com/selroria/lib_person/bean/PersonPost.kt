/*
 * Carries a job or post id and name, and lets Android pass it through a Parcel by writing both
 * strings in a fixed order that the nested creator reads back.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PersonPost(
    var jobOrPostId: String? = null,
    var jobOrPostName: String? = null
) : Parcelable {

    override fun writeToParcel(
        out: Parcel,
        i: Int
    ) {
        // The id is written before the name, and createFromParcel reads in the same order, so
        // reordering either side swaps the two fields.
        out.writeString(jobOrPostId)
        out.writeString(jobOrPostName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PersonPostCreator : Parcelable.Creator<PersonPost> {
        override fun createFromParcel(source: Parcel): PersonPost {
            return PersonPost(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<PersonPost?> {
            return arrayOfNulls<PersonPost>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonPost> = PersonPostCreator()
    }
}
