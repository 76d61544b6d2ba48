/*
 * Extends the shared process detail adapter for select-list rows whose value is a summary table.
 * For those rows it shows the table's tempName in selector-colored text and forwards taps on it to
 * onSummaryTableClickListener. All other rows keep the base rendering.
 */
package com.selroria.libsecurity.ui.adapter

import android.util.SparseIntArray
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.libco.ui.adapter.ProcessDetailAdapter
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity

/**
 * 评分报告详情适配器
 */
class GradeDetailAdapter(
        data: MutableList<MultiItemEntity>?,
        array: SparseIntArray?
) : ProcessDetailAdapter(data, array, null)
{

    var onSummaryTableClickListener: OnSummaryTableClickListener? = null


    override fun convertSelectList(helper: BaseViewHolder?, item: SelectListItem?)
    {
        // The base binding runs first, so the text, color and click handler set below replace what
        // it put on the value view.
        super.convertSelectList(helper, item)

        val value = item?.value
        if (value is SecurityGradeEntity.SummaryTableInfo)
        {
            helper?.setText(R.id.tv_item_select_list_value, value.tempName)
            helper?.getView<android.widget.TextView>(R.id.tv_item_select_list_value)?.setTextColor(mContext.resources.getColorStateList(R.color.common_text_color_selector))
            helper?.setOnClickListener(R.id.tv_item_select_list_value) { _ ->
                onSummaryTableClickListener?.onClick(value)
            }
        }
    }


    interface OnSummaryTableClickListener
    {
        fun onClick(info: SecurityGradeEntity.SummaryTableInfo?)
    }

}
