/*
 * Lists the check items of one sub-sheet with their earned and full scores. Each row is drawn from
 * a score map, keyed by item id, that the caller shares. In editable mode, a scored row's icon
 * opens a dialog that removes the score once confirmed, marking the item missing; it then redraws
 * the row and tells mOnClickItemListener. Read-only mode shows every row as completed in black
 * text. updateItemScore writes scores back into the same map, and the calculate methods and
 * containZeroScoreItem read it to total the scores or find zero marks.
 */
package com.selroria.libsecurity.ui.adapter

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import util.CollectionUtils
import java.util.HashMap

/**
 * 评分表列表适配器
 */
class SubentrySheetTempsListAdapter(
    layoutResId: Int,
    data: MutableList<SecurityGradeEntity.CheckItemTempEntity>?,
    markScoreMap: HashMap<String, Double>,
    editable: Boolean
) : BaseQuickAdapter<SecurityGradeEntity.CheckItemTempEntity, BaseViewHolder>(layoutResId, data) {

    /**
     * This map is shared with the caller. A missing key means the item is unscored or set as
     * missing; a present key holds its earned score.
     */
    var mMarkScoreMap = markScoreMap
    /**
     * The flag is read on each bind, so a change affects only rows bound afterwards.
     */
    var mEditable = editable
    var mOnClickItemListener: OnClickItemListener? = null

    override fun convert(helper: BaseViewHolder?, item: SecurityGradeEntity.CheckItemTempEntity?) {
        val itemPos = helper?.adapterPosition ?: -1
        helper?.setText(R.id.tv_sheet_name, item?.name)

        if (mEditable) {
            helper?.setOnClickListener(R.id.iv_complete, View.OnClickListener {
                // 单击取消打分
                if (mMarkScoreMap.containsKey(item?.id))
                    showCancelDialog(item, itemPos)
            })

            // 是否完成打分
            if (mMarkScoreMap.containsKey(item?.id)) {
                helper?.setImageResource(R.id.iv_complete, R.drawable.grade_checkitem_completed_icon)

                // 实得分数字体设置为加粗,字体颜色为：#5c58f9 格式为：（整数）
                helper?.setTextColor(R.id.tv_actual_score, Color.parseColor("#5c58f9"))
                helper?.setTypeface(R.id.tv_actual_score, Typeface.defaultFromStyle(Typeface.BOLD))
                // toInt truncates toward zero, so a score of 7.5 is shown as 7.
                helper?.setText(R.id.tv_actual_score, mMarkScoreMap[item?.id]?.toInt()?.toString())
            } else {
                helper?.setImageResource(R.id.iv_complete, R.drawable.grade_checkitem_uncompleted_icon)

                // 实得分数字体设置为普通，字体颜色为浅灰色
                helper?.setTextColor(R.id.tv_actual_score, Color.parseColor("#cacad4"))
                helper?.setTypeface(R.id.tv_actual_score, Typeface.defaultFromStyle(Typeface.NORMAL))
                // Unscored rows show 0 rather than a blank.
                helper?.setText(R.id.tv_actual_score, "0")
            }
        } else {
            // 取消可点性
            helper?.setOnClickListener(R.id.iv_complete, null)
            // 实得分数
            if (mMarkScoreMap.containsKey(item?.id)) {
                helper?.setText(R.id.tv_actual_score, mMarkScoreMap[item?.id]?.toInt()?.toString())
            } else {
                helper?.setText(R.id.tv_actual_score, "0")
            }
            // In read-only mode the completed icon is shown even for unscored rows.
            helper?.setImageResource(R.id.iv_complete, R.drawable.grade_checkitem_completed_icon)
            // 全部字体变成黑色
            val contentTextColor = mContext.resources.getColor(R.color.common_text_black_color)
            helper?.getView<TextView>(R.id.tv_left_symbol)?.setTextColor(contentTextColor)
            helper?.getView<TextView>(R.id.tv_actual_score)?.setTextColor(contentTextColor)
            helper?.getView<TextView>(R.id.tv_slash)?.setTextColor(contentTextColor)
            helper?.getView<TextView>(R.id.tv_total_score)?.setTextColor(contentTextColor)
            helper?.getView<TextView>(R.id.tv_right_symbol)?.setTextColor(contentTextColor)
        }

        // 总分（应得分）
        helper?.setText(R.id.tv_total_score, item?.score?.toInt()?.toString())
    }

    private fun showCancelDialog(item: SecurityGradeEntity.CheckItemTempEntity?, itemPos: Int) {
        // Items of type 1 get a stronger warning, because the message states such items cannot be
        // missing at submission.
        val message = if (item?.type == 1)
            "保证项目不可存在缺项，否则无法提交，确定要设缺项吗？" else "确定把该检查项目设为缺项吗？"
        // 弹框
        AlertDialog.Builder(mContext)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定") { _, _ ->
                // 更新item
                if (mMarkScoreMap.containsKey(item?.id)) {
                    mMarkScoreMap.remove(item?.id)
                    notifyItemChanged(itemPos)
                    mOnClickItemListener?.onCancelItem(item)
                }
            }
            .setNegativeButton("取消", null)
            .show().setCanceledOnTouchOutside(true)
    }

    @Suppress("UNCHECKED_CAST")
    fun updateItemScore(subTempId: String?, actualScore: Double, itemPos: Int) {
        // 键可能为空
        (mMarkScoreMap as HashMap<String?, Double>)[subTempId] = actualScore
        notifyItemChanged(itemPos)
    }

    /**
     * Sums the full and earned scores over scored items only and returns (should, actual). For
     * example, items worth 10 and 5, with only the first scored at 8, give (10.0, 8.0).
     */
    fun calculateTypeScore(): Pair<Double, Double> {
        if (CollectionUtils.isEmpty(this.data)) {
            return Pair(0.0, 0.0)
        }
        var shouldScore = 0.0
        var actualScore = 0.0
        this.data.forEach {
            if (mMarkScoreMap.containsKey(it?.id)) {
                val total = it?.score ?: 0.0
                shouldScore += total

                val actual = mMarkScoreMap[it?.id] ?: 0.0
                actualScore += actual
            }
        }
        return Pair(shouldScore, actualScore)
    }

    /**
     * Sums the full score of every item, scored or not, and counts a null score as 0.
     */
    fun calculateTotalScore(): Double {
        var totalScore = 0.0
        if (CollectionUtils.isEmpty(this.data)) {
            return totalScore
        }
        this.data.forEach {
            totalScore += (it?.score ?: 0.0)
        }
        return totalScore
    }

    /**
     * Checks every stored mark, including marks for ids not in the list, and returns true on the
     * first exact 0.0.
     */
    fun containZeroScoreItem(): Boolean {
        if (mMarkScoreMap.isEmpty()) {
            return false
        }
        mMarkScoreMap.forEach {
            if (it.value == 0.0) {
                return true
            }
        }
        return false
    }

    interface OnClickItemListener {
        // item: 被设为缺项的检查项
        fun onCancelItem(item: SecurityGradeEntity.CheckItemTempEntity?)
    }
}
