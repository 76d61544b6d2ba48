/*
 * Shows a paged list of processes filtered by approval type. The screen is opened with an optional
 * approval-type list and a statistics filter passed as intent extras. Each pull-to-refresh or
 * load-more builds a request in requestList and runs a ProcessListByApprovalTypeJob, whose result
 * comes back through the event bus to onEventMainThread. The type picked in the popup is kept in
 * approvalTypeName and sent with every later request. bFirstLoad is sent to the job and lets only
 * the first result fill the popup's type list.
 */
package com.selroria.libco.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.permission.RefreshMode
import util.CollectionUtils
import app.util2.DensityUtils
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.selroria.lbcommon.ui.view.TopBar
import com.selroria.libco.R
import com.selroria.libco.job.ProcessListByApprovalTypeJob
import com.selroria.libco.jobparam.ProcessEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.libco.ui.adapter.ProcessItemAdapter
import com.selroria.mobileui.widget.ListPopupWindow
import com.selroria.mylubancommon.ui.activity.BVRecyclerViewActivity

/**
 * 根据审批类型统计展示流程列表界面。
 */
class ProcessListByApprovalTypeActivity : BVRecyclerViewActivity() {

    companion object {
        /**
         * 启动审批类型到流程列表界面。
         */
        fun start(
            activity: Activity,
            approvalTypeFilterList: ArrayList<String>?,
            filterParam: ProcessStatisticsEntity.ProcessStatisticsParam?,
        ) {
            // Both extras may be null. The filter param is read once in initData, and the type
            // list is read again from the intent on every request.
            val intent = Intent(activity, ProcessListByApprovalTypeActivity::class.java)
            intent.putExtra("approvalTypeFilterList", approvalTypeFilterList)
            intent.putExtra("filterParam", filterParam)
            activity.startActivity(intent)
        }
    }

    // 顶部标题栏
    private var topBar: TopBar? = null
    // 审批类型过滤按钮
    private var tvFilterApprovalType: TextView? = null

    // 审批类型选择弹窗
    private var approvaltypeFilterPopup: ListPopupWindow? = null
    // 流程列表适配器
    private var adapter: ProcessItemAdapter? = null
    // 审批类型列表
    private var approvaltypeList = ArrayList<String>(listOf("全部"))
    // 统计筛选参数
    private var filterParam: ProcessStatisticsEntity.ProcessStatisticsParam? = null
    // 当前选择的审批类型
    private var approvalTypeName: String? = null
    // 是否首次加载审批类型
    private var bFirstLoad = true

    override fun setContentView() {
        setContentView(R.layout.activity_processlist_byapprovaltype)
    }

    /**
     * The back key is consumed here so that an open popup is dismissed instead of the screen
     * closing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            pressBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
     }

    /**
     * initList runs before initData so that the adapter and refresh listener exist when initData
     * starts the first refresh.
     */
    override fun initView() {
        initTopbar()
        bindFilterClick()
        initList()
        initData()
    }

    /**
     * refreshLayout and recyclerView are inherited fields that initList configures.
     */
    override fun bindView() {
        topBar = findViewById(R.id.topbar)
        tvFilterApprovalType = findViewById(R.id.tv_filter_approvaltype)
        refreshLayout = findViewById(R.id.mrl_list)
        recyclerView = findViewById(R.id.rv_process_list)
    }

    /**
     * Stops the refresh indicator whatever the outcome. Types from the first result are appended
     * after the "全部" entry even if that result failed, so each popup position is one more than its
     * index in the result list.
     */
    fun onEventMainThread(result: ProcessStatisticsEntity.ProcessListByApprovalTypeResult) {
        stopRefreshing()
        if (bFirstLoad) {
            if (!CollectionUtils.isEmpty(result.approvalTypeSortList)) {
                approvaltypeList.addAll(result.approvalTypeSortList!!)
            }
            bFirstLoad = false
        }
        if (result.isSucc) {
            updateListData(adapter, result.processListEntity?.content)
        } else if (!result.isExceptionHandled) {
            showLoadError(adapter, result.errMsg)
        }
    }

    /**
     * Without registration, onEventMainThread would never receive job results.
     */
    override fun shouldRegisterEventBus(): Boolean = true

    private fun initTopbar() {
        topBar?.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            "类型统计-审批类型分析",
            R.drawable.topbar_bg2
        )
        topBar?.setTextBtnContent("图表视图")
        topBar?.setOnFirstBtnClickListener { pressBack() }
        // The "图表视图" text button only goes back, like the back icon.
        topBar?.setTextBtnClickListener { pressBack() }
    }

    private fun pressBack() {
        // Copied to a local so the null check and the later isShowing and dismiss calls use the
        // same popup instance.
        val currentPopup = approvaltypeFilterPopup
        if (currentPopup != null && currentPopup.isShowing) {
            currentPopup.dismiss()
            return
        }
        finish()
    }

    private fun bindFilterClick() {
        tvFilterApprovalType?.setOnClickListener { toggleApprovaltypeFilterPopup() }
    }

    private fun initList() {
        // A pull-to-refresh sets REFRESH, which makes requestList ask for page 1.
        refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                loadType = RefreshMode.REFRESH
                requestList()
            }
        })

        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = ProcessItemAdapter(
            R.layout.rvitem_processlist,
            5,
            ArrayList(),
            false
        )
        adapter?.setAutoLoadMoreSize(4)
        adapter?.setOnLoadMoreListener {
            // A load-more that fires during a pull-to-refresh is ended at once, so two requests
            // never build on the same page counter.
            if (refreshLayout?.isRefreshing == true) {
                adapter?.loadMoreComplete()
                return@setOnLoadMoreListener
            }
            loadType = RefreshMode.LOAD
            requestList()
        }
        adapter?.setOnItemClickListener { adt, _, position ->
            val item = adt.getItem(position) as ProcessEntity.ProcessItem
            // Opens the detail screen with the tapped item's name and serial number.
            ProcessDetailActivity.launch(this@ProcessListByApprovalTypeActivity, item.name, item.serialNum, false)
        }
        recyclerView?.adapter = adapter
     }

    private fun initData() {
        // The as? cast leaves filterParam null when the extra is missing. requestList then sends
        // null node and date fields.
        filterParam = intent?.getSerializableExtra("filterParam") as? ProcessStatisticsEntity.ProcessStatisticsParam
        startRefresh()
    }

    private fun toggleApprovaltypeFilterPopup() {
        // The popup is built on the first tap and reused afterwards. Its listener flips the arrow
        // on show and dismiss and forwards taps to selectApprovalType.
        if (approvaltypeFilterPopup == null) {
            approvaltypeFilterPopup = ListPopupWindow(this, -1, -2)
            approvaltypeFilterPopup?.setOutsideTouchable(false)
            approvaltypeFilterPopup?.setFocusable(false)
            approvaltypeFilterPopup?.setPopupListener(object : ListPopupWindow.PopupListener {
                override fun onPopupWindowDismiss() {
                    updateArrow(false, tvFilterApprovalType!!)
                }

                override fun onPopupWindowShow() {
                    updateArrow(true, tvFilterApprovalType!!)
                }

                override fun onListItemClick(view: View, position: Int) {
                    selectApprovalType(position)
                }
            })
        }

        // The same button both opens and closes the popup.
        if (approvaltypeFilterPopup?.isShowing == true) {
            approvaltypeFilterPopup?.dismiss()
        } else {
            approvaltypeFilterPopup?.showList(tvFilterApprovalType, approvaltypeList)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateArrow(show: Boolean, target: TextView) {
        val drawable = if (show) {
            resources.getDrawable(R.drawable.arrow_up_purple)
        } else {
            resources.getDrawable(R.drawable.arrow_down_purple)
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        target.setCompoundDrawables(null, null, drawable, null)
        target.compoundDrawablePadding = DensityUtils.dp2px(this, 8.0f)
    }

    private fun selectApprovalType(position: Int) {
        approvaltypeFilterPopup?.dismiss()
        val selectedName = approvaltypeList[position]
        // With the list ["全部", "A"], tapping position 1 selects "A". Position 0 or an empty name
        // clears the filter to null, and the label falls back to "全部".
        approvalTypeName = if (TextUtils.isEmpty(selectedName) || position == 0) null else selectedName
        tvFilterApprovalType?.text = if (TextUtils.isEmpty(approvalTypeName)) "全部" else approvalTypeName
        // Reloads the list with the new type.
        startRefresh()
    }

    private fun requestList() {
        val processListParam = ProcessEntity.ProcessListParam()
        val pageParam = ProcessEntity.PageParam()
        // A refresh always asks for page 1. A load-more asks for the next page, so if page is 3
        // the request is for page 4, with 12 items per page.
        if (loadType == RefreshMode.REFRESH) {
            pageParam.page = 1
        } else {
            pageParam.page = page + 1
        }
        pageParam.size = 12
        processListParam.pageParam = pageParam
        processListParam.requestSource = 2
        processListParam.processType = 5
        // 未选择审批类型时传空值
        processListParam.approvalTypeName = approvalTypeName
        processListParam.nodeId = filterParam?.nodeId
        processListParam.nodeType = filterParam?.nodeType
        processListParam.startTime = filterParam?.startDate
        processListParam.endTime = filterParam?.endDate

        val jobParam = ProcessStatisticsEntity.ProcessListByApprovalTypeParam()
        // firstLoad stays true until the first result arrives, so any request sent before then
        // also reports a first load.
        jobParam.firstLoad = bFirstLoad
        jobParam.processListParam = processListParam
        // The cast gives null if the extra is absent or is not an ArrayList.
        @Suppress("UNCHECKED_CAST")
        jobParam.approvalTypeList = intent?.getSerializableExtra("approvalTypeFilterList") as? ArrayList<String>

        val job = ProcessListByApprovalTypeJob(jobParam)
        startJob(job)
    }
}
