/*
 * Carries one inspection procedure record, with its batch, part, media lists, supervisor arrival
 * times, approval and form bindings, across Android process or component boundaries as a
 * Parcelable. writeToParcel flattens the fields into a fixed sequence, and
 * ProcedureItemInfoCreator.createFromParcel reads them back in exactly that sequence, so both
 * methods must change together. Nested objects and lists get a presence flag, and lists also get
 * an element count. The companion CREATOR delegates to the nested creator class.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProcedureItemInfo(
    var rentaTroId: String? = null,
    var id: String? = null,//工序id
    var procedureId: String? = null,//工序模板id
    var procedureName: String? = null,
    var orderTemplateId: String? = null,
    var batch: Batch? = null,
    var part: PartInfo? = null,
    var pictures: List<MediaInfo>? = null,
    var videos: List<MediaInfo>? = null,
    var supervisorOughtToArriveDate: Long? = null,//监理应到时间
    var supervisorActualArriveDate: Long? = null,//监理实到时间（*）
    var scenePictures: List<MediaInfo>? = null,//现场照片（*）
    var sceneVideos: List<MediaInfo>? = null,//现场视频
    var approval: ApprovalInfo? = null,
    var formBindings: List<FormInfo>? = null,
    var createAt: String? = null,
    var createBy: String? = null,
    var updateAt: String? = null,
    var updateBy: String? = null,

    ) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {


        // Strings need no presence flag because writeString accepts null and readString returns it
        // back.
        out.writeString(rentaTroId)
        out.writeString(id)
        out.writeString(procedureId)
        out.writeString(procedureName)
        out.writeString(orderTemplateId)

        // Nullable values are prefixed with a presence flag (0 = null, 1 = present)
        if (batch == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested object writes its own fields right after the flag. Batch.CREATOR in the
            // creator must consume exactly those fields, or every later field is read from the
            // wrong position.
            batch?.writeToParcel(out, flags)
        }

        if (part == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            part?.writeToParcel(out, flags)
        }

        if (pictures == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Lists are laid out as flag 1, then the size, then each element. An empty list writes
            // 1 followed by 0, so it is read back as an empty list rather than null.
            out.writeInt(pictures!!.size)
            pictures?.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (videos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(videos!!.size)
            videos?.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (supervisorOughtToArriveDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // writeLong cannot take null, so the flag written just before the value is what keeps
            // null distinct from any number.
            out.writeLong(supervisorOughtToArriveDate!!)
        }

        if (supervisorActualArriveDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(supervisorActualArriveDate!!)
        }


        if (scenePictures == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(scenePictures!!.size)
            scenePictures?.forEach {
                it.writeToParcel(out, flags)
            }
        }


        if (sceneVideos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sceneVideos!!.size)
            sceneVideos?.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (approval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            approval?.writeToParcel(out, flags)
        }

        if (formBindings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(formBindings!!.size)
            formBindings?.forEach {
                it.writeToParcel(out, flags)
            }
        }

        // The audit strings come last; the creator reads them last too.
        out.writeString(createAt)
        out.writeString(createBy)
        out.writeString(updateAt)
        out.writeString(updateBy)


    }


    /**
     * Rebuilds an instance by mirroring writeToParcel step by step. An extra or missing read
     * shifts every value that follows.
     */
    class ProcedureItemInfoCreator : Parcelable.Creator<ProcedureItemInfo> {
        override fun createFromParcel(parcel: Parcel): ProcedureItemInfo {
            val rentaTroId = parcel.readString()
            val id = parcel.readString()
            val procedureId = parcel.readString()
            val procedureName = parcel.readString()
            val orderTemplateId = parcel.readString()


            var batch: Batch? = null
            // Any non-zero flag counts as present; only 0 means null.
            if (parcel.readInt() != 0) {
                batch = Batch.CREATOR.createFromParcel(parcel)
            }

            var part: PartInfo? = null
            if (parcel.readInt() != 0) {
                part = PartInfo.CREATOR.createFromParcel(parcel)
            }

            // Built as a MutableList and then passed to the constructor, which stores it in the
            // List-typed property.
            var pictures: MutableList<MediaInfo>? = null

            if (parcel.readInt() != 0) {
                // The count read here drives the loop. For example, a count of 3 reads three
                // MediaInfo records in a row, and a count of 0 leaves an empty list.
                val count = parcel.readInt()
                pictures = mutableListOf()
                for (i in 0 until count) {
                    pictures.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }


            var videos: MutableList<MediaInfo>? = null

            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                videos = mutableListOf()
                for (i in 0 until count) {
                    videos.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }


            var supervisorOughtToArriveDate: Long? = null
            if (parcel.readInt() != 0) {
                // Read only when the flag is set, so a missing time stays null instead of becoming
                // 0.
                supervisorOughtToArriveDate = parcel.readLong()
            }

            var supervisorActualArriveDate: Long? = null
            if (parcel.readInt() != 0) {
                supervisorActualArriveDate = parcel.readLong()
            }

            var scenePictures: MutableList<MediaInfo>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                scenePictures = mutableListOf()
                for (i in 0 until count) {
                    scenePictures?.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }


            var sceneVideos: MutableList<MediaInfo>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                sceneVideos = mutableListOf()
                for (i in 0 until count) {
                    sceneVideos?.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }


            var approval: ApprovalInfo? = null
            if (parcel.readInt() != 0) {
                approval = ApprovalInfo.CREATOR.createFromParcel(parcel)
            }

            var formBindings: MutableList<FormInfo>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                formBindings = mutableListOf()
                for (i in 0 until count) {
                    formBindings?.add(FormInfo.CREATOR.createFromParcel(parcel))
                }
            }

            val createAt = parcel.readString()

            val createBy = parcel.readString()

            val updateAt = parcel.readString()

            val updateBy = parcel.readString()



            // The arguments are positional and follow the constructor's parameter order, not the
            // order in the parcel, although here the two orders happen to match.
            return ProcedureItemInfo(
                rentaTroId,
                id,
                procedureId,
                procedureName,
                orderTemplateId,
                batch,
                part,
                pictures,
                videos,
                supervisorOughtToArriveDate,
                supervisorActualArriveDate,
                scenePictures,
                sceneVideos,
                approval,
                formBindings,
                createAt,
                createBy,
                updateAt,
                updateBy
            )

        }

        /**
         * Required by Parcelable.Creator for building typed arrays, and filled with nulls.
         */
        override fun newArray(size: Int): Array<ProcedureItemInfo?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Because the companion object is named CREATOR, it is exposed as the static CREATOR field
     * that Android looks up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<ProcedureItemInfo> by ProcedureItemInfoCreator()
}
