/*
 * Wraps a filled form and its procedure template so a detail screen can ask whether a PDF is
 * attached, which name to show and whether saved detail exists, and carries both across a Parcel.
 * Writing and reading must keep the same order: form info first, then template, each preceded by
 * an int presence flag.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import android.os.Parcel
import android.os.Parcelable
import com.selroria.lib_process_inspection.data.FormInfo
import com.selroria.lib_process_inspection.data.ProcedureFormResponse

data class DetailFormInfo(
    var formInfo: FormInfo? = null,
    var templateFormInfo: ProcedureFormResponse? = null
) : Parcelable {

    /**
     * True only when the PDF file uuid is non-blank; a null anywhere in the chain, or a blank
     * uuid, gives false.
     */
    fun hasPdf(): Boolean = !formInfo?.advancedForm?.pdf?.fileuuid.isNullOrBlank()

    /**
     * Prefers the form's own procedure form name and falls back to the template name; returns null
     * when both are absent.
     */
    fun getFormName(): String? = formInfo?.centerProcedureFormName ?: templateFormInfo?.name

    fun savedXml(): Boolean = formInfo?.detail != null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel exactly. A null field writes 0 with no payload, and
     * a present field writes 1 followed by its own fields. For example, a null formInfo with a
     * template set writes 0, then 1, then the template fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (formInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            formInfo?.writeToParcel(dest, flags)
        }
        if (templateFormInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            templateFormInfo?.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<DetailFormInfo> {
        override fun createFromParcel(source: Parcel): DetailFormInfo {
            // Each presence flag is followed directly by its value
            val hasFormInfo = source.readInt() != 0
            val formInfo = if (hasFormInfo) {
                FormInfo.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val hasTemplateFormInfo = source.readInt() != 0
            val templateFormInfo = if (hasTemplateFormInfo) {
                ProcedureFormResponse.CREATOR.createFromParcel(source)
            } else {
                null
            }
            return DetailFormInfo(formInfo, templateFormInfo)
        }

        override fun newArray(size: Int): Array<DetailFormInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DetailFormInfo> = Creator()
    }
}
