/*
 * Draws each FlowChartItem as one row of a vertical timeline. The connector above a row is hidden
 * on the first row, and view_bottom is shown only on the last row. The operation label is colored
 * by its name. The remark, approver and time lines are hidden when they have no value, so pending
 * steps built by the repository show only the step and its status.
 */
package com.selroria.lib_lbim.business.todo

import android.graphics.Color
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_lbim.R

class FlowChartAdapter(
    data: MutableList<FlowChartItem>? = null
) : BaseQuickAdapter<FlowChartItem, BaseViewHolder>(R.layout.rv_lbim_flow_chart_item, data) {

    override fun convert(holder: BaseViewHolder, item: FlowChartItem) {
        // With three items, row 0 hides line_top, and only row 2 keeps view_bottom visible,
        // because its position equals data.size - 1.
        holder.setGone(R.id.line_top, getItemPosition(item) == 0)
            .setText(R.id.tv_flow_node_name, item.stepName)
            .setText(R.id.tv_flow_operation_type, item.operateName)
            .setTextColor(
                R.id.tv_flow_operation_type, formatOperationNameTextColor(item.operateName)
            )
            .setGone(R.id.tv_flow_comment_message, item.remark == null || item.remark.isNullOrBlank())
            .setText(R.id.tv_flow_comment_message, item.remark)
            .setGone(R.id.tv_flow_commentator, item.userName == null || item.userName.isNullOrBlank())
            .setText(R.id.tv_flow_commentator,
                "审批人：${item.userName}（${item.roleName}）"
            )
            .setGone(R.id.tv_flow_comment_time, item.operateDate == null)
            .setText(
                R.id.tv_flow_comment_time,
                "审批时间：${formatOperationTime(item.operateDate)}"
            )
            .setGone(R.id.view_bottom, getItemPosition(item) != data.size - 1)
    }

    /**
     * Colors submit blue, returned red, passed green and pending yellow; any other name, including
     * null, falls back to the pending yellow.
     */
    private fun formatOperationNameTextColor(operationType: String?): Int {
        return when (operationType) {
            "提交" -> Color.parseColor("#82B0FF")
            "退回" -> Color.parseColor("#FF7676")
            "通过" -> Color.parseColor("#7FD9AC")
            "待审批" -> Color.parseColor("#FFC53D")
            else -> Color.parseColor("#FFC53D")
        }
    }

    /**
     * Gives null when there is no time, and that line is already hidden in that case; otherwise it
     * formats the milliseconds as year.month.day hour:minute:second.
     */
    private fun formatOperationTime(operationTime: Long?): String? {
        return operationTime?.let { TimeUtils.millis2String(it, "yyyy.MM.dd HH:mm:ss") }
    }

}
