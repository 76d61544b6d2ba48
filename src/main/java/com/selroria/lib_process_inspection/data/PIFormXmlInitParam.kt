/*
 * Holds the arguments for opening a form as a Parcelable: a source page, a required
 * `ProcedureInfo`, an id and an optional detail id. `equals` and `hashCode` cover all four fields,
 * and `writeToParcel` and `createFromParcel` must keep the same field order.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

class PIFormXmlInitParam(
    val sourcePage: Int,
    val procedureInfo: ProcedureInfo,
    val rentaTroId: String,
    val detailId: String?
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun hashCode(): Int {
    var result = sourcePage.hashCode()
    result = 31 * result + procedureInfo.hashCode()
    result = 31 * result + rentaTroId.hashCode()
    result = 31 * result + (detailId?.hashCode() ?: 0)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PIFormXmlInitParam) return false
    if (sourcePage != other.sourcePage) return false
    if (procedureInfo != other.procedureInfo) return false
    if (rentaTroId != other.rentaTroId) return false
    if (detailId != other.detailId) return false
    return true
  }

  override fun toString(): String {
    return "PIFormXmlInitParam(sourcePage=$sourcePage, procedureInfo=$procedureInfo, rentaTroId=$rentaTroId, detailId=$detailId)"
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(sourcePage)
    // No presence flag is written because `procedureInfo` is non-null. `createFromParcel` reads it
    // directly with `ProcedureInfo.CREATOR` at the same position.
    procedureInfo.writeToParcel(dest, flags)
    dest.writeString(rentaTroId)
    // `writeString` accepts null, and `readString` gives null back, so `detailId` needs no extra
    // flag.
    dest.writeString(detailId)
  }

  class PIFormXmlInitParamCreator : Parcelable.Creator<PIFormXmlInitParam> {
    override fun createFromParcel(source: Parcel): PIFormXmlInitParam {
      val _sourcePage : Int = source.readInt() 
      val _procedureInfo : ProcedureInfo = ProcedureInfo.CREATOR.createFromParcel(source)
      // A null read here throws, because the constructor requires a non-null `rentaTroId`.
      val _rentaTroId : String = source.readString()!!
      val _detailId : String? = source.readString()
      return PIFormXmlInitParam(_sourcePage,_procedureInfo,_rentaTroId,_detailId)
    }

    override fun newArray(size: Int): Array<PIFormXmlInitParam?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PIFormXmlInitParam> = PIFormXmlInitParamCreator()
  }
}
