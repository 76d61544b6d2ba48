/*
 * Binds each workspace module to a list row that shows its name and a badge with its pending
 * count.
 */
package app.workspace.di

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.iworks.entp.R
import com.selroria.myluban.workspace.WorkspaceModuleInfo

/**
 * 工作台模块列表：模块名与待办数（无待办时不显示角标）。
 */
class WorkspaceAdapter : BaseQuickAdapter<WorkspaceModuleInfo, BaseViewHolder>(R.layout.rv_workspace_module_item) {
    override fun convert(holder: BaseViewHolder, item: WorkspaceModuleInfo) {
        // A null count is treated as 0. Counts above 99 show "99+", and the badge is hidden at 0
        // or below.
        val count = item.undealNum ?: 0
        holder.setText(R.id.tv_workspace_module_name, item.moduleName)
            .setText(R.id.tv_workspace_undeal_num, if (count > 99) "99+" else count.toString())
            .setGone(R.id.tv_workspace_undeal_num, count <= 0)
    }
}
