/*
 * Parcelable approval record of strings, a status and two timestamps. writeToParcel and
 * ApprovalInfoCreator must mirror each other field by field, because values are read back purely
 * by position.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ApprovalInfo(

    var processId: String? = null,

    var relevanceId: String? = null,

    var name: String? = null,

    var status: Int? = null,

    var submitDate: Long? = null,

    var finishDate: Long? = null,

    var currentProcessNodeId: String? = null

) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(processId)
        out.writeString(relevanceId)
        out.writeString(name)
        // Each nullable number gets a 0/1 presence flag first: a null status writes just 0, and a
        // status of 3 writes 1 then 3.
        if (status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(status!!)
        }
        if (submitDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(submitDate!!)
        }
        if (finishDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(finishDate!!)
        }
        // Written last, so it is read only after all three flagged numbers have been consumed.
        out.writeString(currentProcessNodeId)
    }

    class ApprovalInfoCreator : Parcelable.Creator<ApprovalInfo> {
        override fun createFromParcel(parcel: Parcel): ApprovalInfo {
            // Each readInt flag decides whether the next value is read: with submitDate present
            // and finishDate null, the stream holds 1, the long, then 0.
            val approvalInfo = ApprovalInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )
            return approvalInfo
        }

        override fun newArray(size: Int): Array<ApprovalInfo?> {
            return arrayOfNulls<ApprovalInfo>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalInfo> = ApprovalInfoCreator()
    }
}
