/*
 * Carries form XML data between Android components as a Parcelable: a source page, an id, a list
 * of form responses with a count, and an optional template form and detail form. The `formName`
 * and `xmlContent` getters pick values from the detail form first and fall back to the template
 * form. `writeToParcel` and `createFromParcel` must read and write the same fields in the same
 * order. Each list is prefixed by its size, and each nullable object by a 0 or 1 flag.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

class PIFJFormXmlInitParam(
    val sourcePage: Int,
    val rentaTroId: String,
    var xmlInfoList: List<ProcedureFormResponse> = emptyList(),
    var xmlCount: Int = 0,
    var procedureId: String? = null,
    var templateXmlInfo: ProcedureFormResponse? = null,
    val detailXmlInfo: FormInfo? = null
) : Parcelable {
  /**
   * Uses the detail's `centerProcedureFormName` when the detail exists and that name is non-null,
   * otherwise the template's `name`. It yields null when neither gives a value.
   */
  val formName: String?
    get() = detailXmlInfo?.centerProcedureFormName ?: templateXmlInfo?.name

  /**
   * Uses the same fallback order as `formName`: first `detail.content` from the detail form, then
   * `xmlFormInfo` from the template.
   */
  val xmlContent: String?
    get() = detailXmlInfo?.detail?.content ?: templateXmlInfo?.xmlFormInfo

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Combines all seven constructor fields with the multiplier 31, counting a null as 0, so objects
   * equal under `equals` get the same hash. Several fields are `var`, so changing one after the
   * object is stored in a hash-based collection changes its hash.
   */
  override fun hashCode(): Int {
    var result = sourcePage.hashCode()
    result = 31 * result + rentaTroId.hashCode()
    result = 31 * result + xmlInfoList.hashCode()
    result = 31 * result + xmlCount.hashCode()
    result = 31 * result + (procedureId?.hashCode() ?: 0)
    result = 31 * result + (templateXmlInfo?.hashCode() ?: 0)
    result = 31 * result + (detailXmlInfo?.hashCode() ?: 0)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PIFJFormXmlInitParam) return false
    if (sourcePage != other.sourcePage) return false
    if (rentaTroId != other.rentaTroId) return false
    if (xmlInfoList != other.xmlInfoList) return false
    if (xmlCount != other.xmlCount) return false
    if (procedureId != other.procedureId) return false
    if (templateXmlInfo != other.templateXmlInfo) return false
    if (detailXmlInfo != other.detailXmlInfo) return false
    return true
  }

  override fun toString(): String {
    return "PIFJFormXmlInitParam(sourcePage=$sourcePage, rentaTroId=$rentaTroId, xmlInfoList=$xmlInfoList, xmlCount=$xmlCount, procedureId=$procedureId, templateXmlInfo=$templateXmlInfo, detailXmlInfo=$detailXmlInfo)"
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(sourcePage)
    dest.writeString(rentaTroId)
    // The size is written first so the reader knows how many elements follow. An empty list writes
    // only a 0.
    dest.writeInt(xmlInfoList.size)
    xmlInfoList.forEach {
      it.writeToParcel(dest, flags)
    }
    dest.writeInt(xmlCount)
    dest.writeString(procedureId)
    // Writes 0 alone for null, or 1 followed by the object's fields. The reader checks this flag
    // before it reads any template fields.
    if (templateXmlInfo == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      templateXmlInfo!!.writeToParcel(dest, flags)
    }
    if (detailXmlInfo == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      detailXmlInfo.writeToParcel(dest, flags)
    }
  }

  class PIFJFormXmlInitParamCreator : Parcelable.Creator<PIFJFormXmlInitParam> {
    override fun createFromParcel(source: Parcel): PIFJFormXmlInitParam {
      val _sourcePage : Int = source.readInt() 
      // `rentaTroId` is non-null in the constructor, so a null read here throws a
      // `NullPointerException`.
      val _rentaTroId : String = source.readString()!!
      val xmlInfoList_size : Int = source.readInt()
      // The list is created with capacity for the size written by `writeToParcel`, and the loop
      // then reads exactly that many items.
      val _xmlInfoList : MutableList<ProcedureFormResponse> = ArrayList<ProcedureFormResponse>(xmlInfoList_size)
      for (i in 0 until xmlInfoList_size) {
        val _xmlInfoList_item : ProcedureFormResponse
        _xmlInfoList_item = ProcedureFormResponse.CREATOR.createFromParcel(source)
        _xmlInfoList.add(_xmlInfoList_item)
      }
      val _xmlCount : Int = source.readInt() 
      val _procedureId : String? = source.readString()
      val _templateXmlInfoTmp : Int = source.readInt()
      val _templateXmlInfo : ProcedureFormResponse?
      if (_templateXmlInfoTmp == 0) {
        _templateXmlInfo = null
      } else {
        _templateXmlInfo = ProcedureFormResponse.CREATOR.createFromParcel(source)
      }
      val _detailXmlInfoTmp : Int = source.readInt()
      val _detailXmlInfo : FormInfo?
      if (_detailXmlInfoTmp == 0) {
        _detailXmlInfo = null
      } else {
        _detailXmlInfo = FormInfo.CREATOR.createFromParcel(source)
      }
      return PIFJFormXmlInitParam(_sourcePage,_rentaTroId,_xmlInfoList,_xmlCount,_procedureId,_templateXmlInfo,_detailXmlInfo)
    }

    override fun newArray(size: Int): Array<PIFJFormXmlInitParam?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PIFJFormXmlInitParam> = PIFJFormXmlInitParamCreator()
  }
}
