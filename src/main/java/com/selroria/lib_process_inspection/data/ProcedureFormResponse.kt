/*
 * Holds one procedure form record made of thirteen nullable strings and lets it pass between
 * Android components as a Parcelable. writeToParcel flattens the fields in constructor order, and
 * CREATOR rebuilds an instance by reading them back in that same order, so the two sequences must
 * stay aligned.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProcedureFormResponse(
    var projectId: String? = null,
    var id: String? = null,
    var name: String? = null,
    var fileId: String? = null,
    var fileName: String? = null,
    var dataTemplateId: String? = null,
    var dataTemplateItemId: String? = null,
    var formTemplateId: String? = null,
    var relationFormName: String? = null,
    var tag: String? = null,
    var xmlFormInfo: String? = null,
    var updateAt: String? = null,
    var updateBy: String? = null
) : Parcelable {
    /**
     * Zero means the contents hold no file descriptors, which fits because every field is a
     * String.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is written as a string, null included. This sequence is the contract with
     * createFromParcel, so a new field must be added at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(projectId)
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(fileId)
        dest.writeString(fileName)
        dest.writeString(dataTemplateId)
        dest.writeString(dataTemplateItemId)
        dest.writeString(formTemplateId)
        dest.writeString(relationFormName)
        dest.writeString(tag)
        dest.writeString(xmlFormInfo)
        dest.writeString(updateAt)
        dest.writeString(updateBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProcedureFormResponse> {
            override fun createFromParcel(parcel: Parcel): ProcedureFormResponse {
                // Arguments bind by position: the first readString fills projectId and the last
                // fills updateBy, so a swapped pair would silently misplace values.
                return ProcedureFormResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ProcedureFormResponse?> = arrayOfNulls(size)
        }
    }
}
