/*
 * Parcelable carrier of department, part and person ids plus a build type, written and read by
 * hand so that the nullable Int survives the round trip.
 */
package com.selroria.mylubancommon.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PersonInitParam(
    var deptId: String? = null,
    var buildType: Int? = null,
    var partId: String? = null,
    var partIds: List<String>? = null,
    var personId: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel is read back by position, so this field order must match createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.deptId)
        // 先写入是否为空的标记，非空时再写入值
        val buildType = this.buildType
        // A null build type writes a single 0; a value writes 1 and then the Int, so buildType 3
        // becomes 1, 3.
        if (buildType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(buildType)
        }
        dest.writeString(this.partId)
        dest.writeStringList(this.partIds)
        dest.writeString(this.personId)
    }

    companion object CREATOR : Parcelable.Creator<PersonInitParam> {
        override fun createFromParcel(parcel: Parcel): PersonInitParam {
            // The flag is read first: 0 gives null, and otherwise the next Int is the build type.
            return PersonInitParam(
                deptId = parcel.readString(),
                buildType = if (parcel.readInt() == 0) null else parcel.readInt(),
                partId = parcel.readString(),
                partIds = parcel.createStringArrayList(),
                personId = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PersonInitParam?> {
            return arrayOfNulls(size)
        }
    }

}
