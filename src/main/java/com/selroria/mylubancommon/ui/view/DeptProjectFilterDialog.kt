/*
 * Dialog for picking a company, department or project from a tree held in
 * DeptOrgCache.INSTANCE.projectInfos, keyed by parent id with "all" as the root list. Tapping a
 * row reports it through the action callback and closes the dialog. Tapping a department's next
 * button either shows its cached children and pushes a breadcrumb, or starts
 * GetProjListByDeptIdJob on the dialog's own event bus and waits for onEventMainThread. Breadcrumb
 * selections come back through onNavigationChanged to swap the list, and the owner must call
 * unregisterFromBus once done because init registers the dialog.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.cache.DeptOrgCache
import app.util.ProjectHelper
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.mobileui.activity.LbBaseActivity
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.events.DeptOrgEntity
import com.selroria.mylubancommon.jobs.GetProjListByDeptIdJob
import de.greenrobot.event.EventBus
import breadcrumb.BreadcrumbItem
import core.AppContext

/**
 * 搜索筛选弹窗
 */
class DeptProjectFilterDialog(private val context: Context, action: (item: DeptOrgEntity.DeptProjectInfo) -> Unit) : DeptFilterBaseDialog(context) {

    /**
     * A private bus, so only jobs handed this bus through setEventBus reach onEventMainThread
     * here.
     */
    private val eventBus = EventBus.builder().build()

    private val adapter: DeptProjectAdapter

    init {
        eventBus.register(this)

        // The cache is built before the adapter reads the "all" list from it.
        DeptOrgCache.INSTANCE.buildProjectInfos()
        adapter = DeptProjectAdapter(R.layout.dept_project_filter_recycle_item, DeptOrgCache.INSTANCE.projectInfos["all"])
        getBinding().recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            action.invoke(adapter.getItem(position) as DeptOrgEntity.DeptProjectInfo)
            dismiss()
        }

    }

    fun unregisterFromBus() {
        eventBus.unregister(this)
    }

    inner class DeptProjectAdapter(layoutResId: Int, data: MutableList<DeptOrgEntity.DeptProjectInfo>?)
        : BaseQuickAdapter<DeptOrgEntity.DeptProjectInfo, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: DeptOrgEntity.DeptProjectInfo?) {
            if (null == item) return
            val nextId = R.id.rlyt_dept_project_recycle_item_next
            (helper.getView<View>(R.id.tv_dept_project_recycle_item_name) as AppCompatTextView)
                    .run {
                        setCompoundDrawablesWithIntrinsicBounds(iconFor(item.type, item.projType), 0, 0, 0)
                        text = item.name
                    }
            // The next button shows only for type 1 rows whose cache entry is missing or
            // non-empty: a missing entry (null) still needs fetching, while an empty list means
            // there are no children, so the button hides.
            helper.setVisibility(nextId, if (item.type != 1 || DeptOrgCache.INSTANCE.projectInfos[item.id]?.isEmpty() == true) View.GONE else View.VISIBLE)
                    .setOnClickListener(nextId) {
                        //展示下级目录
                        if (null == DeptOrgCache.INSTANCE.projectInfos[item.id]) {//缓存数据为null才进行远程请求补充
                            // The result arrives in onEventMainThread, and the busy indicator
                            // shown below stays up until then.
                            GetProjListByDeptIdJob(item).run {
                                setEventBus(this@DeptProjectFilterDialog.eventBus)
                                AppContext.jobManager().addJobInBackground(this)
                            }
                            (context as? LbBaseActivity)?.showBusyIndicator("请稍候...")
                        } else {
                            navigateTo(item)
                        }
                    }
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread. On success the handler reads the child
     * list from the cache, not from the result, so it relies on the cache entry for deptInfo.id
     * being filled; an empty entry shows a toast and rebinds the rows so that row's next button
     * hides.
     */
    fun onEventMainThread(result: GetProjListByDeptIdJob.GetProjListByDeptIdResult) {
        if (context is LbBaseActivity) (context as LbBaseActivity).dismissBusyIndicator()
        if (result.isSucc) {
            if (DeptOrgCache.INSTANCE.projectInfos[result.deptInfo.id]?.isEmpty() == true) {
                Toast.makeText(context, "子节点不存在", Toast.LENGTH_SHORT).show()
                adapter.notifyDataSetChanged()
            } else {
                //展示下级目录
                navigateTo(result.deptInfo)
            }
        } else if (!result.isExceptionHandled) {
            Toast.makeText(context, result.errMsg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun iconFor(type: Int, projType: Int): Int {
        return when (type) {
            0 -> R.drawable.icon_item_company
            1 -> R.drawable.icon_item_dept
            2 -> ProjectHelper.projectTypeIcon(projType)
            else -> -1
        }
    }

    /**
     * Pushes a breadcrumb keyed by the entry's id, so choosing it later in onNavigationChanged
     * loads the same cache entry.
     */
    private fun navigateTo(deptInfo: DeptOrgEntity.DeptProjectInfo) {
        getBinding().navigateView.push(BreadcrumbItem(deptInfo.name,
                deptInfo.id))
        adapter.setNewData(DeptOrgCache.INSTANCE.projectInfos[deptInfo.id])
    }

    /**
     * The root (null) reloads the top-level list. Choosing any other breadcrumb reloads the list
     * cached for that entry.
     */
    override fun onNavigationChanged(item: BreadcrumbItem?) {
        if (null == item) {//切换到根目录
            adapter.setNewData(DeptOrgCache.INSTANCE.projectInfos["all"])
        } else {
            adapter.setNewData(DeptOrgCache.INSTANCE.projectInfos[item.id])
        }
    }


}
