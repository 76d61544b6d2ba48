/*
 * Shows a paged, pull-to-refresh list of notices that can be filtered. Refresh asks for page 1 and
 * load-more asks for pageNum + 1. Both go through fetchNotices, which builds the query from the
 * current filterParam and starts GetNoticeListJob. The result arrives through the event bus in
 * onEventMainThread. loadType is set before each fetch and tells that handler whether to replace
 * or append the data. pageNum changes only when a result comes back successfully. The filter panel
 * is built on first use, and its completion callback stores the filter and starts a refresh.
 */
package com.selroria.notice.ui.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.module.ModuleType
import app.permission.AppConfig
import app.permission.FilterManager
import app.permission.RefreshMode
import app.notice.NoticeTypes
import app.notice.binding.NoticeListBinding
import adapters.NoticeListAdapter
import util.CollectionUtils
import app.session.UserSession
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.selroria.mylubancommon.events.Common
import com.selroria.mylubancommon.events.FilterConditionEvent
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView
import com.selroria.notice.R
import com.selroria.notice.entity.NoticeEntity.GetNoticeListParam
import com.selroria.notice.entity.NoticeEntity.GetNoticeListResult
import com.selroria.notice.entity.NoticeEntity.NoticeListItem
import com.selroria.notice.entity.NoticeEntity.PageParam
import com.selroria.notice.job.GetFilterConditionJob
import com.selroria.notice.job.GetNoticeListJob

class NoticeListActivity : KtBaseActivity<NoticeListBinding>() {

    //筛选组件
    private var filterHelper: FilterManager? = null
    private var adapter: NoticeListAdapter? = null

    //筛选条件参数
    private var filterParam: Common.FilterParam? = null
    //分页类型
    private var loadType = RefreshMode.DEFAULT
    //分页标志
    private var pageNum = 1

    /**
     * The global needRefresh flag asks for a reload when the screen returns to view. It is cleared
     * first so the reload happens only once.
     */
    override fun onStart() {
        super.onStart()
        if (AppConfig.getInstance().needRefresh) {
            AppConfig.getInstance().needRefresh = false
            startRefresh()
        }
    }

    override fun initView() {
        super.initView()
        initTopbar()
        initList()
        // The first load also goes through the refresh layout, whose listener fetches page 1.
        startRefresh()
    }

    private fun initList() {
        binding.mrlNoticeList.setMaterialRefreshListener(object : MaterialRefreshListener() {
            //刷新
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                // loadType must be set before fetching, because the result handler reads it.
                loadType = RefreshMode.REFRESH
                fetchNotices(1)
            }
        })
        binding.rvNoticeList.setLayoutManager(LinearLayoutManager(this))
        adapter = NoticeListAdapter(R.layout.rvitem_notice_list, ArrayList())
        // Load-more starts when the list is within 4 items of its end.
        adapter!!.setAutoLoadMoreSize(4)
        adapter?.setOnLoadMoreListener {
            // Load-more waits while a refresh is running, so the refresh result keeps its loadType.
            if (binding.mrlNoticeList.isRefreshing()) {
                adapter?.loadMoreComplete()
                return@setOnLoadMoreListener
            }
            // An empty list has nothing to page from, so the checks below return without fetching.
            loadType = RefreshMode.LOAD
            if (CollectionUtils.isEmpty(adapter?.data)) {
                return@setOnLoadMoreListener
            }
            val dataSize = adapter?.data?.size ?: 0
            if (dataSize == 0) {
                return@setOnLoadMoreListener
            }
            // After two loaded pages pageNum is 2, so page 3 is requested. pageNum becomes 3 only
            // when a successful result arrives.
            fetchNotices(pageNum + 1)
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as NoticeListItem?
            if (item == null) {
                showToast("参数异常")
                return@setOnItemClickListener
            }
            // Marks the row read only in local data before opening the detail screen.
            markAsRead(item, position)
            NoticeDetailActivity.start(this@NoticeListActivity, item.id)
        }
        binding.rvNoticeList.setAdapter(adapter)

    }

    private fun markAsRead(item: NoticeListItem, position: Int) {
        // Only an explicit false is changed; a null isRead is left as it is.
        if (item.isRead == false) {
            item.isRead = true
            adapter?.notifyItemChanged(position)
        }
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(
            R.drawable.topbar_back_selector,
            R.drawable.topbar_create_co_selector1,
            R.drawable.topbar_unfilter_selector2,
            "公告列表",
            R.drawable.topbar_bg2
        )

        binding.topbar.setOnFirstBtnClickListener { finish() }
        binding.topbar.setOnSecondBtnClickListener { AddNoticeActivity.start(this) }
        binding.topbar.setOnThirdBtnClickListener { showFilterLayout() }
    }

    /**
     * 展示筛选
     */
    private fun showFilterLayout() {
        // The filter manager is built once. Later taps reuse it and only reload the filter data.
        if (filterHelper == null) {
            val moduleType = ModuleType.NOTICE
            filterHelper = FilterManager(moduleType)
            // Expects the first child of the content view to be a RelativeLayout.
            val rootLayout = (findViewById<View>(android.R.id.content) as ViewGroup)
                .getChildAt(0) as RelativeLayout

            val filterLayout = SelectTypeDateFilterView(
                this, rootLayout,
                moduleType, supportFragmentManager
            )

            filterHelper!!.setFilterLayout(filterLayout)
            val filterRequestParam = FilterConditionEvent.BaseFilterRequestParam()
            // Filter conditions are requested with the enterprise id as deptId.
            filterRequestParam.deptId = UserSession.getInstance().enterpriseId.toString()
            filterHelper!!.setBaseParam(filterRequestParam)
            val getFilterJob = GetFilterConditionJob(filterRequestParam)
            filterHelper!!.setFilterJob(getFilterJob)
            filterHelper!!.setCompleteListener { filterArg: Common.FilterParam?, isFiltered: Boolean ->
                this.onCompleteHandle(filterArg, isFiltered)
            }
        }
        filterHelper?.loadFilterData()
    }

    private fun onCompleteHandle(filterParam: Common.FilterParam?, isFiltered: Boolean) {
        binding.topbar
            .setThirdBtnUI(if (isFiltered) R.drawable.topbar_filtered_selector2 else R.drawable.topbar_unfilter_selector2)
        if (isFiltered) {
            this.filterParam = filterParam
            adapter?.setKeyword(filterParam?.searchKey)
        } else {
            this.filterParam = null
            adapter?.setKeyword("")
        }
        // Any change to the filter reloads the list from the first page.
        startRefresh()
    }

    private fun startRefresh() {
        // Scrolls to the top so the refreshed first page is shown from its start.
        binding.rvNoticeList.scrollToPosition(0)
        binding.mrlNoticeList.autoRefresh()
    }

    /**
     * 调用拉取公告接口
     *
     * @param pageNo
     */
    private fun fetchNotices(pageNo: Int) {
        val param = GetNoticeListParam()
        // The page size of 12 must match the check for a short page in onEventMainThread.
        param.basicPage = PageParam(pageNo, 12)
        // Only a CustomTimeFilterParam applies filters. A null or other filterParam gives an
        // unfiltered query.
        if (filterParam is Common.CustomTimeFilterParam) {
            param.searchKey =
                if (!TextUtils.isEmpty(filterParam?.searchKey)) filterParam?.searchKey else null
            param.startDate = (filterParam as Common.CustomTimeFilterParam).startTime
            param.endDate = (filterParam as Common.CustomTimeFilterParam).endTime
            if (filterParam != null && filterParam!!.groupParamList != null) {
                for (group in filterParam!!.groupParamList) {
                    // Group type 101 carries the notice type. If several groups match, the last
                    // one wins.
                    if (group.type != null && group.type == 101) {
                        param.type = NoticeTypes.parseNoticeType(group.value.key)
                    }
                }
            }
        }
        val job = GetNoticeListJob(param)
        startJob(job)
    }


    /**
     * Called through the event bus for each list result, for both refresh and load-more.
     */
    fun onEventMainThread(result: GetNoticeListResult) {
        hideRefreshing()
        if (result.isSucc) {
            adapter?.clearErrorMsg()
            val dataList = result.noticeList
            val dataSize = if (dataList == null) 0 else dataList.size
            if (loadType == RefreshMode.REFRESH) {
                // A refresh always resets paging to the first page.
                pageNum = 1
                if (CollectionUtils.isEmpty(dataList)) {
                    // An empty first page clears the list and shows the empty-data hint.
                    adapter?.setNewData(null)
                    adapter?.setErrorMsg(this, R.drawable.hint_data_empty, "暂无公告", null)
                } else {
                    adapter?.setNewData(dataList)
                }
            } else if (loadType == RefreshMode.LOAD) {
                pageNum++
                adapter?.loadMoreComplete()
                if (!CollectionUtils.isEmpty(dataList)) {
                    adapter?.addData(dataList!!)
                }
            }
            // A short page means no more data. For example, 12 items keep load-more enabled, while
            // 7 items end it.
            if (dataSize < 12) {
                adapter?.loadMoreEnd()
            }
        } else {
            // Errors already handled elsewhere are skipped here.
            if (!result.isExceptionHandled) {
                if (loadType == RefreshMode.REFRESH) {
                    // The retry placeholder shows only when there is no data to keep. Otherwise a
                    // toast leaves the current list in place.
                    if (CollectionUtils.isEmpty(adapter?.data)) {
                        adapter?.setErrorMsg(
                            this,
                            R.drawable.hint_net_error,
                            result.errMsg
                        ) {
                            startRefresh()
                        }
                        adapter?.loadMoreEnd()
                    } else {
                        showToast(result.errMsg)
                    }
                } else if (loadType == RefreshMode.LOAD) {
                    // pageNum is unchanged, so a retried load-more asks for the same page again.
                    adapter?.loadMoreFail()
                    showToast(result.errMsg)
                }
            }
        }
    }


    /**
     * 下拉刷新结束
     */
    private fun hideRefreshing() {
        // Called for every result, including load-more, so only a running refresh is finished.
        if (binding.mrlNoticeList.isRefreshing()) {
            binding.mrlNoticeList.finishRefresh()
        }
    }

    /**
     * Registering is needed for onEventMainThread to receive list results.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    companion object
}
