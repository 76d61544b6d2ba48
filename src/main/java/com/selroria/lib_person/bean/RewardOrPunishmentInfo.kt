/*
 * Holds one reward or punishment event and flattens it into an Android Parcel by hand;
 * writeToParcel and the nested creator must keep the same field order, strings first and then the
 * type behind a presence flag.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 奖惩
 */
@Keep
data class RewardOrPunishmentInfo(
    var id: String? = null,// 事件id
    var score: String? = null,//分值变化
    var title: String? = null,//标题
    var type: Int? = null, // 类型
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(score)
        out.writeString(title)
        // A null type goes out as a lone 0 flag; a type of 3 goes out as 1 then 3.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(type!!)
        }
    }

    class RewardOrPunishmentInfoCreator : Parcelable.Creator<RewardOrPunishmentInfo> {
        override fun createFromParcel(source: Parcel): RewardOrPunishmentInfo {
            // Reads in write order; a 0 flag gives a null type without reading a further value.
            return RewardOrPunishmentInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt()
            )
        }

        override fun newArray(size: Int): Array<RewardOrPunishmentInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardOrPunishmentInfo> = RewardOrPunishmentInfoCreator()
    }


}
