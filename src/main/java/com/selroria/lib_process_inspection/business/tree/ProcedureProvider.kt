/*
 * ProcedureProvider draws tree rows of type TREE_ITEM_PROCEDURE from the shared rv_tree_item
 * layout. It indents each row by its node's depth and shows the procedure name. It calls gone() on
 * the status text, the more icon and the arrow.
 */
package com.selroria.lib_process_inspection.business.tree

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

class ProcedureProvider : BaseNodeProvider() {

  override val itemViewType: Int = TREE_ITEM_PROCEDURE

  override val layoutId: Int = R.layout.rv_tree_item

  override fun convert(helper: BaseViewHolder, item: BaseNode) {
    // The cast throws if an item of this view type is not a ProcedureNode.
    val node = item as ProcedureNode
    val parent = helper.getView<LinearLayout>(R.id.parent_tree_item)
    // Left padding is 12dp per level plus one more step and 4dp, so level 0 gives 16dp and level 1
    // gives 28dp.
    parent.setPadding(dpToPxInt(12) * (item.level + 1) + dpToPxInt(4), dpToPxInt(0), dpToPxInt(0), dpToPxInt(0))
    val textView = helper.getView<AppCompatTextView>(R.id.tv_name)
    textView.text = node.node.name
    val statusTextView = helper.getView<AppCompatTextView>(R.id.tv_status)
    statusTextView.gone()
    val moreIcon = helper.getView<AppCompatImageView>(R.id.iv_more)
    moreIcon.gone()
    val arrow = helper.getView<AppCompatImageView>(R.id.iv_arrow)
    arrow.gone()
  }
}
