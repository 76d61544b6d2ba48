/*
 * Draws one WBS row in a node-tree list, for items of the TREE_ITEM_WBS view type using the
 * rv_tree_item layout. convert casts the node to WBSNode and indents the row by its depth. It
 * shows the name, hides the status text and the more icon, and shows the arrow only when the node
 * can expand.
 */
package com.selroria.lib_process_inspection.business.tree.wbs

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.tree.TREE_ITEM_WBS
import com.selroria.lib_process_inspection.business.tree.WBSNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

class WBSProvider : BaseNodeProvider() {

    override val itemViewType = TREE_ITEM_WBS
    override val layoutId = R.layout.rv_tree_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {

        // The adapter must send only WBSNode items to this view type, because any other node makes
        // this cast throw.
        val baseNode = item as WBSNode

        // 按层级缩进
        helper.getView<LinearLayout>(R.id.parent_tree_item).setPadding(
            (dpToPxInt(12) * (baseNode.level + 1)) + dpToPxInt(4),
            dpToPxInt(0),
            dpToPxInt(0),
            dpToPxInt(0)
        )

        helper.getView<AppCompatTextView>(R.id.tv_name).text = baseNode.node.name

        // 隐藏更多
        helper.getView<AppCompatTextView>(R.id.tv_status).gone()
        helper.getView<AppCompatImageView>(R.id.iv_more).gone()

        val ivArrow = helper.getView<AppCompatImageView>(R.id.iv_arrow)
        // A null hasChild counts as false. The arrow still shows when children are already loaded,
        // even if the flag is unset.
        if (baseNode.node.hasChild==true || baseNode.childNode.isNullOrEmpty().not()){
            ivArrow.visible()
        }else{
            ivArrow.gone()
        }
        // The image is set even when the arrow is hidden. The up arrow means expanded and the down
        // arrow means collapsed.
        if (baseNode.isExpanded) {
            ivArrow.setImageResource(R.drawable.arrow_up_tree)
        } else {
            ivArrow.setImageResource(R.drawable.arrow_down_tree)
        }
    }
}
