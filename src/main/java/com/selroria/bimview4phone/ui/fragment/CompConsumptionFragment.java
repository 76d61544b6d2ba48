/*
 * Shows a component's consumption records, grouped by consumption type name, in a pull-to-refresh
 * expandable list. The two factory methods store an entry type (1 for model, 2 for search) and the
 * matching request argument, and onCreate reads them back. The first time the fragment becomes
 * visible, a delayed startRefresh triggers the pull-down listener, which starts a
 * GetCompConsumptionJob built from that argument. The result arrives on the main thread through
 * the event bus. onEventMainThread regroups it into the map the adapter was built with and pushes
 * it to the adapter, or shows an error layout or a toast.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;
import com.selroria.bimview4phone.jobs.GetCompConsumptionJob;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import app.datacache.ConsumptionAttrCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter3.CompConsumptionAdapter;

import core.AppContext;

/**
 * Desc: 构件消耗量
 */
public class CompConsumptionFragment extends BVBaseFragment {

    private PullToRefreshExpandableListView refreshLayout;
    private CompConsumptionAdapter adapter;
    /**
     * Keys are type names from ConsumptionAttrCache and values are the records of that type.
     * LinkedHashMap keeps the groups in the order each name first appears in the response. The
     * same instance is passed to the adapter's constructor and to updateData.
     */
    private Map<String, List<GetMultiCompConsumptionEvent.CompConsumptionBean>> consumptionGroups;

    /**
     * Set after any handled response, whether it succeeded or failed. From then on, becoming
     * visible no longer schedules an automatic refresh, but pull-down still reloads.
     */
    private boolean loaded;
    // 1: 模型构件进入, 2: 搜索构件进入
    private int enterType = 2;
    /**
     * Only one of these two is filled, by whichever factory method was used; the other reads back
     * as null from the arguments.
     */
    private GetMultiCompConsumptionEvent.SearchCompRequestArg searchArg;
    private GetMultiCompConsumptionEvent.ModelCompRequestArg modelArg;

    /**
     * Serializable is required because the argument travels in the fragment's Bundle and is
     * restored in onCreate.
     */
    public static CompConsumptionFragment newInstanceBySearch(GetMultiCompConsumptionEvent.SearchCompRequestArg compArg) {
        CompConsumptionFragment newFragment = new CompConsumptionFragment();

        Bundle args = new Bundle();
        args.putInt("CompConsumptionFragment.enterType", 2);
        args.putSerializable("CompConsumptionFragment.searchCompRequestArg", compArg);
        newFragment.setArguments(args);

        return newFragment;
    }

    public static CompConsumptionFragment newInstanceByModel(GetMultiCompConsumptionEvent.ModelCompRequestArg compArg) {
        CompConsumptionFragment newFragment = new CompConsumptionFragment();

        Bundle args = new Bundle();
        args.putInt("CompConsumptionFragment.enterType", 1);
        args.putSerializable("CompConsumptionFragment.modelCompRequestArg", compArg);
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, replacing the field default of 2; loadData
            // then takes its fallback branch.
            enterType = bundle.getInt("CompConsumptionFragment.enterType");
            searchArg = (GetMultiCompConsumptionEvent.SearchCompRequestArg) bundle.getSerializable("CompConsumptionFragment.searchCompRequestArg");
            modelArg = (GetMultiCompConsumptionEvent.ModelCompRequestArg) bundle.getSerializable("CompConsumptionFragment.modelCompRequestArg");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visible call before the first response posts another refresh one second later. If
        // the view is not created by then, startRefresh does nothing.
        if (isVisibleToUser && !loaded) {
            AppContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            }, 1000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_compconsumption, container, false);

        refreshLayout = (PullToRefreshExpandableListView) v.findViewById(R.id.elv_comp_consumption);

        initView();

        return v;
    }

    private void initView() {

        consumptionGroups = new LinkedHashMap<>();

        // Only pull-down is enabled, so onPullUpToRefresh is not reached from a gesture.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new CompConsumptionAdapter(getContext(), consumptionGroups);
        refreshLayout.getRefreshableView().setAdapter(adapter);
        refreshLayout.getRefreshableView().expandGroup(0);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Reached both by the user's pull and by setRefreshing in startRefresh, so both
                // paths share one request route.
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // 暂时没有分页的逻辑
            }
        });

    }

    public void startRefresh() {
        // refreshLayout is bound only in onCreateView, so calls made before the view exists are
        // ignored.
        if (refreshLayout != null)
            refreshLayout.setRefreshing();
    }

    private void loadData() {
        GetCompConsumptionJob job;

        // Type 2 (search) and any other value use searchArg; only type 1 (model) uses modelArg.
        if (enterType == 2) {
            job = new GetCompConsumptionJob(searchArg);
        } else if (enterType == 1) {
            job = new GetCompConsumptionJob(modelArg);
        } else {
            job = new GetCompConsumptionJob(searchArg);
        }

        startJob(job);
    }

    /**
     * 获取构件消耗量信息
     */
    public void onEventMainThread(GetMultiCompConsumptionEvent event) {
        // The spinner is stopped before branching, so it ends on success, on a handled exception
        // and on an error alike.
        refreshLayout.onRefreshComplete();
        if (event.isSucc) {
            refreshLayout.clearErrorMsg();
            List<GetMultiCompConsumptionEvent.CompConsumptionBean> consumptionInfoList;
            // A null list is treated as empty: the old groups are still cleared, and the
            // empty-content hint is shown.
            if (event.compConsumptionList == null) {
                consumptionInfoList = new ArrayList<>();
            } else {
                consumptionInfoList = event.compConsumptionList;
            }
            groupByConsumptionType(consumptionInfoList);
            adapter.updateData(consumptionGroups);
            // The adapter was already updated above with the now-empty map, so the hint replaces
            // any stale rows.
            if (consumptionInfoList.isEmpty()) {
                // 数据为空
                refreshLayout.setErrorMsg(R.drawable.hint_content_empty, "暂无消耗量信息", null);
            }
        } else if (!event.isExceptionHandled) {

            String errMsg;
            // For codes 1001 and 1005, a non-empty server message wins over the built-in text.
            // Other codes use event.getErrMsg().
            if (event.errCode == 1001) {
                if (event.errMsg != null && !event.errMsg.isEmpty()) {
                    errMsg = event.errMsg;
                } else {
                    errMsg = "无\"查看消耗量\"功能使用权限，请联系企业管理员";
                }
            } else if (event.errCode == 1005) {
                if (event.errMsg != null && !event.errMsg.isEmpty()) {
                    errMsg = event.errMsg;
                } else {
                    errMsg = "目前仅土建、钢筋支持消耗量查看";
                }
            } else {
                errMsg = event.getErrMsg();
            }

            // Groups are cleared only on success, so after an earlier successful load a failure
            // keeps the rows and only toasts. With nothing shown, codes 1001 and 1005 get an error
            // layout without a retry; other errors get a retry that calls startRefresh.
            if (consumptionGroups.size() == 0) {
                if (event.errCode == 1001 || event.errCode == 1005) {
                    refreshLayout.setErrorMsg(R.drawable.hint_net_error, errMsg, null);
                } else {
                    refreshLayout.setErrorMsg(R.drawable.hint_net_error, errMsg, new PullToRefreshBase.OnRetryListener() {
                        @Override
                        public void onNetRetry() {
                            //重新加载当前这一页
                            startRefresh();
                        }
                    });
                }
            } else {
                //当前有消息集合,则不展示加载失败布局,保留已有的界面,toast失败信息
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        // Set on every event, including one whose exception was already handled elsewhere.
        loaded = true;
    }

    /**
     * 合并相同消耗类型的消耗量信息
     */
    private void groupByConsumptionType(List<GetMultiCompConsumptionEvent.CompConsumptionBean> list) {

        // Clearing in place keeps the same map instance the adapter holds.
        consumptionGroups.clear();

        for (int i = 0; i < list.size(); i++) {
            GetMultiCompConsumptionEvent.CompConsumptionBean compConsumption = list.get(i);
            // Records whose types map to the same name share one group. For example, records typed
            // A, B, A become {nameA: [1st, 3rd], nameB: [2nd]}.
            String consumptionTypeName = ConsumptionAttrCache.getInstance().getTypeName(compConsumption.consumptionType);
            if (consumptionGroups.containsKey(consumptionTypeName)) {
                List<GetMultiCompConsumptionEvent.CompConsumptionBean> compConsumptioList = consumptionGroups.get(consumptionTypeName);
                compConsumptioList.add(compConsumption);
            } else {
                List<GetMultiCompConsumptionEvent.CompConsumptionBean> compConsumptionList = new ArrayList<>();
                compConsumptionList.add(compConsumption);
                consumptionGroups.put(consumptionTypeName, compConsumptionList);
            }
        }
    }


}
