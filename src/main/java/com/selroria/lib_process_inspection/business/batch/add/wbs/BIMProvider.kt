/*
 * Binds each BIMNode row. It indents the row by depth, picks a check icon from the node's status,
 * shows the name, and shows the expand arrow only for nodes that have children.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.visible
import checkstate.CheckStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.chad.library.adapter.base.provider.BaseNodeProvider

internal class BIMProvider : BaseNodeProvider() {
    /**
     * This is the same 1 that BIMAdapter.getItemType returns for every row, and that is how the
     * adapter routes rows here.
     */
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.rv_bim_item

    override fun convert(helper: BaseViewHolder, item: com.chad.library.adapter.base.entity.node.BaseNode) {
        val bimNode = item as BIMNode
        val parent = helper.getView<LinearLayout>(R.id.parent_tree_item)
        // The left indent is 12dp per level plus one extra step, then 4dp more. Level 0 gives
        // 16dp, and level 2 gives 12×3+4 = 40dp.
        parent.setPadding(
            12.dpToPxInt * (item.level + 1) + 4.dpToPxInt,
            0.dpToPxInt,
            0.dpToPxInt,
            0.dpToPxInt
        )

        val ivSelect = helper.getView<AppCompatImageView>(R.id.iv_select)
        // Any status other than the three listed gets the none drawable.
        ivSelect.setImageResource(
            when (bimNode.status) {
                CheckStatus.UNCHECKED -> R.drawable.ic_unselect_tree
                CheckStatus.PART_CHECKED -> R.drawable.ic_part_selected_tree
                CheckStatus.CHECKED -> R.drawable.ic_selected_tree
                else -> R.drawable.none
            }
        )
        val item_tree_name = helper.getView<AppCompatTextView>(R.id.tv_name)
        item_tree_name.text = bimNode.name

        val item_tree_arrow = helper.getView<AppCompatImageView>(R.id.iv_arrow)
        if (bimNode.children.isNotEmpty()) {
            item_tree_arrow.visible()
        } else {
            item_tree_arrow.gone()
        }
        // The arrow image follows isExpanded even while the arrow is hidden. New nodes start
        // expanded, so they show the up arrow.
        item_tree_arrow.setImageResource(if (bimNode.isExpanded) R.drawable.arrow_up_tree else R.drawable.arrow_down_tree)
    }

}
