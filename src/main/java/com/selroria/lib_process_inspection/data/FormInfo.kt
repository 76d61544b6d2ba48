/*
 * Parcelable bundle of an XML form detail, an advanced form detail and a center procedure form id
 * and name. writeToParcel and FormInfoCreator must agree on field order: each nested form is a
 * presence int followed by its own parcel data, then the two strings.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class FormInfo(
        var detail: XmlFormDetail? = null,
        var advancedForm: AdvancedFormDetail? = null,
        var centerProcedureFormId: String? = null,
        var centerProcedureFormName: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormInfo> = FormInfoCreator()
    }

    /**
     * Zero declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // a leading 0/1 flag marks whether each nested form is present
            if (detail == null) {
                writeInt(0)
            } else {
                writeInt(1)
                detail!!.writeToParcel(this, flags)
            }
            if (advancedForm == null) {
                writeInt(0)
            } else {
                writeInt(1)
                advancedForm!!.writeToParcel(this, flags)
            }
            // The strings come last, so a reader reaches them only after both nested forms have
            // consumed their bytes.
            writeString(centerProcedureFormId)
            writeString(centerProcedureFormName)
        }
    }

    class FormInfoCreator : Parcelable.Creator<FormInfo> {
        override fun createFromParcel(parcel: Parcel): FormInfo {
            // Constructor arguments are evaluated left to right, so each form's flag and body are
            // read before the two strings, matching the write order.
            return FormInfo(
                    if (parcel.readInt() == 0) null else XmlFormDetail.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) AdvancedFormDetail.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FormInfo?> {
            return arrayOfNulls(size)
        }
    }

}
