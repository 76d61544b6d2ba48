/*
 * Carries one inspection record as a Parcelable so it can pass between Android components. The
 * creator must read the fields in exactly the order writeToParcel writes them, so the two must
 * change together. The nullable Int fields and the nested ProcedureItemInfo each get a 0/1
 * presence flag, while nullable strings rely on the parcel's own null handling.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class InspectionDetail(var id: String? = null,
                            var constructionPiId: String? = null,
                            var supervisionPiId: String? = null,
                            var projectId: String? = null,
                            var sectionId: String? = null,
                            var ppId: Int? = null,
                            var wbsId: String? = null,
                            var wbsName: String? = null,
                            var wbsPath: String? = null,
                            var treeType: Int? = null,
                            var procedure: ProcedureItemInfo? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(constructionPiId)
        writeString(supervisionPiId)
        writeString(projectId)
        writeString(sectionId)
        // writeInt cannot carry null, so a flag comes first: ppId=null writes just 0, while ppId=5
        // writes 1 then 5.
        if (ppId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(ppId!!)
        }
        writeString(wbsId)
        writeString(wbsName)
        writeString(wbsPath)
        if (treeType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(treeType!!)
        }
        if (procedure == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The procedure's fields are written inline into this same parcel, so its reader must
            // take exactly what its writer puts in.
            procedure!!.writeToParcel(out, flags)
        }
    }

    class InspectionDetailCreator : Parcelable.Creator<InspectionDetail> {
        override fun newArray(size: Int): Array<InspectionDetail?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Kotlin evaluates arguments left to right, so the reads follow the write order, and
            // each value is read only after its flag turns out nonzero.
            InspectionDetail(readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else ProcedureItemInfo.CREATOR.createFromParcel(parcel))
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionDetail> = InspectionDetailCreator()
    }
}
