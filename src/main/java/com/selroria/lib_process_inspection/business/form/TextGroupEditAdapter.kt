/*
 * Shows a list of strings as rows that each have a hint and an operation icon chosen by row
 * position. The first row shows an add icon for type "3" and hides the icon for any other type.
 * Every later row shows a delete icon.
 */
package com.selroria.lib_process_inspection.business.form

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R

internal class TextGroupEditAdapter(
    data: MutableList<String>,
    private val type: String,
    private val textHint: String? = null
) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.rv_text_group_edit_item,
    data
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val contentView = holder.getView<AppCompatTextView>(R.id.tv_content_item)
        contentView.hint = textHint
        contentView.text = item

        val operateView = holder.getView<AppCompatImageView>(R.id.iv_operate_item)
        // The position is read only when the row is bound. A row that moves to or from index 0
        // keeps its old icon until it is bound again.
        if (holder.bindingAdapterPosition == 0) {
            // Only type "3" lets the first row add content
            if (type == "3") {
                operateView.visible()
                operateView.setImageResource(R.drawable.ic_add_content)
            } else {
                operateView.gone()
            }
        } else {
            operateView.visible()
            operateView.setImageResource(R.drawable.ic_delete_content)
        }

    }
}
