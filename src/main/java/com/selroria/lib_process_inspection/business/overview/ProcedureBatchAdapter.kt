/*
 * Binds each ProcedureItemInfo to a row that shows the batch name and an approval status badge.
 * setStatus picks a label and a color from the status code. It puts that color on both the text
 * and the 0.5dp border of the badge background, and it expects that background to be a
 * GradientDrawable.
 */
package com.selroria.lib_process_inspection.business.overview

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureItemInfo

@SuppressLint("SetTextI18n")
class ProcedureBatchAdapter(
    data: List<ProcedureItemInfo>? = null
) : BaseQuickAdapter<ProcedureItemInfo, BaseViewHolder>(
    layoutResId = R.layout.rv_procedure_batch_item,
    data = data?.toMutableList()
) {
    override fun convert(holder: BaseViewHolder, item: ProcedureItemInfo) {
        // A null batch gives null text.
        holder.setText(R.id.tv_procedure_batch_name, item.batch?.name)
        setStatus(holder.getView(R.id.tv_status), item.approval?.status)
    }

    /**
     * Code 1 shows "under approval", 2 "completed" and 3 "returned"; any other value, null
     * included, shows "not started" in the grey color.
     */
    private fun setStatus(target: AppCompatTextView, approvalStatus: Int?) {
        val statusColor: Int
        val statusName: String
        when (approvalStatus) {
            1 -> {
                statusColor = Color.parseColor("#F49847")
                statusName = "审批中"
            }

            2 -> {
                statusColor = Color.parseColor("#6572FA")
                statusName = "已完成"
            }

            3 -> {
                statusColor = Color.parseColor("#FF7676")
                statusName = "已退回"
            }

            else -> {
                statusColor = Color.parseColor("#999999")
                statusName = "未发起"
            }
        }
        (target.background as GradientDrawable).setStroke(
            dpToPx(0.5f).toInt(),
            statusColor
        )
        // The same color is used for the border set just above and for the text, so the badge
        // frame and the label match.
        target.setTextColor(statusColor)
        target.text = statusName
    }
}
