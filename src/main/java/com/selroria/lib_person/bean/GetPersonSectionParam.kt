/*
 * Carries a parent id and an optional build type across a Parcel. writeToParcel writes parentId
 * and then the build type, and SectionParamCreator must read them back in that same order. CREATOR
 * is the static field Android looks up to rebuild instances.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GetPersonSectionParam(
    var parentId: String? = null,
    var buildType: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(parentId)
        // A leading 1 marks a present buildType, a lone 0 marks null
        out.writeInt(buildType?.let {
            // This runs while the outer argument is being evaluated, so the marker lands before
            // the value: buildType 5 gives the ints 1, 5, and null gives a single 0.
            out.writeInt(1)
            buildType ?: 0
        } ?: 0)
    }

    class SectionParamCreator : Parcelable.Creator<GetPersonSectionParam> {
        override fun createFromParcel(parcel: Parcel): GetPersonSectionParam {
            return GetPersonSectionParam(
                parentId = parcel.readString(),
                buildType = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GetPersonSectionParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPersonSectionParam> = SectionParamCreator()
    }
}
