/*
 * Fills each approval-type row with its rank, its department name, its parent organization name
 * and its value. A null value is shown as 0.
 */
package com.selroria.libco.ui.adapter

import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libco.R
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity

class ApprovalTypeAdapter(layoutResId: Int, data: MutableList<ApprovalTypeGroupByDeptEntity>?)
    : BaseQuickAdapter<ApprovalTypeGroupByDeptEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ApprovalTypeGroupByDeptEntity?) {
        // The rank is the holder's adapter position plus one, so the row at position 0 shows 1. A
        // null holder falls back to 0, but then no text is set.
        val position = helper?.adapterPosition ?: 0
        helper?.setText(R.id.tv_num, "${position + 1}")
        helper?.setText(R.id.tv_dept_name, item?.key?.deptName)
        helper?.setText(R.id.tv_org_name, item?.key?.parentOrgName)
        helper?.setText(R.id.tv_amount, "${item?.value ?: 0}")
    }
}
