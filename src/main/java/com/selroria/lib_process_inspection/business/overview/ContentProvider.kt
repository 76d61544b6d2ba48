/*
 * Binds the content row of a procedure tree, which sits under a ProcedureHeader parent. The row
 * shows two nested lists of batch items, construction and supervision, and each list is hidden
 * when empty. It also shows an add-construction button, hidden once completion reaches 100. Clicks
 * go to the OnContentChildClickListener given in the constructor, always together with the parent
 * header; batch clicks also carry type code 0 for construction or 1 for supervision. If no
 * ProcedureHeader parent is found, nothing in the row is bound.
 */
package com.selroria.lib_process_inspection.business.overview

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureBatchResult
import com.selroria.lib_process_inspection.data.ProcedureItemInfo


import app.extensions.gone
import app.extensions.visible

import com.chad.library.adapter.base.provider.BaseNodeProvider

class ContentProvider(
    private val listener: OnContentChildClickListener
) : BaseNodeProvider() {

    /**
     * Keeps these rows apart from header rows, which use type 1.
     */
    override val itemViewType: Int = 2
    override val layoutId: Int = R.layout.procedure_content_item

    override fun convert(helper: BaseViewHolder, item: com.chad.library.adapter.base.entity.node.BaseNode) {
        val content = item as ProcedureBatchResult
        // findParentNode gives a negative index when the node has no parent, and then the rest of
        // the binding is skipped.
        getAdapter()?.findParentNode(content)?.takeIf { it >= 0 }?.let {
            // The parent must be a ProcedureHeader; any other node type also stops the binding
            // here.
            val header = getAdapter()?.getItem(it) as? ProcedureHeader ?: return@let
            // Null entries are dropped and a mutable copy is made for the batch adapter. A null
            // list stays null, and the group is hidden for a null list and an empty one alike.
            val constructions = content.constructionProcedures
                ?.let { list -> list.filterNotNull() }
                ?.let { list -> list.toMutableList() }
            helper.setGone(R.id.group_construction, constructions.isNullOrEmpty())
            val addConstruction = helper.getView<AppCompatImageView>(R.id.iv_add_construction)
            // Only a ratio of exactly 100 hides the button. The same ratio is passed to
            // onAddConstruction on click.
            if (content.completedRatio == 100) {
                addConstruction.gone()
            } else {
                addConstruction.visible()
            }

            addConstruction.setOnClickListener {
                listener.onAddConstruction(header, content.completedRatio)
            }

            val rvConstruction = helper.getView<RecyclerView>(R.id.rv_construction_batch)
            // A new adapter is created on every bind, so a recycled row shows the batches of the
            // node it is bound to now.
            val constructionAdapter = ProcedureBatchAdapter(constructions)
            constructionAdapter.setOnItemClickListener { adapter, _, position ->
                val info = adapter.getItem(position) as ProcedureItemInfo
                // 0: construction batch
                listener.onBatchItemClick(0, info, header)
            }
            rvConstruction.adapter = constructionAdapter
            val supervisions = content.supervisionProcedures
                ?.let { list -> list.filterNotNull() }
                ?.let { list -> list.toMutableList() }
            helper.setGone(R.id.group_supervision, supervisions.isNullOrEmpty())
            val rvSupervision = helper.getView<RecyclerView>(R.id.rv_supervision_batch)
            val supervisionAdapter = ProcedureBatchAdapter(supervisions)
            supervisionAdapter.setOnItemClickListener { adapter, _, position ->
                val info = adapter.getItem(position) as ProcedureItemInfo
                // 1: supervision batch
                listener.onBatchItemClick(1, info, header)
            }
            rvSupervision.adapter = supervisionAdapter
        }
    }
}
