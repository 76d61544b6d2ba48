/*
 * Binds each subcontract row to its name with the department in parentheses, its created and
 * finished counts, and the finished share of created as a whole-number percent. Missing names
 * become empty strings and missing counts become zero.
 */
package com.selroria.libco.ui.adapter

import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libco.R
import com.selroria.libco.jobparam.ProcessStatisticsEntity.SubcontractCountEntity
import java.math.BigDecimal

class SubcontractCountAdapter(layoutResId: Int, data: MutableList<SubcontractCountEntity>?) : BaseQuickAdapter<SubcontractCountEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: SubcontractCountEntity) {
        val subcontractName = item.key?.subcontractName ?: ""
        val deptName = item.key?.deptName ?: ""
        helper?.setText(R.id.tv_subcontract_name, "$subcontractName($deptName)")
        val value = item.value
        val createCount = value?.createCount ?: 0
        helper?.setText(R.id.tv_create_amount, "$createCount")
        helper?.setText(R.id.tv_finished_amount, "${value?.finishedCount ?: 0}")
        // A created count of zero or less shows 0% instead of dividing by zero.
        val progress = if (createCount <= 0) "0%" else {
            val doubleValue = (value?.finishedCount ?: 0).toDouble() / createCount * 100
            // The ratio is rounded half up to an integer, so 2 finished out of 3 created gives
            // 66.67, which shows as 67%.
            BigDecimal(doubleValue).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
        }
        helper?.setText(R.id.tv_finished_percent, progress)
    }
}
