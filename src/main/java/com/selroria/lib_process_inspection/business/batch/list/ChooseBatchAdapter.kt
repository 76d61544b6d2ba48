/*
 * Binds each BatchStatus to rv_batch_status_item: the batch name, or empty text when batch is
 * null, and a related-components line from joinComponentNames, which is called even when the
 * component list is null.
 */
package com.selroria.lib_process_inspection.business.batch.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.BatchStatus
import app.inspection.joinComponentNames

class ChooseBatchAdapter(data: MutableList<BatchStatus>? = null) :
    BaseQuickAdapter<BatchStatus, BaseViewHolder>(R.layout.rv_batch_status_item, data) {
    override fun convert(holder: BaseViewHolder, item: BatchStatus) {
        holder.setText(R.id.tv_batch_name, item.batch?.name ?: "")
            .setText(R.id.tv_related_components, "关联构件：${item.batch?.components.joinComponentNames()}")
    }
}
