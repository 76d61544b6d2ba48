/*
 * Binds sub-sheet entries to rows that show a name, a completed or uncompleted icon and a
 * formatted score. The marks are read from a map keyed by entry id, and that map is shared with
 * the caller. Tapping the icon of a scored row opens a confirm dialog. Confirming drops the score,
 * redraws the row and notifies mOnClickItemListener.
 */
package com.selroria.libsecurity.ui.adapter

import android.app.AlertDialog
import android.view.View
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool
import java.util.HashMap

/**
 * 评分表列表适配器
 */
open class SheetTempsListAdapter(
    layoutResId: Int,
    data: List<SecurityGradeEntity.SubentrySheetTempEntity>?,
    markScoreMap: HashMap<String, Double>
) : BaseQuickAdapter<SecurityGradeEntity.SubentrySheetTempEntity, BaseViewHolder>(layoutResId, data) {

    /**
     * This is the same map instance the caller passed in, not a copy, so removals and updates here
     * change the caller's data.
     */
    private val mMarkScoreMap = markScoreMap
    var mOnClickItemListener: OnClickItemListener? = null

    override fun convert(helper: BaseViewHolder?, item: SecurityGradeEntity.SubentrySheetTempEntity?) {
        // The position is captured at bind time for the click handler and dialog, and is -1 when
        // there is no holder.
        val itemPos = helper?.adapterPosition ?: -1

        // 是否完成打分
        if (mMarkScoreMap.containsKey(item?.id)) {
            helper?.setImageResource(R.id.iv_complete, R.drawable.grade_sheet_completed_icon)
            helper?.setText(R.id.tv_temp_score, GradeTool.formatScore(mMarkScoreMap[item?.id]))
        } else {
            helper?.setImageResource(R.id.iv_complete, R.drawable.grade_sheet_uncompleted_icon)
            helper?.setText(R.id.tv_temp_score, "")
        }

        // 单击取消打分
        helper?.setOnClickListener(R.id.iv_complete, View.OnClickListener {
            // Only rows that already have a score can be cancelled.
            if (mMarkScoreMap.containsKey(item?.id))
                showCancelDialog(item?.id, itemPos)
        })

        // 名称
        helper?.setText(R.id.tv_temp_name, item?.name)
    }

    private fun showCancelDialog(id: String?, itemPos: Int) {
        // 弹框
        AlertDialog.Builder(mContext)
            .setTitle("提示")
            .setMessage("确定取消该分项评分表的打分吗？")
            .setPositiveButton("确定") { _, _ ->
                // 更新item
                if (mMarkScoreMap.containsKey(id)) {
                    mMarkScoreMap.remove(id)
                    notifyItemChanged(itemPos)
                    mOnClickItemListener?.onCancelItem(id)
                }
            }
            .setNegativeButton("取消", null)
            .show().setCanceledOnTouchOutside(true)
    }

    fun updateItemScore(subTempId: String?, actualScore: Double?, itemPos: Int) {
        // A null id or score is ignored, leaving both the map and the row unchanged.
        if (subTempId == null || actualScore == null) {
            return
        }
        mMarkScoreMap[subTempId] = actualScore
        notifyItemChanged(itemPos)
    }

    interface OnClickItemListener {
        // id: 分项评分表id
        fun onCancelItem(id: String?)
    }
}
