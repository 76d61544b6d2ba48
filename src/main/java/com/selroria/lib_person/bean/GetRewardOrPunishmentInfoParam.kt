/*
 * Parcelable query filter for reward or punishment info: writeToParcel writes the four strings and
 * then type, and the creator reads them back in that same order, so both methods must change
 * together.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GetRewardOrPunishmentInfoParam(
    var projectId: String? = null,
    /** 奖惩行为ID */
    var behavior: String? = null,
    /** 变动类型 */
    var changeType: String? = null,
    var ruleType: String? = null,
    var type: Int? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(projectId)
        out.writeString(behavior)
        out.writeString(changeType)
        out.writeString(ruleType)
        // presence flag, then the value when present
        type.let {
            // A null type writes only 0, while a type of 5 writes 1 followed by 5.
            it?.let {
                out.writeInt(1)
                out.writeInt(it)
            } ?: out.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = GetRewardOrPunishmentInfoParamCreator()
    }

    class GetRewardOrPunishmentInfoParamCreator : Parcelable.Creator<GetRewardOrPunishmentInfoParam> {
        override fun createFromParcel(parcel: Parcel): GetRewardOrPunishmentInfoParam {
            // Reads fields in writeToParcel's order, and a leading flag of 0 gives a null type
            // without reading another int.
            return GetRewardOrPunishmentInfoParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<GetRewardOrPunishmentInfoParam?>(size)
    }
}
