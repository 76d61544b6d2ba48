/*
 * Shows a paged, pull-to-refresh list of one project's nodes, filtered by groups and a keyword,
 * and opens a node's detail activity on tap. Pulling down sets loadMode to 1 and asks for the
 * first page, and pulling up sets it to 2 and asks for the page after the last node's modify time.
 * Each request is a GetProjNodeListJob built from the shared searchParam, and the reply arrives on
 * the main thread through the event-bus handler. That handler replaces or extends the nodes list
 * behind the adapter, picks the pull mode from the page size, and shows empty or error hints. The
 * filter comes from the arguments, or later from refreshWithFilter once the view exists.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjNodeListEvent;
import com.selroria.bimview4phone.jobs.GetProjNodeListJob;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.GraphNodeDetailActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapter3.NodeInfoAdapter;

import app.filter.NodeDetailView;

import app.util2.DensityUtils;

/**
 * 工程节点数据列表
 */
public class ProjNodeFragment extends BVBaseFragment implements
        PullToRefreshBase.OnRetryListener {

    /**
     * Taken from the "ProjNodeFragment.ppid" argument, or from the activity intent with -1 when
     * there are no arguments, and sent as searchParam.ppid on each request.
     */
    private int projectId;
    //加载模式
    private int loadMode = 0;// 0-未加载 1-下拉刷新 2-上拉加载
    private boolean isLoaded = false;
    private PullToRefreshListView refreshListView;

    /**
     * Created in initView, so refreshWithFilter and loadNodes need the view to have been created
     * first.
     */
    public List<Common.DynamicGroupParam> groups;
    private String keyword = "";
    protected NodeInfoAdapter adapter;
    /**
     * The same list instance is given to the adapter, so changing it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<GetProjNodeListEvent.NodalPointBVMInfo> nodes;
    /**
     * One instance is reused for every request, and loadNodes overwrites all the fields it sets
     * before each job.
     */
    private GetProjNodeListEvent.NodalPointSearchBVMParam searchParam;
    private BVSearchActivity.FinishListener filterFinishListener;

    /**
     * True only when an arguments bundle was present; bindView then keeps the project id from the
     * arguments instead of reading the activity intent.
     */
    private boolean hasArguments;
    private BVSearchActivity.GroupWrapper groupWrapper;

    public void setOnFilterFinishListener(BVSearchActivity.FinishListener filterFinishListener) {
        this.filterFinishListener = filterFinishListener;
    }

    /**
     * A null groups list keeps the current filter, while the keyword is always replaced. Setting
     * PULL_FROM_START before setRefreshing makes the triggered refresh take the pull-down path, so
     * the list reloads from its first page and is replaced rather than extended.
     */
    public void refreshWithFilter(List<Common.DynamicGroupParam> groups,
                                  String keyword) {
        if (groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
        this.keyword = keyword;
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setRefreshing();
    }

    /**
     * The bundle keys here must match the ones onCreate reads back.
     */
    public static ProjNodeFragment newInstance(BVSearchActivity.GroupWrapper groupWrapper,
                                               String keyword, int ppid) {

        ProjNodeFragment fragment = new ProjNodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BVSearchActivity.keyword", keyword);
        bundle.putSerializable("BVSearchActivity.DynamicGroupParam", groupWrapper);
        bundle.putInt("ProjNodeFragment.ppid", ppid);

        fragment.setArguments(bundle);

        return fragment;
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
            keyword = bundle.getString("BVSearchActivity.keyword");
            // May be null; initView then starts with an empty groups list.
            groupWrapper = (BVSearchActivity.GroupWrapper) bundle.getSerializable("BVSearchActivity.DynamicGroupParam");
            hasArguments = true;
            projectId = bundle.getInt("ProjNodeFragment.ppid");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //让fragment填充这个View
        View view = inflater.inflate(R.layout.fragment_proj_node_list, container, false);
        bindView(view);
        initView();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load starts once the refresh header is ready, by showing the refreshing state,
        // rather than directly from onActivityCreated.
        refreshListView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {

            @Override
            public void onFinish() {
                refreshListView.setRefreshing();
            }
        });

    }

    private void bindView(View containerView) {
        if (!hasArguments) {
            Intent intent = getActivity().getIntent();
            projectId = intent.getIntExtra("com.luban.ProjNavigationActivity.id",
                    -1);
        }
        refreshListView = containerView.findViewById(R.id.plv_node_list);
    }
    /**
     * 绑定视图和事件
     */
    private void initView() {
        // Rebuilt each time the view is created and seeded from the wrapper's groups, if any.
        groups = new ArrayList<Common.DynamicGroupParam>();

        if (groupWrapper != null && groupWrapper.groups != null) {
            groups.addAll(groupWrapper.groups);
        }

        nodes = new ArrayList<GetProjNodeListEvent.NodalPointBVMInfo>();
        searchParam = new GetProjNodeListEvent.NodalPointSearchBVMParam();
        // proj_ducid falls back to 12 when the activity intent lacks it; the same default is
        // forwarded on item click.
        adapter = new NodeInfoAdapter(getActivity(), nodes, getActivity().getIntent().getIntExtra("proj_ducid", 12));
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 1;
                loadNodes(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 2;
                // With an empty list there is no cursor, so nothing is requested.
                if (!nodes.isEmpty()) {
                    loadNodes(nodes.get(nodes.size() - 1).modifytime);
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LibBimCommonEvent.FileInfo nodeinfo = null;
                String nodename = "";
                if (nodes != null && nodes.size() > 0) {
                    // The click position is one higher than the node index because row 0 of the
                    // list is not a node.
                    nodeinfo = nodes.get(position - 1).modelInfo;
                    nodename = nodes.get(position - 1).name;
                }
                Intent intent = new Intent(getActivity(), GraphNodeDetailActivity.class);
                intent.putExtra("luban.nodeinfo", nodeinfo);
                intent.putExtra("luban.nodename", nodename);
                intent.putExtra("proj_ducid", getActivity().getIntent().getIntExtra("proj_ducid", 12));
                ((MyLubanBaseActivity) getActivity()).startGraphActivity(intent);
            }
        });
    }

    /**
     * 请求节点数据
     *
     * @param modifyTime
     */
    private void loadNodes(String modifyTime) {

        // Hides the soft keyboard, which may still be open from typing the keyword, before each
        // request.
        DensityUtils.hideSoftInput(getActivity());
        searchParam.ppid = projectId;
        searchParam.groups = groups;
        searchParam.searchKey = keyword;
        // Page size 12; updatePullMode uses the same number to decide whether more pages may
        // exist.
        searchParam.count = 12;
        searchParam.modifyTime = modifyTime;
        // The first page sends no cursor and a count of 0. Later pages send how many trailing
        // nodes share the cursor's modify time.
        searchParam.modifyTimeCount = modifyTime == null ? 0 : computeModifyTimeCount();

        GetProjNodeListJob getProjectNodeListJob = new GetProjNodeListJob(searchParam);
        startJob(getProjectNodeListJob);

    }

    /**
     * Always ends the refresh animation first, on success and on failure alike.
     */
    public void onEventMainThread(GetProjNodeListEvent.ProNodeInfoRes res) {
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }

        if (res.isSucc) {
            refreshListView.clearErrorMsg();

            // A pull-down reply replaces the list. An empty result shows the "no nodes found" hint
            // and allows only pull-down.
            if (loadMode == 1) {
                nodes.clear();
                nodes.addAll(res.proNodeInfos);
                if (nodes.isEmpty()) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到节点信息", null);
                } else {
                    updatePullMode(nodes.size());
                    refreshListView.clearErrorMsg();
                }
                adapter.setKeyword(keyword);
            } else if (loadMode == 2) {
                // Pull mode follows the size of the new page, not the total. For example, a final
                // page of 5 rows disables pull-up.
                updatePullMode(res.proNodeInfos.size());
                nodes.addAll(res.proNodeInfos);
            }
            adapter.notifyDataSetChanged();

        } else if (!res.isExceptionHandled) {
            // Error 1005 shows its message with the empty-content image and no retry. Other errors
            // show the network-error image with this fragment as the retry listener, which leads
            // to onNetRetry. Either way, a toast is used instead when rows are already shown.
            if (res.errCode == 1005) {
                if (nodes.isEmpty()) {
                    refreshListView.setErrorMsg(R.drawable.hint_content_empty, res.getErrMsg(), null);
                } else {
                    Toast.makeText(getActivity(), res.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (nodes.isEmpty()) {
                    refreshListView.setErrorMsg(R.drawable.hint_net_error, res.getErrMsg(), this);
                } else {
                    ((LbBaseActivity) getActivity()).showCenterToast(res.getErrMsg());
                }
            }
        }

        // Called after every reply, whether it succeeded, failed or had its error already handled.
        if (filterFinishListener != null) {
            filterFinishListener.onFinish();
        }
    }

    /**
     * Counts how many nodes at the end of the list share the last node's modify time, walking
     * backwards from the end. For times [a, b, b, b] it starts at 1, finds b at index 2 and index
     * 1 (3), then stops at a, giving 3. It needs a non-empty list; it is only reached with a
     * cursor, which pull-up takes only when nodes is non-empty.
     */
    private int computeModifyTimeCount() {
        String curModifyTime = nodes.get(nodes.size() - 1).modifytime;
        int modifyTimeCount = 1;
        for (int i = nodes.size(); i > 0; i--) {
            if (i - 2 < 0) {
                break;
            }
            if (nodes.get(i - 2).modifytime.equals(curModifyTime)) {
                modifyTimeCount++;
            } else {
                break;
            }
        }
        return modifyTimeCount;
    }

    public NodeDetailView getNodeData() {
        return adapter.getNavigation();
    }

    /**
     * Fewer than 12 rows means the last page, so only pull-down is left. For example, 12 rows
     * gives BOTH and 7 gives PULL_FROM_START.
     */
    private void updatePullMode(int actualPageCount) {
        if (actualPageCount < 12) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetRetry() {
        refreshListView.setRefreshing();
    }

}
