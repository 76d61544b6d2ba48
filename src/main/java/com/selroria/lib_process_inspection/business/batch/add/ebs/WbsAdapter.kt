/*
 * Binds each WBS item to an rv_wbs_item row showing its name and its path.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.GetWbsByEbsItem

class WbsAdapter(data: MutableList<GetWbsByEbsItem>? = null) :
    BaseQuickAdapter<GetWbsByEbsItem, BaseViewHolder>(R.layout.rv_wbs_item, data) {
    override fun convert(holder: BaseViewHolder, item: GetWbsByEbsItem) {
        // Every "☎" in the path is shown as ">", and a null path becomes an empty string.
        holder.setText(R.id.tv_wbs_name, item.name).setText(R.id.tv_wbs_path, item.path?.run {
            this.replace("☎", ">")
        } ?: "")
    }
}
