/*
 * Carries a procedure's id and name as a Parcelable, writing both strings and reading them back in
 * the same order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProcedureInfo(
    var procedureId: String? = null,
    var procedureName: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(procedureId)
        dest.writeString(procedureName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProcedureInfo> {
            override fun createFromParcel(parcel: Parcel): ProcedureInfo {
                // The first read becomes procedureId and the second becomes procedureName,
                // matching writeToParcel. Null strings come back as null.
                return ProcedureInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ProcedureInfo?> = arrayOfNulls(size)
        }
    }
}
