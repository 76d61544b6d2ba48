/*
 * Carries a participating unit's ID and name between Android components through a hand-written
 * Parcelable: writeToParcel writes orgId then orgName, and CREATOR reads two strings back in that
 * same order.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * 参建单位
 * @param orgId 参建单位ID
 * @param orgName 名称
 */
@Keep
data class PersonTeam(
    var orgId: String? = null,
    var orgName: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(orgName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonTeam> {
        override fun createFromParcel(parcel: Parcel): PersonTeam {
            // Arguments are positional, so the first string read becomes orgId, matching the write
            // order.
            return PersonTeam(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PersonTeam?> {
            return arrayOfNulls(size)
        }
    }
}
