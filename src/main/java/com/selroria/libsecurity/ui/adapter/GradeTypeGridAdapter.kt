/*
 * Shows grade type titles as grid cells. The cell at selectedPosition gets the selected background
 * and white text, and every other cell is white with black text.
 */
package com.selroria.libsecurity.ui.adapter

import android.graphics.Color
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R

/**
 * 评分报告类型选择适配器
 */
class GradeTypeGridAdapter(
        layoutResId: Int,
        data: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data)
{

    // 当前选中的位置
    var selectedPosition: Int = 0


    override fun convert(helper: BaseViewHolder?, item: String?)
    {
        helper?.setText(R.id.tv_grade_type_title, item)

        // The comparison uses layoutPosition, so changing selectedPosition has no visible effect
        // until the old and new cells are rebound.
        if (helper?.layoutPosition == selectedPosition)
        {
            // 当前点击
            helper.setBackgroundColor(R.id.tv_grade_type_title, mContext.resources.getColor(R.color.common_main_txt_select_color))
            helper.setTextColor(R.id.tv_grade_type_title, Color.WHITE)
        } else
        {
            // 非点击
            helper?.setBackgroundColor(R.id.tv_grade_type_title, Color.WHITE)
            helper?.setTextColor(R.id.tv_grade_type_title, mContext.resources.getColor(R.color.common_text_black_color))
        }

    }
}
