/*
 * Binds each (title, value) pair to one non-editable SingleTextView row in a BaseQuickAdapter
 * list.
 */
package com.selroria.libmodulebridge.business.dept_section

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.ui.rich.SingleTextView
import com.selroria.libmodulebridge.R
import items.TextItem

/**
 * Passing null starts with no rows. The activity fills the list later through fillData.
 */
class DeptSectionDetailInfoAdapter(data: MutableList<Pair<String, String>>? = null) :
    BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
        R.layout.rv_dept_section_detail_info_item,
        data
    ) {

    /**
     * Builds a fresh TextItem on every bind, so a recycled row shows only the current pair, with
     * the first element as title and the second as value.
     */
    override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
        val single = holder.getView<SingleTextView>(R.id.single_dept_section_detail_info)
        single.initData(TextItem().apply {
            setTitle(item.first)
            setValue(item.second)
            setEditable(false)
        })
    }
}
