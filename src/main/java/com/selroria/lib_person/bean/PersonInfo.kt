package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * One person's record as the person service returns it (GetPersonInfoResult.personInfo); passed
 * between the person screens as the "personInfo" extra. photo is the uuid of the avatar.
 */
@Keep
data class PersonInfo(
    var name: String? = null,
    var sex: String? = null,
    var code: String? = null,
    var idCard: String? = null,
    var areaName: String? = null,
    var jobOrPostName: String? = null,
    var photo: String? = null
) : Parcelable {

    override fun writeToParcel(
        out: Parcel,
        i: Int
    ) {
        // createFromParcel reads the fields back positionally in this same order.
        out.writeString(name)
        out.writeString(sex)
        out.writeString(code)
        out.writeString(idCard)
        out.writeString(areaName)
        out.writeString(jobOrPostName)
        out.writeString(photo)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PersonInfoCreator : Parcelable.Creator<PersonInfo> {
        override fun createFromParcel(source: Parcel): PersonInfo {
            return PersonInfo(
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<PersonInfo?> {
            return arrayOfNulls<PersonInfo>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonInfo> = PersonInfoCreator()
    }
}
