/*
 * Shows a paged list of praise records for the "type" passed in the intent. Pages of 12 are
 * fetched through GetPraiseListJob, and the replies arrive in onEventMainThread. Pull-to-refresh,
 * the filter callback and a flagged onResume all set requestStatus to REFRESH before requestData,
 * which starts again at page 1. Scrolling near the end sets LOAD and moves to the next page. The
 * shared param object carries the page number, search key and dates into every request, so a
 * filter keeps applying to later refreshes and load-mores. When a reply arrives, requestStatus
 * decides whether the rows replace the list or are appended.
 */
package com.selroria.libsecurity.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.module.ModuleType;
import app.permission.AppConfig;
import app.permission.FilterManager;
import app.permission.RefreshMode;
import app.session.UserSession;
import util.CollectionUtils;
import listener.OnItemClickListener;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetPraiseFilterConditionJob;
import com.selroria.libsecurity.job.GetPraiseListJob;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.adapter.PraiseAdapter;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView;

/**
 * Description : 表扬通报列表
 */

public class PraiseListActivity extends MyLubanBaseActivity {

    /**
     * One request object is reused for every page; its page counter and filter fields are changed
     * in place rather than rebuilt.
     */
    private PraiseEntity.GetPraiseListParam param;
    /**
     * Set just before each request and read again when the reply arrives, so a reply is handled
     * according to whichever mode was set last.
     */
    private RefreshMode requestStatus = RefreshMode.REFRESH;

    private TopBar topBar;
    private PraiseAdapter praiseAdapter;
    /**
     * Module variant from the "type" extra; it picks the title, empty hint and create permission,
     * and is forwarded to the list job and the add and detail screens.
     */
    private String type;

    private MaterialRefreshLayout praiseMrl;
    private RecyclerView praiseRv;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Created on the first filter tap, so it stays null until then; back() checks for that.
     */
    private FilterManager filterMgr;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and only leaves the screen when none is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the forced refresh if the list views have not been built yet.
        if (praiseMrl != null && praiseAdapter != null) {
            if (AppConfig.getInstance().needRefresh) {
                praiseRv.scrollToPosition(0);
                praiseMrl.autoRefresh();
            }
        }
        // The flag is cleared on every resume, even when no refresh ran, so each refresh request
        // set elsewhere is used at most once.
        AppConfig.getInstance().needRefresh = false;
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_praise_list);
        topBar = findViewById(R.id.topbar_praise_list);
        praiseMrl = findViewById(R.id.mrl_praise_list);
        praiseRv = findViewById(R.id.rv_praise_list);
        type = getIntent().getStringExtra("type");
        param = new PraiseEntity.GetPraiseListParam();
        // Page 1 with 12 rows per page; the 12 must match the size checks in onEventMainThread
        // that decide whether more pages exist.
        param.basicPage = new Common.BasicPage(1, 12);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, R.drawable.topbar_create_co_selector2, R.drawable.topbar_unfilter_selector2,
                DiffConfig.getPraiseListTitle(type), R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                if (DiffConfig.checkCreatePraisePermission(PraiseListActivity.this, type)) {
                    AddPraiseActivity.enter(PraiseListActivity.this, type);
                }
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showFilterLayout();
            }
        });

        //下拉刷新
        praiseMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestStatus = RefreshMode.REFRESH;
                requestData();
            }
        });

        praiseRv.setLayoutManager(new LinearLayoutManager(this));
        praiseAdapter = new PraiseAdapter(R.layout.praise_recycle_item, null);
        praiseRv.setAdapter(praiseAdapter);
        praiseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is cast to PraiseInfo; a null item opens nothing.
                PraiseEntity.PraiseInfo praiseInfo = (PraiseEntity.PraiseInfo) adapter.getItem(position);
                if (praiseInfo != null) {
                    PraiseDetailActivity.enter(PraiseListActivity.this, praiseInfo.id, type);
                }
            }
        });

        //上拉加载更多
        praiseAdapter.setAutoLoadMoreSize(2);
        praiseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A pull refresh in flight will reset to page 1, so the load-more is ended at once
                // instead of fetching a next page alongside it.
                if (praiseMrl.isRefreshing()) {
                    praiseAdapter.loadMoreComplete();
                    return;
                }
                requestStatus = RefreshMode.LOAD;
                requestData();
            }
        });

        //自动下拉刷新
        praiseMrl.autoRefresh();
    }

    private void back() {
        if (filterMgr != null && filterMgr.isLayoutShowing()) {
            filterMgr.resetLayout();
        } else {
            finish();
        }
    }

    private void showFilterLayout() {
        // The manager, panel, base parameter and condition job are built once; later taps reuse
        // them and only reload the filter data.
        if (filterMgr == null) {
            filterMgr = new FilterManager(ModuleType.PRAISE);
            // The panel is attached to the first child of the content view, cast to
            // RelativeLayout, so this layout's root must be a RelativeLayout.
            RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            SelectTypeDateFilterView filterLayout = new SelectTypeDateFilterView(this, llytRoot, ModuleType.PRAISE, getSupportFragmentManager());
            filterMgr.setFilterLayout(filterLayout);

            FilterConditionEvent.BaseFilterRequestParam dynamicFilterParam = new FilterConditionEvent.BaseFilterRequestParam();
            dynamicFilterParam.deptId = UserSession.getInstance().enterpriseId + "";
            filterMgr.setBaseParam(dynamicFilterParam);//配置基础参数

            GetPraiseFilterConditionJob filterConditionJob = new GetPraiseFilterConditionJob(dynamicFilterParam);
            filterMgr.setFilterJob(filterConditionJob);
            filterMgr.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(Common.FilterParam filterParam, boolean isFiltered) { //筛选完成
                    topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                    requestStatus = RefreshMode.REFRESH;
                    // A null result clears all three conditions, while a result without custom
                    // times replaces only the search key and keeps any earlier dates.
                    if (filterParam == null) {
                        param.searchKey = null;
                        param.startDate = null;
                        param.endDate = null;
                    } else {
                        param.searchKey = TextUtils.isEmpty(filterParam.searchKey) ? null : filterParam.searchKey;
                        if (filterParam instanceof Common.CustomTimeFilterParam) {
                            param.startDate = ((Common.CustomTimeFilterParam) filterParam).startTime;
                            param.endDate = ((Common.CustomTimeFilterParam) filterParam).endTime;
                        }
                    }
                    // autoRefresh fires onRefresh, which sets REFRESH and requests page 1 with the
                    // updated param.
                    praiseRv.scrollToPosition(0);
                    praiseMrl.autoRefresh();
                }
            });
        }
        filterMgr.loadFilterData();
    }

    private void requestData() {
        // Example: after page 1, a load-more sends page 2, then page 3; any refresh puts it back
        // to 1 however far the list was scrolled.
        if (requestStatus == RefreshMode.LOAD) {
            param.basicPage.currentPage++;
        } else {
            param.basicPage.currentPage = 1;
        }
        startJob(new GetPraiseListJob(param, type));
    }

    public void onEventMainThread(PraiseEntity.GetPraiseListResult result) {
        // The spinner is stopped for both success and failure.
        if (praiseMrl.isRefreshing()) {
            praiseMrl.finishRefresh();
        }

        if (result.isSucc) {
            praiseAdapter.setKeyword(param.searchKey);
            if (requestStatus == RefreshMode.LOAD) {
                if (CollectionUtils.isEmpty(result.praiseInfoList)) {
                    praiseAdapter.loadMoreEnd();
                } else {
                    // Fewer than 12 rows means the last page, for example 7 rows are appended and
                    // loading stops; exactly 12 keeps loading on, so a following empty page is
                    // what ends it.
                    if (result.praiseInfoList.size() < 12) {
                        praiseAdapter.addData(result.praiseInfoList);
                        praiseAdapter.loadMoreEnd();
                    } else {
                        praiseAdapter.addData(result.praiseInfoList);
                        praiseAdapter.loadMoreComplete();
                    }
                }
            } else {
                if (CollectionUtils.isEmpty(result.praiseInfoList)) {
                    // An empty first page clears the list and shows the type-specific empty hint.
                    praiseAdapter.setNewData(null);
                    praiseAdapter.setErrorMsg(this, R.drawable.hint_content_empty, DiffConfig.getPraiseListEmptyHintMsg(type), null);
                } else {
                    if (result.praiseInfoList.size() < 12) {
                        praiseAdapter.setNewData(result.praiseInfoList);
                        praiseAdapter.loadMoreEnd();
                    } else {
                        // A full first page leaves load-more enabled for page 2.
                        praiseAdapter.setNewData(result.praiseInfoList);
                    }
                }
            }
        } else {
            // Errors already handled elsewhere leave the list as it is. A failed load-more still
            // resets the load-more state and the page number.
            if (result.isExceptionHandled && requestStatus != RefreshMode.LOAD) {
                return;
            }
            if (requestStatus == RefreshMode.LOAD) {
                praiseAdapter.loadMoreFail();
                // The page is rolled back so the retry asks for the same page: page 3 failing
                // returns the counter to 2, and the next load-more requests 3 again.
                param.basicPage.currentPage--;
                if (!result.isExceptionHandled) {
                    showToast(result.getErrMsg());
                }
            } else {
                // A failed refresh shows a retry error view only when nothing is listed; otherwise
                // the old rows stay and a toast reports the message.
                if (praiseAdapter.getData().isEmpty()) {
                    praiseAdapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            praiseMrl.autoRefresh();
                        }
                    });
                } else {
                    showToast(result.getErrMsg());
                }
            }
        }
    }
}
