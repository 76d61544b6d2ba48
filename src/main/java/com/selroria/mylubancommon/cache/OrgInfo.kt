/*
 * Node of an organisation tree, found by id and linked upward by parentId, whose integer type
 * decides how it is named, targeted, leveled and ordered. Type 4 nodes take their target id and
 * display name from their parent, and the name is looked up in OrgTreeCache.orgById. Nodes travel
 * between screens as Parcelables, so writeToParcel and OrgInfoCreator must handle the fields in
 * the same order, with children written recursively and an int flag ahead of each nullable part.
 */
package com.selroria.mylubancommon.cache

import android.os.Parcel
import android.os.Parcelable

import app.cache.OrgTreeCache

import java.io.Serializable

data class OrgInfo(
    val name: String,
    val id: String,
    val parentId: String,
    val type: Int,
    val sort: Int = 0,
    var children: MutableList<OrgInfo>? = null,
    var projType: Int? = null
) : Parcelable, Serializable, Comparable<OrgInfo> {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrgInfo> = OrgInfoCreator()
    }

    /**
     * Types 2 and 3 answer with their own id and type 4 with its parent's id; every other type
     * gives null.
     */
    fun getTargetId(): String? {
        return when (type) {
            2, 3 -> {
                // 组织
                this.id
            }
            4 -> {
                // 项目
                this.parentId
            }
            else -> null
        }
    }

    /**
     * For type 4 the result is null while the parent is missing from OrgTreeCache; types other
     * than 2, 3 and 4 also give null.
     */
    fun getDisplayName(): String? {
        var result: String? = null

        when (type) {
            2, 3 -> {
                result = this.name
            }
            4 -> {
                val parentOrgInfo = OrgTreeCache.orgById[this.parentId]
                if (parentOrgInfo != null) {
                    result = parentOrgInfo.name
                }
            }
        }

        return result
    }

    fun isProject(): Boolean {
        return type == 4
    }

    fun isOrg(): Boolean {
        return type == 2 || type == 3
    }

    /**
     * A node with no child nodes below it: its children, if any, are all projects (type 9).
     */
    fun isLeafOrg(): Boolean {
        // An empty list counts as a leaf, like null. The !! is needed because children is a var,
        // and the null check on the left already covers it.
        return children.isNullOrEmpty() || children!!.all { it.type == 9 }
    }

    /**
     * Maps type to depth: for example type 4 or 6 gives 3 and type 9 gives 6, while unknown types
     * give 0, below the root type 1 at level 1.
     */
    fun getLevel(): Int {
        return when (type) {
            1 -> 1
            2, 3 -> 2
            4, 6 -> 3
            7 -> 4
            8 -> 5
            9 -> 6
            else -> 0
        }
    }

    /**
     * Orders by type first, then by projType with null read as 0; name and sort take no part, so
     * two type 4 nodes with projType null and 0 compare as equal.
     */
    override operator fun compareTo(other: OrgInfo): Int {
        val vurProjType = projType ?: 0
        val oProjType = other.projType ?: 0

        val result = type - other.type
        return if (result == 0) {
            vurProjType - oProjType
        } else {
            result
        }
    }

    class OrgInfoCreator : Parcelable.Creator<OrgInfo> {
        override fun createFromParcel(parcel: Parcel): OrgInfo {
            // The !! holds because the write side only writes the non-null name, id and parentId
            // strings.
            val name = parcel.readString()!!
            val id = parcel.readString()!!
            val parentId = parcel.readString()!!
            val type = parcel.readInt()
            val sort = parcel.readInt()

            var children: ArrayList<OrgInfo>? = null
            // 0 means children was null when written; any other value is followed by a count and
            // that many nested nodes.
            val hasDataList = parcel.readInt()
            if (hasDataList != 0) {
                val size = parcel.readInt()

                children = ArrayList(size)
                for (i in 0 until size) {
                    children.add(CREATOR.createFromParcel(parcel))
                }
            }

            // Same flag scheme as children: projType's value follows only when the flag is
            // non-zero.
            val projType = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }

            return OrgInfo(name, id, parentId, type, sort, children, projType)
        }

        override fun newArray(size: Int): Array<OrgInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(id)
            writeString(parentId)
            writeInt(type)
            writeInt(sort)

            val dataList = children
            if (dataList == null) {
                writeInt(0)
            } else {
                writeInt(1)

                writeInt(dataList.size)
                // Each child writes its whole subtree inline, so the parcel grows with the size of
                // the tree.
                for (fileInfo in dataList) {
                    fileInfo.writeToParcel(this, flags)
                }
            }

            val projType = projType
            if (projType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(projType)
            }
        }
    }
}
