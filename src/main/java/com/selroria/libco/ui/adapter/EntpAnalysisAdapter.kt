/*
 * Binds each analysis item to a row that shows its name as the stage text and its value as the
 * amount. A null item or a null value is shown as 0.
 */
package com.selroria.libco.ui.adapter

import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libco.R
import com.selroria.libco.jobparam.ProcessStatisticsEntity.EntpAnalysisItem

class EntpAnalysisAdapter(layoutResId: Int, data: MutableList<EntpAnalysisItem>?) : BaseQuickAdapter<EntpAnalysisItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: EntpAnalysisItem?) {
        helper?.setText(R.id.tv_stage, item?.name)
        helper?.setText(R.id.tv_amount, "${item?.value ?: 0}")
    }
}
