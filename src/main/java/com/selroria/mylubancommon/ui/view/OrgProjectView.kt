/*
 * Shows an organisation tree one level at a time in a list, with a breadcrumb bar above it that
 * tracks the path the user has drilled into. Tapping a row either reports the node to a listener
 * or, for type-1 nodes in NoSupportCompany mode, drills into it. Tapping a row's next icon drills
 * into children already held, or for types 2 and 4 with null children starts a background job.
 * That job's result comes back through a private EventBus and is then drilled into. deptOrgMap,
 * keyed by parent id, is shared with those jobs and read again when the breadcrumb jumps back.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import core.AppContext
import breadcrumb.BreadcrumbItem
import app.cache.OrgTreeCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.business.project.ProjectPageParam
import com.selroria.mobileui.activity.LbBaseActivity
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.databinding.ViewOrgProjectBinding
import com.selroria.mylubancommon.events.DeptOrgEntity
import com.selroria.mylubancommon.jobs.GetDeptOrgTreeJob
import com.selroria.mylubancommon.jobs.GetJiJianDeptOrgListJob
import com.path.android.jobqueue.Job
import de.greenrobot.event.EventBus
import job.JobCancelListener
import app.session.UserSession
import util.CollectionUtils
import app.util.ObjectCloner
import app.util.ProjectHelper

@Suppress("DEPRECATION")
class OrgProjectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding: ViewOrgProjectBinding
    /**
     * Built by the first load and registered with this view, then unregistered and cleared on
     * detach, so a later load builds and registers a fresh bus.
     */
    private var eventBus: EventBus? = null
    /**
     * Handed to both jobs inside their params, so the children they store here are what breadcrumb
     * navigation shows later.
     */
    private var deptOrgMap = HashMap<String, MutableList<OrgInfo>>()

    /**
     * 选择模式：NoSupportCompany 时点击公司节点只展开，不作为选中项
     */
    var choosePattern: ChoosePattern = ChoosePattern.SupportAllNode

    /**
     * Filled only by selectOrg, so getNavigateRootId can only walk through parents the user
     * drilled into in this view.
     */
    private var orgInfoMap = HashMap<String, OrgInfo>()

    // 回调：OrgInfo: 点击选中的OrgInfo，String: 向上查找得到的导航根节点 Id
    private var onOrgItemSelectedListener: (OrgInfo, String) -> Unit = { _, _ -> }

    /**
     * Lazy, so its first list is built in init's setAdapter call, after deptOrgMap has been
     * filled, and therefore includes the root's cached children.
     */
    private val orgAdapter: OrgProjectViewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OrgProjectViewAdapter(getRootNodeList()).apply {
            setOnItemClickListener { baseQuickAdapter, view, position ->
                val orgItem = baseQuickAdapter.getItem(position) as OrgInfo
                // In NoSupportCompany mode a type-1 node is opened instead of reported; any other
                // type, and every type in the other mode, goes to the listener with its navigation
                // root id.
                if (choosePattern == ChoosePattern.NoSupportCompany) {
                    if(orgItem.type == 1) {
                        selectOrg(orgItem)
                    } else {
                        onOrgItemSelectedListener.invoke(orgItem, getNavigateRootId(orgItem))
                    }
                } else {
                    onOrgItemSelectedListener.invoke(orgItem, getNavigateRootId(orgItem))
                }
            }
            addChildClickViewIds(R.id.iv_org_view_next)
            setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val orgItem = baseQuickAdapter.getItem(position) as OrgInfo
                // Null children means not yet loaded: types 2 and 4 fetch asynchronously and drill
                // in only when the result arrives, while other types drill in straight away with
                // what they hold.
                if (orgItem.children == null) {
                    if (orgItem.type == 2) {
                        loadDeptOrgs(orgItem)
                    } else if (orgItem.type == 4) {
                        // 加载子节点
                        loadJiJianDeptOrgs(orgItem)
                    } else {
                        selectOrg(orgItem)
                    }
                } else {
                    selectOrg(orgItem)
                }
            }
        }
    }


    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_org_project, this, true)
        // Must run before anything reads orgAdapter, because the lazy adapter builds its first
        // list from deptOrgMap.
        deptOrgMap = ObjectCloner.clone(OrgTreeCache.childrenByParentIdHash)
        binding.navigateOrgView
            .setRootText(UserSession.Instance().curEnterpriseName)
            .setOnItemSelected { breadcrumbItem ->
                if(breadcrumbItem == null) {
                    orgAdapter.setNewInstance(getRootNodeList())
                } else {
                    orgAdapter.setNewInstance(deptOrgMap[breadcrumbItem.id])
                }
            }
            .refresh()
        binding.setAdapter(orgAdapter)
    }

    /**
     * 获取根节点列表：根节点及其已加载过的子节点
     */
    private fun getRootNodeList(): MutableList<OrgInfo> {
        // The list holds the root followed by its already loaded children, in one flat level. It
        // is empty when OrgTreeCache has no root.
        val orgInfos = ArrayList<OrgInfo>()
        val orgTreeCache = OrgTreeCache
        if (orgTreeCache.rootOrg != null) {
            orgInfos.add(orgTreeCache.rootOrg!!)
        }
        // Example: root R with cached children [A, B] gives [R, A, B]; with no cached children the
        // result is just [R].
        val orgInfoList = deptOrgMap[orgTreeCache.rootOrg?.id]
        if (CollectionUtils.isEmpty(orgInfoList)) {
            return orgInfos
        }
        orgInfos.addAll(orgInfoList!!)
        return orgInfos
    }

    /**
     * 获取导航 Id
     * 沿父节点一直往上找，直到 isOrg 为 true 的节点；企业和公司节点返回空字符串
     */
    private fun getNavigateRootId(orgItem: OrgInfo?): String {
        // Walks up the tree by recursion. Example: for a type-3 node whose parent P is in
        // orgInfoMap with isOrg() true, the result is P.id. If the walk meets a parent missing
        // from orgInfoMap, the next call gets null and returns "".
        return if (orgItem == null
            || orgItem!!.type == 1
            || orgItem.type == 0
        ) {
            ""
        } else if (orgItem.isOrg())
            orgItem.id
        else  {
            val parentOrgItem = orgInfoMap[orgItem?.parentId]
            getNavigateRootId(parentOrgItem)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops job results from reaching a detached view; the bus reference is dropped so the
        // next load registers again.
        eventBus?.unregister(this)
        eventBus = null
    }

    fun setOnOrgItemSelectedListener(listener: (OrgInfo, String) -> Unit) {
        onOrgItemSelectedListener = listener
    }

    /**
     * Used both for direct drill-in and after a successful load, keeping the list, the breadcrumb
     * and orgInfoMap in step.
     */
    private fun selectOrg(orgItem: OrgInfo) {
        orgInfoMap[orgItem.id] = orgItem
        orgAdapter.setNewInstance(orgItem.children)
        binding.navigateOrgView.push(BreadcrumbItem(orgItem.name, orgItem.id))
    }

    private fun loadDeptOrgs(clickOrgInfoItem: OrgInfo) {
        val job = GetDeptOrgTreeJob(DeptOrgEntity.GetDeptOrgList2Param(clickOrgInfoItem, deptOrgMap))
        if (eventBus == null) {
            eventBus = EventBus.builder().build()
            eventBus?.register(this)
        }
        job.setEventBus(eventBus)
        startJob(job)
    }

    private fun startJob(job: Job) {
        AppContext.getJobManager().addJobInBackground(job)
        // The busy indicator goes on AppContext's current activity; this check only confirms the
        // view lives in an LbBaseActivity. JobCancelListener links cancelling the indicator to
        // this job.
        if (getContext() is LbBaseActivity) {
            val activity = AppContext.getInstance().currentActivity as LbBaseActivity
            activity.showBusyIndicator("正在获取...", JobCancelListener(job))
        }
    }

    /**
     * The greenrobot EventBus calls this on the main thread for results posted to the bus
     * registered above.
     */
    fun onEventMainThread(result: DeptOrgEntity.GetDeptOrgListResult) {
        if (context is LbBaseActivity) {
            val activity = AppContext.getInstance().currentActivity
            (activity as LbBaseActivity).dismissBusyIndicator()
        }

        if (result.isSucc) {
            // A successful but empty load shows a toast and rebinds the rows, so next icons are
            // worked out again from the now-loaded children.
            if (result.isEmpty) {
                Toast.makeText(getContext(), "子节点不存在", Toast.LENGTH_SHORT).show()
                orgAdapter.notifyDataSetChanged()
            } else {
                selectOrg(result.orgInfo)
            }
        } else if (!result.isExceptionHandled) {
            Toast.makeText(getContext(), result.errMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 展开节点时加载其子节点
     */
    private fun loadJiJianDeptOrgs(clickOrgInfoItem: OrgInfo) {
        // Requests page 1 with a page size of Integer.MAX_VALUE so one call returns everything,
        // under the clicked node's parent and filtered to the clicked node's id.
        val projectIdParam = ProjectPageParam()
        projectIdParam.pageNum = 1
        projectIdParam.pageSize = Integer.MAX_VALUE
        projectIdParam.nodeId = clickOrgInfoItem.parentId
        projectIdParam.nodeType = 2
        projectIdParam.filterNodeIds = mutableListOf(clickOrgInfoItem.id)
        val job = GetJiJianDeptOrgListJob(DeptOrgEntity.GetJiJianDeptOrgParam(projectIdParam, clickOrgInfoItem, deptOrgMap))
        if (eventBus == null) {
            eventBus = EventBus.builder().build()
            eventBus?.register(this)
        }
        job.setEventBus(eventBus)
        startJob(job)
    }

    /**
     * Same flow as the other result handler, but it drills into result.clickOrgInfoItem.
     */
    fun onEventMainThread(result: DeptOrgEntity.GetJiJianDeptOrgListResult) {
        if (context is LbBaseActivity) {
            val activity = AppContext.getInstance().currentActivity
            val baseActivity = activity as LbBaseActivity
            baseActivity.dismissBusyIndicator()
        }
        if (result.isSucc) {
            if (result.isEmpty) {
                Toast.makeText(context, "子节点不存在", Toast.LENGTH_SHORT).show()
                orgAdapter.notifyDataSetChanged()
            } else {
                val clickOrgInfoItem = result.clickOrgInfoItem
                selectOrg(clickOrgInfoItem)
            }
        } else if (!result.isExceptionHandled) {
            Toast.makeText(context, result.errMsg, Toast.LENGTH_SHORT).show()
        }
    }

    inner class OrgProjectViewAdapter(data: MutableList<OrgInfo>) :
        BaseQuickAdapter<OrgInfo, BaseViewHolder>(R.layout.rv_org_view_item, data) {

        override fun convert(holder: BaseViewHolder, item: OrgInfo) {
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_org_view_name)?.let { textView ->
                textView.text = item.name
                val iconRes = getOrgIconRes(item.type, item.projType ?: 0)
                textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            }
            val nextIcon = R.id.iv_org_view_next
            // For types 2 and 4 the icon is hidden only when children is a loaded empty list,
            // because null means not loaded and the icon must stay to start the fetch. Type 0
            // always hides it, and other types hide it when children is null or empty. Example:
            // type 2 with null children shows the icon, while type 3 with null children hides it.
            val dontHaveChild: Boolean = when (item.type) {
                2, 4 -> item.children?.isEmpty() ?: false
                0 -> true
                else -> CollectionUtils.isEmpty(item.children)

            }
            holder.setGone(nextIcon, dontHaveChild)
        }

        /**
         * Type 9 picks its icon from projType, with a null projType passed in as 0. Unknown types
         * return 0, which leaves no left drawable on the text.
         */
        private fun getOrgIconRes(type: Int, projType: Int): Int {
            return when (type) {
                9 -> ProjectHelper.projectTypeIcon(projType)
                0 -> R.drawable.ic_org_enterprise
                1 -> R.drawable.ic_org_company
                2 -> R.drawable.ic_org_fangjian
                3 -> R.drawable.ic_org_jijian
                4 -> R.drawable.ic_org_section
                6 -> R.drawable.ic_org_section
                7 -> R.drawable.ic_org_single
                8 -> R.drawable.ic_org_unit
                else -> 0
            }
        }
    }

    /**
     * NoSupportCompany makes a type-1 row tap open the node instead of reporting it;
     * SupportAllNode reports every tapped row.
     */
    enum class ChoosePattern {
        SupportAllNode, NoSupportCompany
    }

}
