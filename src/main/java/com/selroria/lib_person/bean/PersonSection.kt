/*
 * Carries an organization id, name and parent id, and writes them into a Parcel as three strings;
 * PersonSectionTree also writes these inline for each node.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PersonSection(
    var orgId: String? = null,
    var orgName: String? = null,
    var parentId: String? = null
) : Parcelable {

    override fun writeToParcel(
        out: Parcel,
        i: Int
    ) {
        // The write order orgId, orgName, parentId must match the order of the reads in
        // createFromParcel.
        out.writeString(orgId)
        out.writeString(orgName)
        out.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PersonSectionCreator : Parcelable.Creator<PersonSection> {
        override fun createFromParcel(source: Parcel): PersonSection {
            // Kotlin evaluates arguments left to right, so the three reads fill orgId, orgName and
            // parentId in written order.
            return PersonSection(source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<PersonSection?> {
            return arrayOfNulls<PersonSection>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonSection> = PersonSectionCreator()
    }
}
