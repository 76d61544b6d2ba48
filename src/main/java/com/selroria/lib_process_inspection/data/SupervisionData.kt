/*
 * Parcels an arrival time and two media lists as a tagged stream. Each field is preceded by an int
 * flag, 0 for null and 1 for present, and each list also writes its size before its items. The
 * nested creator reads the same sequence in the same order to rebuild the object.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SupervisionData(
        var supervisorActualArriveDate: Long? = null,
        var scenePictures: List<MediaInfo>? = null,
        var sceneVideos: List<MediaInfo>? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (supervisorActualArriveDate == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeLong(supervisorActualArriveDate!!)
        }

        if (scenePictures == null)
            out.writeInt(0)
        else {
            out.writeInt(1)

            // Size goes before the items so the reader knows how many MediaInfo records to
            // consume; an empty list writes 1 then 0 and comes back as an empty list, not null.
            out.writeInt(scenePictures!!.size)

            scenePictures!!.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (sceneVideos == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(sceneVideos!!.size)
            sceneVideos!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    open class SupervisionDataCreator: Parcelable.Creator<SupervisionData> {
        override fun createFromParcel(parcel: Parcel): SupervisionData {
            val supervisorActualArriveDate: Long?
            val scenePictures: List<MediaInfo>?
            val sceneVideos: List<MediaInfo>?

            if (parcel.readInt() == 0)
                supervisorActualArriveDate = null
            else
                supervisorActualArriveDate = parcel.readLong()

            if (parcel.readInt() == 0)
                scenePictures = null
            else {
                val scenePicturesSize = parcel.readInt()
                // Capacity comes from the size just read; for example, flag 1 and size 2 lead to
                // two reads, each delegated to MediaInfo.CREATOR, because each MediaInfo wrote its
                // own layout inline in this stream.
                scenePictures = ArrayList(scenePicturesSize)
                for (i in 0 until scenePicturesSize) {
                    scenePictures.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }

            if (parcel.readInt() == 0)
                sceneVideos = null
            else {
                val sceneVideosSize = parcel.readInt()
                sceneVideos = ArrayList(sceneVideosSize)
                for (i in 0 until sceneVideosSize) {
                    sceneVideos.add(MediaInfo.CREATOR.createFromParcel(parcel))
                }
            }

            return SupervisionData(supervisorActualArriveDate, scenePictures, sceneVideos)
        }

        override fun newArray(size: Int): Array<SupervisionData?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR: SupervisionDataCreator()
}
