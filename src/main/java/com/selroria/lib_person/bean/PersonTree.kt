/*
 * Models an organisation-tree node that the BaseRecyclerViewAdapterHelper node adapter can expand
 * and collapse, and that can travel through a Parcel together with its whole subtree. The adapter
 * reaches children through childNode, while writeToParcel and createFromParcel walk the tree
 * recursively and must keep the same field order and presence flags.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 组织架构树节点
 * @param id String? 节点ID
 * @param title String? 节点标题
 * @param value String? 节点值
 * @param level Int 节点层级
 * @param parentId String? 父节点ID
 * @param picUuid String? 图片UUID
 */
@Keep
data class PersonTree(
    var centerUserName: String? = null,
    var children: MutableList<PersonTree?>? = null,
    var id: String? = null,
    var parentId: String? = null,
    var picUuid: String? = null,
    var title: String? = null,
    var type: Int? = null,
    var value: String? = null,
    var level: Int = 0,
    // type 为 5 时默认含人员
    var hasPerson: Boolean = type == 5,
    var matchKeyword: Boolean = false,
) : BaseExpandNode(), Parcelable {
    /**
     * Runs after the primary constructor, so every node starts collapsed, including nodes rebuilt
     * from a Parcel.
     */
    init {
        // 默认不展开
        isExpanded = false
    }

    /**
     * Builds a new list on each call, so edits to it do not reach children; a null children list
     * yields null, and any null child makes requireNoNulls throw IllegalArgumentException.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children?.requireNoNulls()?.toMutableList<BaseNode>()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(centerUserName)
        // Layout is flag 0 for a null list, otherwise flag 1 and the size, then for each child a 0
        // flag or a 1 flag followed by that child's own fields.
        children.run {
            when {
                this == null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(children?.size ?: 0)
                    children?.forEach {
                        it.run {
                            when {
                                this == null -> parcel.writeInt(0)
                                else -> {
                                    parcel.writeInt(1)
                                    it?.writeToParcel(parcel, flags)
                                }
                            }
                        }
                    }
                }
            }
        }
        parcel.writeString(id)
        parcel.writeString(parentId)
        parcel.writeString(picUuid)
        parcel.writeString(title)
        // A nullable Int is written as a presence flag and then the value only when present, so
        // type 7 writes 1, 7 and null writes just 0.
        type.run {
            when {
                this == null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(type ?: 0)
                }
            }
        }
        parcel.writeString(value)
        parcel.writeInt(level)
        // Booleans are written as ints, 1 or 0; isExpanded is not written.
        parcel.writeInt(if (hasPerson) 1 else 0)
        parcel.writeInt(if (matchKeyword) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonTree> {
        override fun createFromParcel(parcel: Parcel): PersonTree {
            val centerUserName = parcel.readString()
            // Reads must mirror writeToParcel field for field, since a mismatch shifts every later
            // value.
            val children = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<PersonTree?>(size)
                // 子节点可能为 null，由标记位区分
                for (i in 0 until size) {
                    // Recursion reads the nested child's fields, which sit right after its 1 flag.
                    list.add(if (parcel.readInt() == 0) null else createFromParcel(parcel))
                }
                list
            }
            val id = parcel.readString()
            val parentId = parcel.readString()
            val picUuid = parcel.readString()
            val title = parcel.readString()
            // The second readInt runs only when the flag is nonzero, matching the flag-then-value
            // layout.
            val type = if (parcel.readInt() != 0) parcel.readInt() else null
            val value = parcel.readString()
            val level = parcel.readInt()
            val hasPerson = parcel.readInt() != 0
            val matchKeyword = parcel.readInt() != 0
            // hasPerson is passed explicitly, so the stored value is restored rather than
            // recomputed from type == 5.
            return PersonTree(
                centerUserName, children, id, parentId, picUuid, title, type, value, level,
                hasPerson, matchKeyword
            )
        }

        override fun newArray(size: Int): Array<PersonTree?> {
            return arrayOfNulls(size)
        }
    }
}
