/*
 * Binds grade report summaries to list rows. It highlights the keyword in the title, unit and
 * creator fields and formats the score and result through GradeTool. setType and setKeyword only
 * store values that convert reads on the next bind, so the list must be refreshed before changes
 * appear.
 */
package com.selroria.libsecurity.ui.adapter

import app.util.DateUtils
import app.util.ProjectHelper
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool

/**
 * 评分报告列表适配器
 */
class GradeListAdapter(
        layoutResId: Int,
        data: MutableList<SecurityGradeEntity.GradeInfo>?
) : BaseQuickAdapter<SecurityGradeEntity.GradeInfo, BaseViewHolder>(layoutResId, data)
{
    /**
     * Passed along with each row's result to GradeTool's text and color formatters.
     */
    private var type: Int? = null
    private var keyword: String? = null

    fun setKeyword(keyword: String?)
    {
        this.keyword = keyword
    }

    fun setType(type: Int?)
    {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder?, item: SecurityGradeEntity.GradeInfo?)
    {
        // A missing createDate shows as an empty string instead of being formatted.
        helper?.setKeywordText(R.id.tv_title_grade_item, item?.theme, keyword)
                ?.setKeywordText(R.id.tv_unit_grade_item, item?.dutyUnit, keyword)
                ?.setText(R.id.tv_score_grade_item, GradeTool.formatScore(item?.totalPoints))
                ?.setText(R.id.tv_result_grade_item, GradeTool.formatResultStr(item?.result, type))
                ?.setTextColor(R.id.tv_result_grade_item, GradeTool.formatResultColor(item?.result, type))
                ?.setKeywordText(R.id.tv_creator_grade_item, ProjectHelper.pickDisplayName(item?.creator?.userName, item?.creator?.realName), keyword)
                ?.setText(R.id.tv_time_grade_item, if (item?.createDate == null) "" else DateUtils.formatWithTemplate(item?.createDate!!, "yyyy.MM.dd HH:mm:ss"))
    }
}
