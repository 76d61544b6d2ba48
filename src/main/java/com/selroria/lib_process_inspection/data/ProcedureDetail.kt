/*
 * Describes one inspection procedure of a project, with its template, progress, check items,
 * flags, responsible people, photos and form responses, and serializes it as a Parcel.
 * writeToParcel writes the fields in declaration order, and createFromParcel rebuilds the object
 * by reading them back in exactly that order. Adding, removing or reordering a field therefore
 * means changing both sides together. Nullable Ints and the form list get a 0/1 presence marker
 * first, while strings and string lists rely on the Parcel's own null handling.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ProcedureDetail(
    var projectId: String? = null,//项目Id
    var procedureTemplateId: String? = null,//工序模板id
    var id: String? = null,// id
    var name: String? = null,// 名称
    var percent: Int? = null,//完成百分比
    var checkItems: List<String>? = null,//检查项
    var checkLibId: String? = null,//检查表id
    var isParallel: Int? = null,//是否平行检验  0-否，1-是
    var isPictureMust: Int? = null,//照片是否必填 0-否，1-是
    var isSelective: Int? = null,//是否为选检  0-否，1-是
    var constructionId: String? = null,//施工单位id
    var constructionName: String? = null,//施工单位名称
    var processId: String? = null,//处理人id
    var processName: String? = null,//处理人名称
    var pictureIds: List<String>? = null,//图片ids
    var procedureFormResponses: List<ProcedureFormResponse?>? = null,//表单信息
    var relationId: String? = null,//初次联建id
    var sort: Int? = null//排序
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(projectId)
        dest.writeString(procedureTemplateId)
        dest.writeString(id)
        dest.writeString(name)
        // A nullable Int is written as a marker and then the value. Null gives only 0, and 45
        // gives 1 followed by 45.
        if (percent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.percent!!)
        }
        // writeStringList pairs with createStringArrayList on the read side, and a null list comes
        // back as null.
        dest.writeStringList(checkItems)
        dest.writeString(checkLibId)
        // Each 0/1 flag uses the same marker scheme. A stored 0 ("no") is written as 1 then 0,
        // which keeps it distinct from null.
        if (isParallel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.isParallel!!)
        }
        if (isPictureMust == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.isPictureMust!!)
        }
        if (isSelective == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.isSelective!!)
        }
        dest.writeString(constructionId)
        dest.writeString(constructionName)
        dest.writeString(processId)
        dest.writeString(processName)
        dest.writeStringList(pictureIds)
        // The form list gets an outer presence marker and then its size. After that, each element
        // gets its own marker and, if present, its own fields, so null entries keep their
        // position. For example, [a, null] writes 1, 2, 1, a's fields, 0.
        if (procedureFormResponses == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(procedureFormResponses!!.size)
            for(i in procedureFormResponses!!) {
                if(i == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    i.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeString(relationId)
        // sort is written last, so createFromParcel must also read it last.
        if (sort == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.sort!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProcedureDetail> {
        override fun createFromParcel(source: Parcel): ProcedureDetail = ProcedureDetail(
            projectId = source.readString(),
            procedureTemplateId = source.readString(),
            id = source.readString(),
            name = source.readString(),
            percent = if(source.readInt() == 0) null
            else source.readInt(),
            checkItems = source.createStringArrayList(),
            checkLibId = source.readString(),
            isParallel = if(source.readInt() == 0) null
            else source.readInt(),
            isPictureMust = if(source.readInt() == 0) null
            else source.readInt(),
            isSelective = if(source.readInt() == 0) null
            else source.readInt(),
            constructionId = source.readString(),
            constructionName = source.readString(),
            processId = source.readString(),
            processName = source.readString(),
            pictureIds = source.createStringArrayList(),
            procedureFormResponses = if(source.readInt() == 0) null
            else {
                // The size is read first so the list can be allocated up front. The loop then
                // reads one marker per element, mirroring the writer.
                val size = source.readInt()
                val tempList = ArrayList<ProcedureFormResponse?>(size)
                for(i in 0 until size) {
                    tempList.add(if(source.readInt() == 0) null
                    else ProcedureFormResponse.CREATOR.createFromParcel(source))
                }
                tempList
            },
            relationId = source.readString(),
            sort = if(source.readInt() == 0) null
            else source.readInt()
        )

        override fun newArray(size: Int): Array<ProcedureDetail?> = arrayOfNulls(size)
    }
}
