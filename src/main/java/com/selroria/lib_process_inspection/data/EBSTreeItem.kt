/*
 * Describes one tree node with its path, parent path, component count, component id list, relation
 * flag and node type, and sends it through a Parcel. Writing and reading share a fixed order:
 * three strings, flagged handleNum, the string list, then flagged isRelated and nodeType.
 * toComponents expands the node's ids into Component objects.
 */
package com.selroria.lib_process_inspection.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class EBSTreeItem(
    // 节点名称
    var name: String? = null,
    // 节点所在树的完整路径
    var fullPath: String? = null,
    // 节点所在树的父级完整路径
    var parentPath: String? = null,
    // 构件总数
    var handleNum: Int? = null,
    // 构件id列表
    var handles: MutableList<String>? = null,
    // 是否已关联
    var isRelated: Int? = null,
    // 节点类型
    var nodeType: Int? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        writeString(fullPath)
        writeString(parentPath)
        // Each nullable Int is preceded by a 0 or 1 flag so null survives the round trip;
        // handleNum 3 is written as 1, 3.
        if (handleNum == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(handleNum ?: 0)
        }
        // A null handles list is written so that createStringArrayList reads it back as null.
        writeStringList(handles)
        if (isRelated == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(isRelated ?: 0)
        }
        if (nodeType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(nodeType ?: 0)
        }
    }

    /**
     * Each id becomes a Component that takes this node's name and parentPath, with type and alias
     * left null; a null handles list gives an empty list.
     */
    fun toComponents(): List<Component> =
        handles?.map {
            Component().apply {
                componentId = it
                componentName = name
                componentPath = parentPath
            }
        } ?: emptyList()

    companion object CREATOR: Parcelable.Creator<EBSTreeItem> {
        override fun createFromParcel(parcel: Parcel): EBSTreeItem =with(parcel) {
            EBSTreeItem(
                readString(),
                readString(),
                readString(),
                when (readInt()) {
                    0 -> null
                    else -> readInt()
                },
                createStringArrayList(),
                when (readInt()) {
                    0 -> null
                    else -> readInt()
                },
                when (readInt()) {
                    0 -> null
                    else -> readInt()
                }
            )
        }

        override fun newArray(size: Int): Array<out EBSTreeItem?> = arrayOfNulls(size)
    }
}
