/*
 * Carries an optional part type and a part id across a Parcel. writeToParcel writes the part type
 * before partId, the reverse of GetPersonSectionParam, and TeamParamCreator must read them back in
 * that same order. CREATOR is the static field Android looks up to rebuild instances.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GetPersonTeamParam(
    var partType: Int? = null,
    var partId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 1 marks a present partType, a lone 0 marks null
        out.writeInt(partType?.let {
            // This runs during argument evaluation, so partType 2 yields the ints 1, 2, and null
            // yields a single 0.
            out.writeInt(1)
            partType ?: 0
        } ?: 0)
        out.writeString(partId)
    }

    class TeamParamCreator : Parcelable.Creator<GetPersonTeamParam> {
        override fun createFromParcel(parcel: Parcel): GetPersonTeamParam {
            return GetPersonTeamParam(
                partType = if (parcel.readInt() == 0) null else parcel.readInt(),
                partId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GetPersonTeamParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPersonTeamParam> = TeamParamCreator()
    }
}
