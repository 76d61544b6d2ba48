/*
 * Binds each inspection record row in a list that has BaseQuickAdapter's load-more support, using
 * the row layout rv_pi_list_item and an optional initial list. Each bind reads
 * CurrentSelection.treeType to pick the second label and value pair and to decide whether the part
 * group is hidden. It then fills the dates through dataFormatOrEmpty and maps the approval status
 * code to an icon.
 */
package com.selroria.lib_process_inspection.business.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureItemInfo
import app.selection.TreeType
import app.extensions.dataFormatOrEmpty
import com.chad.library.adapter.base.module.LoadMoreModule
import app.selection.CurrentSelection
import app.inspection.joinComponentNames

/**
 * 工序检查列表的适配器
 */
class PIListAdapter
    (data: MutableList<ProcedureItemInfo>? = null) : BaseQuickAdapter<ProcedureItemInfo, BaseViewHolder>(
    R.layout.rv_pi_list_item, data
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ProcedureItemInfo) {

        // The label and value follow the tree type, which is read again on every bind:
        // component names under WBS, the batch's WBS path under EBS.
        val bindInfo = getBindInfo(item)

        // Missing text falls back differently: a null batch name shows empty, while a null or
        // blank part name shows --.
        holder.setText(R.id.tv_value_batch_name, item.batch?.name ?: "")
            .setText(R.id.tv_key_bind_info, bindInfo.first)
            .setText(R.id.tv_value_bind_info, bindInfo.second)

            // WBS 时隐藏 part 信息
            .setGone(
                R.id.group_part,
                CurrentSelection.treeType == TreeType.WBS
            )
            .setText(
                R.id.tv_value_part_info,
                item.part?.name.takeIf { !it.isNullOrBlank() } ?: "--"
            )

            .setText(
                R.id.tv_value_approval_start_time,
                item.approval?.submitDate.dataFormatOrEmpty()
            )
            .setText(
                R.id.tv_value_approval_finished_time,
                item.approval?.finishDate.dataFormatOrEmpty()
            )

            .setImageResource(
                R.id.iv_approval_status,
                when (item.approval?.status) {
                    // Status 1, 3 and 2 select distinct icons, while null or any other code,
                    // including a missing approval, shows the unstarted icon.
                    1 -> R.drawable.ic_approval_status_processing
                    3 -> R.drawable.ic_approval_status_backed
                    2 -> R.drawable.ic_approval_status_finished
                    else -> R.drawable.ic_approval_status_unstarted
                }
            )
    }

    private fun getBindInfo(item: ProcedureItemInfo): Pair<String, String> {
        return when (CurrentSelection.treeType) {
            TreeType.WBS -> {
                // A missing batch leaves components null, and that value goes to
                // joinComponentNames unchanged.
                val components = item.batch?.components
                "构件名称：" to components.joinComponentNames()
            }
            TreeType.EBS -> {
                // A missing batch, WBS or path yields an empty value, and ☎ separators become > as
                // in the activity's header.
                val wbsPath = item.batch?.wbs?.wbsPath ?: ""
                "工程单元：" to wbsPath.replace("☎", ">")
            }
        }
    }


}
