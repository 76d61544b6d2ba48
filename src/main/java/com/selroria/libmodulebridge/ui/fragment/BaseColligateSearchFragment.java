/*
 * Base for one search results page: it inflates a pull-to-refresh list, reads the initial scope
 * and keyword from its arguments, and runs every search through the refresh listener. A search
 * goes beginRefresh, then the refresh listener, then performSearch, then the subclass's doSearch,
 * which starts a job. The subclass's main-thread event handler must then call finishRefresh and
 * either showResults or handleSearchError. Subclasses that call setupDeptListener also handle
 * department taps and attention toggles, and the attention-result event shares the selectedDept
 * field with toggleAttention. Event bus registration is switched on for every subclass so that
 * their onEventMainThread handlers receive results.
 */
package com.selroria.libmodulebridge.ui.fragment;

import app.cache.OrgTreeCache;
import app.cache.SessionCache;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.adapter.MultipleSearchAdapter;
import app.permission.AppConfig;
import app.util2.DensityUtils;
import app.enums.ContactScope;
import util.CollectionUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoInitParam;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchSingleTypeActivity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.GetDeptsEvent.DeptEntityWeb;
import com.selroria.mylubancommon.events.LibMineCommonEvent;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import router.Router;

import java.util.ArrayList;
import java.util.List;

import org.ServiceLocator;

/**
 * 综合搜索页面基类
 */

public abstract class BaseColligateSearchFragment extends BVBaseFragment {

    protected enum RefreshMode {
        // 默认模式
        DEFAULT,
        // 加载更多模式
        LOADMORE
    }

    // 下拉刷新
    protected MaterialRefreshLayout refreshLayout;
    protected SwipeMenuRecyclerView searchList;
    protected MultipleSearchAdapter adapter;

    // 当前搜索关键字
    protected String searchKey;

    /**
     * Initial scope taken from the "searchType" argument; it stays null when the fragment has no
     * arguments.
     */
    protected ContactScope searchType;

    protected RefreshMode refreshMode;

    /**
     * False until setupDeptListener runs. While it is false the attention-result handler returns
     * at once, so pages without department actions ignore attention events they still receive from
     * the bus.
     */
    private boolean deptClickEnabled;

    /**
     * Department whose attention toggle was last requested. The result event carries no
     * department, so the handler applies the outcome to this object.
     */
    protected DeptEntityWeb selectedDept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colligatesearch_base, container, false);
        // The views must be bound before initView, which sets listeners on refreshLayout and
        // searchList.
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        refreshLayout = view.findViewById(R.id.mrl_searchList);
        searchList = view.findViewById(R.id.rv_searchList);
    }

    private void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // 初始搜索类型
            searchType = (ContactScope) args.getSerializable("searchType");
            // 关键字
            searchKey = args.getString("searchKey");
        }
        // Every refresh, whether the user pulls it or beginRefresh starts it, searches with the
        // current value of the searchKey field.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                performSearch(searchKey);
            }

        });
        // The adapter must exist before the first refresh, because performSearch writes the key
        // into it.
        setupRecyclerView();

        beginRefresh(searchKey);
    }

    /**
     * 配置 RecyclerView
     */
    protected void setupRecyclerView() {
        // Subclasses override this method and call super first, so the adapter is ready before
        // they attach department listeners to it.
        RvWrapContentLinearLayoutManager serachDataListLayoutMg = new RvWrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        searchList.setLayoutManager(serachDataListLayoutMg);
        adapter = new MultipleSearchAdapter(new ArrayList<>());
        searchList.setAdapter(adapter);
        // 滚动监听
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DensityUtils.hideKeyboard(getActivity());
                }
            }
        });
        adapter.setItemClickListener();
        // Tapping a scope entry in the results opens the single-scope search screen with the same
        // keyword.
        adapter.setSearchTypeListener(new MultipleSearchAdapter.SearchTypeClickListener() {
            @Override
            public void onSearchTypeClick(ContactScope searchType) {
                DensityUtils.hideKeyboard(getActivity());
                ColligateSearchSingleTypeActivity.launch(getActivity(), searchType, searchKey);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下拉刷新
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 开始刷新
     */
    public void beginRefresh(String searchKey) {
        // The key is stored even when the view does not exist yet. refreshLayout is null until
        // onCreateView has run, and in that case no refresh starts.
        this.searchKey = searchKey;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    protected void finishRefresh() {
        // Only ends a refresh that is in progress, so calling it twice, or with no search pending,
        // has no effect.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 搜索
    ///////////////////////////////////////////////////////////////////////////

    public void performSearch(String searchKey) {
        this.searchKey = searchKey;
        // An empty or null key ends the spinner without searching and leaves the current results
        // on screen.
        if (TextUtils.isEmpty(searchKey)) {
            finishRefresh();
        } else {
            // Every search that runs starts in DEFAULT mode and passes the key to the adapter
            // before the subclass issues its request.
            refreshMode = RefreshMode.DEFAULT;
            adapter.setSearchKey(this.searchKey);
            doSearch(this.searchKey);
        }
    }

    /**
     * 子类实现搜索
     */
    protected abstract void doSearch(String searchKey);

    /**
     * A null or empty list clears the rows and shows the empty-result hint; otherwise any earlier
     * hint is removed before the new rows are set. For example, an empty result after a 5-row
     * search leaves zero rows plus the hint.
     */
    protected void showResults(List<MultiItemEntity> resultList) {
        if (CollectionUtils.isEmpty(resultList)) {
            adapter.setNewData(new ArrayList<>());
            adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相应结果", null);
        } else {
            adapter.clearErrorMsg();
            adapter.setNewData(resultList);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 部门点击
    ///////////////////////////////////////////////////////////////////////////

    protected void setupDeptListener() {

        // Enables the attention-result handler for this page.
        deptClickEnabled = true;

        adapter.setDeptActionListener(new MultipleSearchAdapter.DeptActionListener() {
            @Override
            public void onAttentionClick(DeptEntityWeb deptEntity) {
                toggleAttention(deptEntity);
            }

            @Override
            public void onDeptClick(DeptEntityWeb deptEntity) {
                openDept(deptEntity);
            }

            @Override
            public void onDeptInfoClick(DeptEntityWeb deptEntity) {
                if (deptEntity == null) {
                    return;
                }
                // Only types 1 to 3 open the detail screen, which is built from the department id
                // and the type. For instance, type 2 opens it and type 4 only shows a toast.
                int deptDataType = deptEntity.deptDataType;
                if (deptDataType >= 1
                        && deptDataType <= 3) {
                    Router.getInstance().build("/module_bridge/DeptSectionDetailInfoActivity")
                            .withParcelable("initParam",
                                    new DeptSectionDetailInfoInitParam(deptEntity.deptId, deptDataType))
                            .navigate(requireActivity());
                } else {
                    ToastUtils.showShort("暂不支持该节点类型");
                }
            }
        });
    }

    protected void handleSearchError(RestMethod.ResponseStatus result) {
        // Errors already handled elsewhere are not shown again. A null adapter means the list was
        // never set up, so there is nothing to update.
        if (result.isExceptionHandled) {
            return;
        }
        if (adapter == null) {
            return;
        }

        String errMsg = result.getErrMsg();
        List<?> adapterData = adapter.getData();
        // With no rows on screen the error fills the list and offers a retry action. With rows
        // already shown only a toast appears, so the earlier results stay visible.
        if (adapterData.isEmpty()) {
            adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, errMsg, new BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                    DensityUtils.hideKeyboard(getActivity());
                    // Retry searches again only when a key is still present.
                    if (!TextUtils.isEmpty(searchKey)) {
                        beginRefresh(searchKey);
                    }
                }
            });
        } else {
            showToast(errMsg);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 关注部门
    ///////////////////////////////////////////////////////////////////////////

    protected void toggleAttention(DeptEntityWeb deptEntity) {
        // Remembered so that the asynchronous result can update this row.
        selectedDept = deptEntity;

        List<String> deptIds = new ArrayList<>();
        deptIds.add(deptEntity.deptId);

        IMineService mineService = ServiceLocator.getMineService();
        if (mineService != null) {
            // Requests the opposite of the department's current attention flag, for a one-element
            // id list. When getMineService returns null, nothing is sent.
            ParamJob setAttentionDeptJob = mineService.createOfflineJob(deptIds, !deptEntity.attention);
            startJob(setAttentionDeptJob);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Required so that the onEventMainThread handlers in this class and its subclasses receive
        // events.
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LibMineCommonEvent.SetAttentionDeptResult result) {
        if (!deptClickEnabled) {
            return;
        }

        // On success the local flag is flipped instead of searching again, and the shared
        // deptChanged flag in AppConfig is set.
        if (result.isSucc) {
            AppConfig.getInstance().deptChanged = true;
            if (selectedDept != null) {
                selectedDept.attention = !selectedDept.attention;
                // Adapter positions count header views, so the data index is offset by the header
                // count. With one header and the department at data index 3, item 4 is redrawn.
                adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + adapter.getData().indexOf(selectedDept));
                showToast(selectedDept.attention ? "关注成功" : "取消关注成功");
            }
        } else {
            showToast(result.getErrMsg());
            int errCode = result.errCode;
            // For error codes 1001 and 1005 the department row is removed by its data index.
            // Nothing is removed when selectedDept is null or is no longer in the data.
            if (errCode == 1001
                    || errCode == 1005) {
                int index = selectedDept != null ? adapter.getData().indexOf(selectedDept) : -1;
                if (index >= 0) {
                    adapter.remove(index);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 进入组织
    ///////////////////////////////////////////////////////////////////////////

    protected void openDept(DeptEntityWeb deptEntity) {
        // When no main-page module is available, the user gets a message and no navigation
        // happens.
        if (ModuleManager.getInstance().getAvailableMainPageModules().isEmpty()) {
            showToast("模块授权丢失，请联系管理员");
            return;
        }
        // The current organization is looked up by department id in the org tree cache and stored
        // in the session before the main screen opens.
        SessionCache.getInstance2().setCurrentOrg((OrgInfo) OrgTreeCache.INSTANCE.getOrgById().get(deptEntity.deptId));
        Router.getInstance().build("/Main/MainActivity").navigate();
    }

}
