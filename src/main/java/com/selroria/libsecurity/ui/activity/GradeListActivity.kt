/*
 * Shows a paged list of security grades for one grade type and lets the user filter, add and open
 * grades. Pull-to-refresh and load-more both set requestStatus and then call requestData, which
 * picks the page in the shared param and starts GetGradeListJob. The GetGradeInfoListResult
 * arrives in onEventMainThread, which reads the same requestStatus to decide whether to replace or
 * append rows. A filter manager is created on first use; its listener rewrites param's filter
 * fields and triggers a refresh. The back key and the top-bar back button close an open filter
 * layout before finishing.
 */
package com.selroria.libsecurity.ui.activity

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import app.module.ModuleType
import app.permission.AppConfig
import app.permission.FilterManager
import app.permission.RefreshMode
import util.CollectionUtils

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeListBinding
import com.selroria.libsecurity.job.GetGradeFilterConditionJob
import com.selroria.libsecurity.job.GetGradeListJob
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetGradeInfoListResult
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GradeInfo
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.PageGradeParam
import com.selroria.libsecurity.ui.adapter.GradeListAdapter
import com.selroria.mylubancommon.events.Common.BasicPage
import com.selroria.mylubancommon.events.Common.CustomTimeFilterParam
import com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView

import java.util.UUID

class GradeListActivity : KtBaseActivity<ActivityGradeListBinding>() {

    var id: String? = null
    var name: String? = null
    /**
     * Defaults to 1 when the extra is missing. It is passed to the adapter, the add and detail
     * screens and the filter job, and it is the only entry in param.types.
     */
    var type: Int? = null

    /**
     * Built in bindView with page 1 and size 12. requestData, the filter listener and the result
     * handler all read and write it.
     */
    var param: PageGradeParam? = null

    var filterMgr: FilterManager? = null

    /**
     * The result handler assumes this still holds the mode of the request that produced the
     * result.
     */
    var requestStatus = RefreshMode.REFRESH
    var adapter: GradeListAdapter? = null

    /**
     * Returning true lets onEventMainThread below receive GetGradeInfoListResult events.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                back()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The list reloads from the top only when the shared flag is set. The flag is then cleared
        // either way, so the next resume does not reload again.
        if (AppConfig.getInstance().isNeedRefresh) {
            binding.rvGradeList.scrollToPosition(0)
            binding.mrlGradeList.autoRefresh()
        }
        AppConfig.getInstance().isNeedRefresh = false
    }

    override fun bindView() {
        super.bindView()

        param = PageGradeParam()
        // The page size of 12 matches the threshold that onEventMainThread uses to detect the last
        // page.
        param!!.basicPage = BasicPage(1, 12)

        id = intent?.getStringExtra("id")
        name = intent?.getStringExtra("name")
        type = intent?.getIntExtra("type", 1)

    }

    override fun initView() {
        super.initView()

        binding.topbarGradeList.setBarConfig(
                R.drawable.topbar_back_selector,
                R.drawable.topbar_create_co_selector1,
                R.drawable.topbar_unfilter_selector2,
                name,
                R.drawable.topbar_bg2)

        binding.topbarGradeList.setOnFirstBtnClickListener {
            back()
        }
        binding.topbarGradeList.setOnSecondBtnClickListener {
            AddSecurityGradeActivity.enter(this, type)
        }
        binding.topbarGradeList.setOnThirdBtnClickListener {
            showFilterLayout()
        }

        binding.mrlGradeList.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                requestStatus = RefreshMode.REFRESH
                requestData()
            }
        })

        binding.rvGradeList.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows arrive later through setNewData or addData.
        adapter = GradeListAdapter(R.layout.grade_recycle_item, null)
        adapter?.setType(type)
        binding.rvGradeList.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data
            val item = data[position]
            // The safe cast makes an item that is not a GradeInfo open the detail screen with a
            // null id.
            val info = if (item is GradeInfo) item else null
            GradeDetailActivity.enter(this, info?.id, type)
        }
        adapter?.setAutoLoadMoreSize(2)
        adapter?.setOnLoadMoreListener {
            // While a refresh is running, load-more only stops its spinner. Otherwise
            // requestStatus would switch to LOAD before the refresh result arrives, and that
            // result would be appended and the page number advanced.
            if (binding.mrlGradeList.isRefreshing) {
                adapter?.loadMoreComplete()
                return@setOnLoadMoreListener
            }
            requestStatus = RefreshMode.LOAD
            requestData()
        }

        // The first load goes through the refresh listener, so it requests page 1.
        binding.mrlGradeList.autoRefresh()
    }

    private fun back() {
        if (filterMgr?.isLayoutShowing == true) {
            filterMgr?.resetLayout()
        } else {
            finish()
        }
    }

    private fun showFilterLayout() {
        // The manager and its layout are built once and reused; later calls only reload the filter
        // data.
        if (filterMgr == null) {
            val moduleType = ModuleType.GRADE
            filterMgr = FilterManager(moduleType)
            // Assumes the first child of the content view is a RelativeLayout; the cast throws
            // otherwise.
            val root = (findViewById<FrameLayout>(android.R.id.content)).getChildAt(0) as RelativeLayout
            val filterLayout = SelectTypeDateFilterView(this, root, moduleType, supportFragmentManager)
            filterMgr?.setFilterLayout(filterLayout)

            val baseParam = BaseFilterRequestParam()
            baseParam.deptId = UUID.randomUUID().toString()
            filterMgr?.setBaseParam(baseParam)
            filterMgr?.setFilterJob(GetGradeFilterConditionJob(baseParam, type))
            // Each completed filter updates the filter icon, copies the selection into param and
            // reloads from page 1.
            filterMgr?.setCompleteListener { filterParam, hasFilter ->
                binding.topbarGradeList.setThirdBtnUI(if (hasFilter) R.drawable.topbar_filtered_selector2 else R.drawable.topbar_unfilter_selector2)
                requestStatus = RefreshMode.REFRESH
                // A null filter clears the search key and the date range.
                if (filterParam == null) {
                    param?.searchKey = null
                    param?.startDate = null
                    param?.endDate = null
                } else {
                    param?.searchKey = if (TextUtils.isEmpty(filterParam.searchKey)) null else filterParam.searchKey
                    // Dates are copied only when the filter is a CustomTimeFilterParam.
                    if (filterParam is CustomTimeFilterParam) {
                        param?.startDate = filterParam.startTime
                        param?.endDate = filterParam.endTime
                    }
                    // These are cleared before the loop so that a group missing from this filter
                    // leaves its field null.
                    param?.deptId = null
                    param?.ppid = null
                    param?.result = null
                    if (!CollectionUtils.isEmpty(filterParam.groupParamList)) {
                        filterParam.groupParamList.forEach {
                            // Group 101 sets deptId from its key and ppid from its child key.
                            // Group 201 sets result. Both ppid and result go through toInt, so
                            // those keys must be numeric strings. For example, key "d1" with child
                            // key "3" gives deptId "d1" and ppid 3.
                            if (it.type != null && it.type == 101) {
                                param?.deptId = if (it.value?.key.isNullOrEmpty()) null else it.value?.key
                                param?.ppid = if (it.value?.child?.key.isNullOrEmpty()) null else it.value?.child?.key?.toInt()
                            } else if (it.type != null && it.type == 201) {
                                param?.result = if (it.value?.key.isNullOrEmpty()) null else it.value?.key?.toInt()
                            }
                        }
                    }
                }
                binding.rvGradeList.scrollToPosition(0)
                binding.mrlGradeList.autoRefresh()
            }
        }
        filterMgr?.loadFilterData()
    }

    private fun requestData() {
        if (requestStatus == RefreshMode.LOAD) {
            // LOAD advances the page, for example from 2 to 3; any other mode goes back to page 1.
            param?.basicPage?.currentPage = param?.basicPage?.currentPage?.plus(1)
        } else {
            param?.basicPage?.currentPage = 1
        }

        // The types list is created if missing and rebuilt so it holds only the current type.
        if (param?.types == null) {
            param?.types = arrayListOf()
        }
        param?.types?.clear()
        param?.types?.add(type)
        startJob(GetGradeListJob(param))
    }

    /**********************业务请求**********************/

    fun onEventMainThread(result: GetGradeInfoListResult) {
        // Any result, success or failure, ends the refresh spinner.
        if (binding.mrlGradeList.isRefreshing) {
            binding.mrlGradeList.finishRefresh()
        }
        if (result.isSucc) {
            adapter?.setKeyword(param?.searchKey)
            if (requestStatus == RefreshMode.LOAD) {

                // A page with fewer than 12 rows is treated as the last page. For example, 7 rows
                // are appended and load-more ends. A full page of 12 leaves load-more open, and an
                // empty next page then ends it.
                if (CollectionUtils.isEmpty(result.gradeInfoResult?.result)) {
                    adapter?.loadMoreEnd()
                } else if (result.gradeInfoResult?.result!!.size < 12) {
                    adapter?.addData(result.gradeInfoResult?.result)
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.addData(result.gradeInfoResult?.result)
                    adapter?.loadMoreComplete()
                }
            } else {
                // An empty refresh clears the list and shows the empty hint instead of rows.
                if (CollectionUtils.isEmpty(result.gradeInfoResult?.result)) {
                    adapter?.setNewData(null)
                    adapter?.setErrorMsg(this, R.drawable.hint_content_empty, "暂无安全评分", null)
                } else if (result.gradeInfoResult?.result!!.size < 12) {
                    adapter?.setNewData(result.gradeInfoResult?.result)
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.setNewData(result.gradeInfoResult?.result)
                }
            }
        } else {
            // A failed refresh whose error was already handled leaves the screen unchanged. A
            // failed load-more still rolls its page back below.
            if (result.isExceptionHandled && requestStatus != RefreshMode.LOAD) return
            if (requestStatus == RefreshMode.LOAD) {
                adapter?.loadMoreFail()
                // Undoes the increment from requestData so a retry asks for the same page again,
                // for example 3 back to 2.
                param?.basicPage?.currentPage = param?.basicPage?.currentPage?.minus(1)
                if (!result.isExceptionHandled) showToast(result.errMsg)
            } else {
                // With no rows on screen, the error view offers a retry that refreshes. Otherwise
                // a toast keeps the existing rows visible.
                if (adapter?.data?.isEmpty()!!) {
                    adapter?.setErrorMsg(this, R.drawable.hint_net_error, result.errMsg) {
                        binding.mrlGradeList.autoRefresh()
                    }
                } else {
                    showToast(result.errMsg)
                }
            }
        }
    }
}
