/*
 * Shows a pageable list of disclosures for the status passed in the arguments. It loads pages of
 * 12 through GetDisclosureListJob and receives the results on the event bus in onEventMainThread.
 * Pull-to-refresh and the adapter's load-more both end in requestDisclosureList, and the shared
 * loadType decides which page is asked for and how the result is applied. page holds the last page
 * applied: a pull resets it to 1, and only a successful load-more advances it. Filters set through
 * setFilter apply to every later request, and pending refreshes wait in needRefresh or the
 * AppConfig flag until this page is shown.
 */
package com.selroria.libdisclosure.ui.fragment;

import listener.OnItemClickListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;
import app.permission.RefreshMode;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosureListEvent;
import com.selroria.libdisclosure.job.GetDisclosureListJob;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libdisclosure.ui.activity.DisclosurePageActivity;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import disclosure.DisclosureListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDisclosureListFragment extends BVLazyLoadingFragment {

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;//交底列表

    private DisclosureListAdapter adapter;

    /**
     * Shared by the request and the response: requestDisclosureList picks the page from it, and
     * onEventMainThread uses its value when the result arrives to replace the list, append to it
     * or end it.
     */
    private RefreshMode loadType = RefreshMode.DEFAULT;//刷新类型 下拉刷新 或 上拉加载
    private int disclosureStatus;
    /**
     * Last page applied. A REFRESH requests this value, which is 1 after a pull, and a LOAD
     * requests page + 1.
     */
    private int page = 1;

    private Map<Integer, Integer> statusMap; //[页面索引,disclosureStatus] 对应表


    /**
     * dept and node fields are sent whenever filterParam is set, while filtered decides whether
     * the keyword, user and date fields are sent too. needRefresh marks a refresh that setFilter
     * asked for but that has not run yet.
     */
    private FilterParam filterParam;
    private boolean filtered;
    private boolean needRefresh;

    /**
     * Holder of list filters; null fields are copied into the request as they are.
     */
    public static class FilterParam {
        public String disclosureUsername;
        public Long startDateMills;
        public Long endDateMills;
        public String keyword;
        public String deptId;
        public String nodeId;
        public Integer nodeType;
    }

    /**
     * 创建指定交底状态的列表页面
     *
     * @return 列表页面实例
     */
    public static BaseDisclosureListFragment newInstance(final int disclosureStatus) {
        BaseDisclosureListFragment fragment = new BaseDisclosureListFragment();
        Bundle args = new Bundle();
        // initView reads this key back, so both must use the same name.
        args.putInt("disclosureStatus", disclosureStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null && getActivity() instanceof DisclosurePageActivity) {
            //如果这是当前页且有刷新标记 那么重新刷新
            int currentPage = ((DisclosurePageActivity) getActivity()).getCurrentPage();
            // statusMap maps the activity's page index to a status, so this matches only for the
            // fragment on the current page. statusMap is built in initView, so this needs the view
            // to exist. The global flag is cleared first so the refresh runs once.
            if (statusMap.get(currentPage) == disclosureStatus &&
                    AppConfig.getInstance().needRefresh) {
                AppConfig.getInstance().needRefresh = false;
                startRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs a refresh that setFilter asked for while this page was hidden or had no view
            // yet; startRefresh clears the flag only when the view exists.
            if (needRefresh) {
                startRefresh();
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclosure_list, container, false);
        // bindView must come first, because initView uses both views.
        bindView(view);
        initView();
        return view;
    }

    /**
     * @param view 绑定视图
     */
    private void bindView(View view) {
        refreshLayout = view.findViewById(R.id.mrl_disclosure_list);
        recyclerView = view.findViewById(R.id.rv_disclosure_list);
    }


    private void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Read before the adapter is built, since the adapter also takes the status.
            disclosureStatus = args.getInt("disclosureStatus");
        }

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull restarts at page 1, and its result replaces the whole list.
                loadType = RefreshMode.REFRESH;
                page = 1;
                requestDisclosureList();
            }
        });


        recyclerView.setLayoutManager(new RvWrapContentLinearLayoutManager(getActivity()));
        adapter = new DisclosureListAdapter(R.layout.rvitem_disclosurelist, disclosureStatus, new ArrayList<>());
        recyclerView.setAdapter(adapter);


        // Load-more fires once the list is this many items from its end.
        adapter.setAutoLoadMoreSize(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more that starts during a refresh is ended at once, so it does not switch
                // the shared loadType and page in the middle of a refresh.
                if (refreshLayout.isRefreshing()) {
                    adapter.loadMoreComplete();
                    return;
                }
                loadType = RefreshMode.LOAD;
                requestDisclosureList();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                DisclosureListEvent.DisclosureBean bean = (DisclosureListEvent.DisclosureBean) adapter.getItem(position);
                // A position with no bean opens nothing.
                if (null != bean) {
                    DisclosureDetailActivity.enter(getActivity(), bean.id, bean.name);
                }
            }
        });

        initStatusMap();
    }

    /**
     * 初始化交底页位置和交底类型的对应表
     */
    private void initStatusMap() {
        // Keys are the DisclosurePageActivity page indices checked in onStart, and values are the
        // status shown on that page (0 → 2, 1 → 3, 2 → 1).
        statusMap = new HashMap<>();
        statusMap.put(0, 2);
        statusMap.put(1, 3);
        statusMap.put(2, 1);
    }

    @Override
    public void initData() {
        // The first lazy load takes the same path as a pull-to-refresh.
        startRefresh();
    }

    public void startRefresh() {
        // Does nothing before the view exists, and needRefresh then stays set so the refresh runs
        // when the page becomes visible. autoRefresh starts the layout's refresh, whose listener
        // from initView resets page and makes the request.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
            needRefresh = false;
        }
    }

    private void requestDisclosureList() {
        DisclosureListEvent.GetDisclosureListParam param = new DisclosureListEvent.GetDisclosureListParam();
        // Example: after page 2 was applied, a load-more asks for page 3, while a refresh asks for
        // page 1 because its listener reset page.
        if (loadType == RefreshMode.REFRESH) {
            param.currentPage = page;
        } else {
            param.currentPage = page + 1;
        }

        // Must stay equal to the 12 that onEventMainThread uses to spot the last page.
        param.pageSize = 12;
        param.type = disclosureStatus;
        if (null != filterParam) {
            param.deptId = filterParam.deptId;
            param.nodeId = filterParam.nodeId;
            param.nodeType = filterParam.nodeType;

            // Department and node scope always follow filterParam. Keyword, user and dates are
            // sent only while filtered is true.
            if (filtered) {
                param.keyword = filterParam.keyword;

                param.disclosureUsername = filterParam.disclosureUsername;
                param.startDateMills = filterParam.startDateMills;
                param.endDateMills = filterParam.endDateMills;
            }
        }

        GetDisclosureListJob job = new GetDisclosureListJob(param);
        startJob(job);
    }

    public void onEventMainThread(DisclosureListEvent.GetDisclosureListResult result) {
        // A refresh result and a load result both stop the pull indicator if it is showing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {// 请求成功
            // page advances only after a successful load-more, so a failed one asks for the same
            // page again.
            if (loadType == RefreshMode.LOAD) {
                ++page;
            }

            if (result.disclosureList != null &&
                    null != result.disclosureList.result && !result.disclosureList.result.isEmpty()) {
                int countInPage = result.disclosureList.result.size();
                if (loadType == RefreshMode.REFRESH) {
                    adapter.setNewData(result.disclosureList.result);
                    // Fewer than 12 items means there is no further page.
                    if (countInPage < 12) {
                        adapter.loadMoreEnd();
                    }
                } else if (loadType == RefreshMode.LOAD) {
                    //加载更多
                    List<DisclosureListEvent.DisclosureBean> newItems = filterNewItems(result.disclosureList.result);
                    adapter.addData(newItems);
                    if (countInPage < 12) {
                        adapter.loadMoreEnd();
                    } else {
                        // Example: page has just moved from 1 to 2, and a full page of 12 holds 3
                        // ids already shown. Only 9 are added, so the next page is requested at
                        // once, and with page now 2 that follow-up asks for 3.
                        if (newItems.size() < 12) {
                            //去重后要加载的item不满一页，继续请下页数据
                            requestDisclosureList();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            } else {
                if (loadType == RefreshMode.REFRESH) {
                    // An empty first page clears the list and shows the empty hint.
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无内容", null);
                } else if (loadType == RefreshMode.LOAD) {
                    adapter.loadMoreEnd();
                }

            }
        } else {
            // Errors that isExceptionHandled marks as already handled get no UI here.
            if (!result.isExceptionHandled) {
                if (loadType == RefreshMode.REFRESH) {
                    // The retry view appears only when the list is empty; items already shown
                    // stay, and the error then comes as a toast.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                            @Override
                            public void onNetRetry() {
                                startRefresh();
                            }
                        });
                    } else {
                        showToast(result.getErrMsg());
                    }
                } else if (loadType == RefreshMode.LOAD) {//加载更多
                    adapter.loadMoreFail();
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    /**
     * Keeps, in order, the items of a new page whose id is not already in the adapter. Null
     * entries are kept, and duplicates within the new page itself are not removed. If the adapter
     * is empty, the whole page is returned.
     */
    private List<DisclosureListEvent.DisclosureBean> filterNewItems(List<DisclosureListEvent.DisclosureBean> newItems) {
        List<DisclosureListEvent.DisclosureBean> filterItems = new ArrayList<>();
        if (newItems == null || newItems.isEmpty()) {
            return filterItems;
        }
        List<DisclosureListEvent.DisclosureBean> oldItems = adapter.getData();
        if (oldItems == null || oldItems.isEmpty()) {
            filterItems.addAll(newItems);
            return filterItems;
        }
        List<String> oldIds = new ArrayList<>();
        for (int i = 0; i < oldItems.size(); i++) {
            oldIds.add(oldItems.get(i).id);
        }
        for (int i = 0; i < newItems.size(); i++) {
            DisclosureListEvent.DisclosureBean item = newItems.get(i);
            if (item == null) {
                filterItems.add(item);
                continue;
            }
            if (!oldIds.contains(item.id)) {
                filterItems.add(item);
            }
        }
        return filterItems;
    }

    public void setFilter(FilterParam filterParam, boolean filtered, boolean refresh) {
        this.filterParam = filterParam;
        this.filtered = filtered;
        // The keyword goes to the adapter whenever it is non-empty, even when filtered is false
        // and the request leaves it out. adapter is created in initView, so this call needs the
        // view to exist.
        if (filterParam != null && !TextUtils.isEmpty(filterParam.keyword)) {
            adapter.setKeyword(filterParam.keyword);
        } else {
            adapter.setKeyword("");
        }
        // Set even when refresh is false, so the page reloads with the new filter the next time it
        // becomes visible.
        this.needRefresh = true;
        if (refresh) {
            startRefresh();
        }
    }
}
