/*
 * Binds each approval node to a timeline row that shows the node name, a status label and its
 * colour, the optional review comment, an approver line and a date. The top connector is hidden on
 * the first row, and the bottom view is shown only on the last row. The approver line shows the
 * recorded operator once the node has been acted on; otherwise it lists the pending candidates.
 */
package com.selroria.lib_common.business.flow_chart

import android.graphics.Color
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.R
import app.media.DisplayNameUtil

class FlowChartAdapter @JvmOverloads constructor(
    data: MutableList<FlowChartItem>? = null
) : BaseQuickAdapter<FlowChartItem, BaseViewHolder>(
    R.layout.rv_flow_chart_item,
    data
) {
    override fun convert(holder: BaseViewHolder, item: FlowChartItem) {
        // The row position is looked up from the item itself, so the first-row and last-row checks
        // depend on the current data list.
        holder.setGone(R.id.line_top, getItemPosition(item) == 0)
            .setText(R.id.tv_flow_node_name, item.flowNodeName)  //流程节点名
            .setText(R.id.tv_flow_operation_type, formatOperationTypeText(item.operationType))  //操作状态
            .setTextColor(
                R.id.tv_flow_operation_type,
                formatOperationTypeTextColor(item.operationType)
            )   //操作状态颜色
            .setGone(R.id.tv_flow_comment_message, item.commentMsg.isNullOrBlank()) //若评审意见为空，则不展示
            .setText(R.id.tv_flow_comment_message, item.commentMsg)    //评论
            .setText(R.id.tv_flow_commentator, formatOperator(item))   //评审人
            .setText(R.id.tv_flow_comment_time, formatOperationTime(item.operationTime))   //评论时间
            .setGone(R.id.view_bottom, getItemPosition(item) != data.size - 1)
    }

    /**
     * Any code other than 1, 5 or 6 falls to the pending label, and so does null.
     */
    private fun formatOperationTypeText(operationType: Int?): String =
        when (operationType) {
            1 -> "已提交"
            5 -> "已通过"
            6 -> "退回"
            else -> "待审批"
        }

    /**
     * Uses the same branches as formatOperationTypeText, so each label keeps its matching colour.
     */
    private fun formatOperationTypeTextColor(operationType: Int?): Int =
        when (operationType) {
            1 -> Color.parseColor("#82B0FF") //已提交
            5 -> Color.parseColor("#7FD9AC") //已通过
            6 -> Color.parseColor("#FF7676") //退回
            else -> Color.parseColor("#FFC53D") //待审批
        }

    /**
     * A non-null operationType means the node is done and shows the recorded operator. Otherwise
     * operatorType picks the list of candidates: 1, 3 or 4 use users, 0 uses roles and 2 uses
     * posts. Any other value lists nobody.
     */
    private fun formatOperator(item: FlowChartItem): String {
        return if (item.operationType != null) {
            "审批人：${DisplayNameUtil.getDisplayName(item.operator?.userName, item.operator?.realName)}"
        } else {
            val operatorType = item.pendingProcess?.operatorType
            var operators = ""
            if (operatorType == 1 || operatorType == 3 || operatorType == 4) {
                //审批成员
                item.pendingProcess?.approvalUsers?.forEach {
                    operators += DisplayNameUtil.getDisplayName(it.userName, it.realName) + ";"
                }
            } else if (operatorType == 0) {
                //审批角色
                item.pendingProcess?.approvalRoles?.forEach {
                    operators += it.roleName + ";"
                }
            } else if (operatorType == 2) {
                //审批岗位
                item.pendingProcess?.approvalPosts?.forEach {
                    operators += it.postName + ";"
                }
            }
            // Drops the trailing separator, so users A and B give "A;B;" and then "A;B". An empty
            // list leaves the prefix with nothing after it.
            operators.run {
                if (this.endsWith(";")) {
                    this.dropLast(1)
                } else {
                    this
                }
            }.let {
                "下一步审批人：${it}"
            }
        }
    }

    /**
     * A null time gives null text. Otherwise the milliseconds are formatted as year.month.day.
     */
    private fun formatOperationTime(operationTime: Long?): String? {
        return operationTime?.let {
            TimeUtils.millis2String(it, "yyyy.MM.dd")
        }
    }
}
