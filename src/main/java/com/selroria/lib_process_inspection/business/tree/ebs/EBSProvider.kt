/*
 * Binds one EBS row of a node-based RecyclerView tree, using the TREE_ITEM_EBS view type and the
 * shared rv_tree_item layout. Each bind indents the row by depth, shows the node name, hides the
 * status text, and sets the more icon and arrow from the node's children and expanded state.
 */
package com.selroria.lib_process_inspection.business.tree.ebs

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.EBSNode
import com.selroria.lib_process_inspection.business.tree.ProcedureNode
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_EBS
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

class EBSProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = TREE_ITEM_EBS
    override val layoutId: Int
        get() = R.layout.rv_tree_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if any other node type reaches this provider.
        val ebsItem = item as EBSNode
        // Left padding works out to about 16 dp at level 0 and about 28 dp at level 1.
        val parent_tree_item = helper.getView<LinearLayout>(R.id.parent_tree_item)
        // Indent the row according to its depth in the tree
        parent_tree_item.setPadding(
            dpToPxInt(12) * (item.level + 1) + dpToPxInt(4),
            dpToPxInt(0),
            dpToPxInt(0),
            dpToPxInt(0)
        )
        val tv_name = helper.getView<AppCompatTextView>(R.id.tv_name)
        tv_name.text = ebsItem.node.name
        val tv_status = helper.getView<AppCompatTextView>(R.id.tv_status)
        tv_status.gone()

        val iv_more = helper.getView<AppCompatImageView>(R.id.iv_more)
        // The more icon shows only when the last child is a ProcedureNode, and lastOrNull makes an
        // empty child list hide it.
        if (ebsItem.children.lastOrNull() is ProcedureNode) {
            iv_more.visible()
        } else {
            iv_more.gone()
        }
        val iv_arrow = helper.getView<AppCompatImageView>(R.id.iv_arrow)
        if (ebsItem.children.isEmpty()) {
            iv_arrow.gone()
        }else{
            iv_arrow.visible()
        }
        if (ebsItem.isExpanded) {
            iv_arrow.setImageResource(R.drawable.arrow_up_tree)
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_down_tree)
        }
    }
}
