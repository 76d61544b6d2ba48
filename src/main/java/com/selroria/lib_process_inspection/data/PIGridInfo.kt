/*
 * Grid info with a path, name, id and optional component list, kept as a Parcelable data class.
 * The data class generates `equals` and `hashCode`, while the parcel methods are written by hand.
 * A presence flag keeps a null list apart from an empty one: null writes 0, while an empty list
 * writes 1 and then size 0.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 网格信息
 */
@Keep
data class PIGridInfo(
  var gridPath : String? = null,
  var gridName : String? = null,
  var gridId : String? = null,
  var components: List<ComponentInfoV2>? = null
): Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(gridPath)
    dest.writeString(gridName)
    dest.writeString(gridId)
    // The flag lets the reader rebuild `components` as null rather than as an empty list.
    if (components == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(components!!.size)
      components!!.forEach {
        it.writeToParcel(dest, flags)
      }
    }
  }

  class PIGridInfoCreator : Parcelable.Creator<PIGridInfo> {
    override fun createFromParcel(source: Parcel): PIGridInfo {
      val _gridPath : String? = source.readString()
      val _gridName : String? = source.readString()
      val _gridId : String? = source.readString()
      val _componentsTmp : Int = source.readInt()
      val _components : MutableList<ComponentInfoV2>?
      if (_componentsTmp == 0) {
        _components = null
      } else {
        // The size is read only when the flag is nonzero, matching the write side, which puts the
        // size after the flag of 1.
        val components_size : Int = source.readInt()
        _components = ArrayList<ComponentInfoV2>(components_size)
        for (i in 0 until components_size) {
          val _components_item : ComponentInfoV2 = ComponentInfoV2.CREATOR.createFromParcel(source)
          _components.add(_components_item)
        }
      }
      return PIGridInfo(_gridPath,_gridName,_gridId,_components)
    }

    override fun newArray(size: Int): Array<PIGridInfo?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PIGridInfo> = PIGridInfoCreator()
  }
}
