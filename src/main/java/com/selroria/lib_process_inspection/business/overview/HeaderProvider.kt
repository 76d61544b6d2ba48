/*
 * Binds the header row of a procedure tree. It shows the procedure name, an up or down arrow for
 * the expanded state, and a loading spinner in place of the arrow while the header is loading. Row
 * clicks call the constructor's callback with the owning adapter, which may be null, and the
 * header.
 */
package com.selroria.lib_process_inspection.business.overview

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R

import com.chad.library.adapter.base.provider.BaseNodeProvider

class HeaderProvider(
    private val headerClickListener: (BaseNodeAdapter?, ProcedureHeader) -> Unit
) : BaseNodeProvider() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.procedure_header_item

    override fun convert(helper: BaseViewHolder, item: com.chad.library.adapter.base.entity.node.BaseNode) {
        val entity = item as ProcedureHeader
        // The listener is set again on every bind, so a click refers to the entity the recycled
        // row shows now.
        helper.itemView.setOnClickListener {
            headerClickListener.invoke(getAdapter(), entity)
        }
        helper.setText(R.id.tv_procedure_name, entity.info.procedureName)
        val ivArrow = helper.getView<AppCompatImageView>(R.id.iv_arrow)

        if (entity.isExpanded) {
            ivArrow.setImageResource(R.drawable.arrow_up_tree)
        } else {
            ivArrow.setImageResource(R.drawable.arrow_down_tree)
        }
        // The spinner and the arrow never show together: loading shows only the spinner, and
        // otherwise only the arrow shows.
        helper.setGone(R.id.pb_loading, !entity.isLoading)
        helper.setGone(R.id.iv_arrow, entity.isLoading)
    }
}
