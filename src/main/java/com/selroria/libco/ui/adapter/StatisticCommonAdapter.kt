/*
 * Binds statistic rows with a one-based index, the item key and its value, showing 0 when the
 * value is missing.
 */
package com.selroria.libco.ui.adapter

import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libco.R
import com.selroria.statistics.entity.StatisticCommonItem

class StatisticCommonAdapter(layoutResId: Int, data: List<StatisticCommonItem>?):BaseQuickAdapter<StatisticCommonItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: StatisticCommonItem?) {
        val position = helper?.adapterPosition ?: 0
        // The last position in the data gets 总计 in place of a number. With three items, positions
        // 0 and 1 show 1 and 2, and position 2 shows 总计.
        val numText = if (position == data.size - 1) "总计" else "${position + 1}"
        helper?.setText(R.id.tv_num, numText)
        helper?.setText(R.id.tv_subcompany, item?.key)
        helper?.setText(R.id.tv_amount, "${item?.value ?: 0}")
    }
}
