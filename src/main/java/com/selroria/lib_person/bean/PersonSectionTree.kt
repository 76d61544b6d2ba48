/*
 * Models an organization tree node for the adapter library's expandable nodes, holding an optional
 * section, child nodes and a depth level. Parceling runs depth first: a presence flag and the
 * section, then the child count and each child subtree, then the level. The creator must read back
 * in exactly this sequence.
 */
package com.selroria.lib_person.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

@Keep
data class PersonSectionTree(
    var personSection: PersonSection? = null,
    var children: MutableList<PersonSectionTree> = mutableListOf<PersonSectionTree>(),
    var level: Int = 0
) : BaseExpandNode(), Parcelable {

    init {
        // Every node starts collapsed, including nodes rebuilt from a Parcel.
        isExpanded = false
    }

    /**
     * Builds a new list on each access, so edits to the returned list never reach children.
     */
    override val childNode: MutableList<BaseNode>
        get() = children.toMutableList<BaseNode>()

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // presence flag: 1 when a section follows, 0 when it is null
        personSection?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        // The count comes before the children; with 2 children this writes 2 and then two complete
        // subtrees.
        out.writeInt(children.size)
        children.forEach {
            it.writeToParcel(out, flags)
        }

        out.writeInt(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PersonSectionTreeCreator : Parcelable.Creator<PersonSectionTree> {
        override fun createFromParcel(source: Parcel): PersonSectionTree {
            val ps: PersonSection?
            val hasPS = source.readInt() != 0
            ps = if (hasPS) PersonSection.CREATOR.createFromParcel(source) else null
            val children: MutableList<PersonSectionTree>
            val size = source.readInt()
            children = ArrayList(size)
            for (i in 0 until size) {
                // Each child reads its whole subtree before the next child starts.
                children.add(CREATOR.createFromParcel(source))
            }
            val level = source.readInt()
            return PersonSectionTree(ps, children, level)
        }

        override fun newArray(size: Int): Array<PersonSectionTree?> {
            return arrayOfNulls<PersonSectionTree>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonSectionTree> = PersonSectionTreeCreator()
    }
}
