/*
 * Extends the procedure id and name pair with an order template id, and parcels all three as
 * strings in declaration order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProcedureInfoEx(
    var procedureId: String? = null,
    var procedureName: String? = null,
    var orderTemplateId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * These three writes define the parcel layout. createFromParcel reads them back by position,
     * so reordering either side swaps the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(procedureId)
        dest.writeString(procedureName)
        dest.writeString(orderTemplateId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProcedureInfoEx> {
            override fun createFromParcel(parcel: Parcel): ProcedureInfoEx {
                return ProcedureInfoEx(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Creates a null-filled array of the requested size for the framework to populate when
            // reading arrays of this type.
            override fun newArray(size: Int): Array<ProcedureInfoEx?> = arrayOfNulls(size)
        }
    }
}
