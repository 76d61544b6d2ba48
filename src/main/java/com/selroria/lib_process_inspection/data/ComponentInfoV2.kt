/*
 * Carries a component's id, name, path, classification type and type alias through an Android
 * Parcel. Reading in createFromParcel mirrors writing exactly: three strings, a presence flag plus
 * the type when it is set, and the alias last. Adding or reordering a field means changing both
 * methods together.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ComponentInfoV2(
    // 构件 id
    var componentId: String? = null,

    // 构件名称
    var componentName: String? = null,

    // 构件路径
    var componentPath: String? = null,

    // 巡检、验收 构件分类
    var type: Int? = null,

    // 构件类型别名
    var componentTypeAlias: String? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(componentId)
        writeString(componentName)
        writeString(componentPath)
        // 先写是否为空的标记, 非空时再写值
        if (type == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(type ?: 0)
        }
        writeString(componentTypeAlias)
    }

    companion object CREATOR: Parcelable.Creator<ComponentInfoV2> {
        override fun createFromParcel(parcel: Parcel): ComponentInfoV2 = with(parcel) {
            ComponentInfoV2(
                readString(),   // componentId
                readString(),   // componentName
                readString(),   // componentPath
                when (readInt()) {
                    // The reader consumes the flag, and only a nonzero flag triggers the second
                    // readInt.
                    0 -> null
                    else -> readInt()
                },
                readString()
            )
        }

        override fun newArray(size: Int): Array<out ComponentInfoV2?> = arrayOfNulls(size)
    }
}
