/*
 * Lists output-value entries under one parent node for one time type, and opens a child level when
 * an entry is tapped. A pull refresh starts GetOutTypeDataJob. Its result arrives in
 * onEventMainThread, which stores the lists in FundsCache under parNodeId and asks the host
 * activity's output fragment to refresh. refreshData and filterByKeyword rebuild the shown list
 * from the cached list for timeType. Both refill the single fundsInfos list that the adapter was
 * given, so newInstance arguments, onCreate and onCreateView must run before either is used.
 */
package com.selroria.libboss.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libboss.R;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.libboss.job.GetOutTypeDataJob;
import com.selroria.libboss.ui.activity.ChildOutputActivity;
import com.selroria.mobileui.fragment.LbBaseFragment;

import app.cache3.FundsCache;

import app.adapter2.FundsOutputAdapter;

import strings.AppStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 产值分类列表
 */
public class OutputTypeFragment extends LbBaseFragment {
    /**
     * The list object given to the adapter in initAdapter; later methods clear and refill this
     * same object rather than replacing it.
     */
    private List<SpecificOutputParam.MnodeFundsInfo> fundsInfos = new ArrayList<>();
    private FundsOutputAdapter adapter;
    /**
     * Last search text, kept so that refreshData can reapply it after reloading; an empty string
     * keeps every entry, since any name contains it.
     */
    private String keyword = "";
    private RecyclerView recyclerView;
    public MaterialRefreshLayout refreshLayout;
    /**
     * Key into the cached map of lists. The default 2 matches the default that bindViews reads
     * from the host intent's "time_type".
     */
    private int timeType = 2;
    private String parNodeId = "-1";
    private int nodeType;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them back
     * whenever the fragment is created.
     */
    public static OutputTypeFragment newInstance(int timeType, String parNodeId, int nodeType) {
        OutputTypeFragment fragment = new OutputTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("timeType", timeType);
        bundle.putString("parNodeId", parNodeId);
        bundle.putInt("nodeType", nodeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            timeType = bundle.getInt("timeType");
            parNodeId = bundle.getString("parNodeId");
            nodeType = bundle.getInt("nodeType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_output_type, container, false);
        bindViews(contentView);
        initAdapter();
        return contentView;
    }

    private void bindViews(View contentView) {
        refreshLayout = (MaterialRefreshLayout) contentView.findViewById(R.id.refresh_output_rl);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.output_type_rv);
        // Only the fragment whose time type equals the host intent's "time_type" (default 2)
        // starts loading on creation; the others show whatever refreshData later takes from the
        // cache.
        if (timeType == getActivity().getIntent().getIntExtra("time_type", 2)) {
            refreshLayout.autoRefresh();
        }
    }

    private void initAdapter() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // The request holds only the node type and parent node id, so one response carries
                // the lists for every time type; the success handler caches the whole set.
                SpecificOutputParam.Arg arg = new SpecificOutputParam.Arg(nodeType, parNodeId);
                startJob(new GetOutTypeDataJob(arg));
            }
        });

        adapter = new FundsOutputAdapter(fundsInfos, timeType);
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setOnNodeClickListener(new FundsOutputAdapter.OnNodeClickListener() {
            @Override
            public void onNodeClick(SpecificOutputParam.MnodeFundsInfo item) {
                // Opens the next level down: the tapped entry becomes the parent node, and the
                // current time type is passed on so the child screen can choose the matching list.
                Intent intent = new Intent(getActivity(), ChildOutputActivity.class);
                intent.putExtra("par_node_id", item.nodeId);
                intent.putExtra("node_type_id", item.nodeType);
                intent.putExtra("node_name", item.nodeName);
                intent.putExtra("time_type", timeType);
                intent.putExtra("activity_type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing before onCreateView has created the adapter, or when keyword is null; in either
     * case the stored keyword is left unchanged.
     */
    public void filterByKeyword(String keyword) {
        if (adapter != null && keyword != null) {
            this.keyword = keyword;
            Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>> nodeNunds = FundsCache.getInstance().getMnodeFunds(parNodeId);
            // With no cached list for this time type, fundsInfos is left as it was and is still
            // handed to the adapter below.
            if (nodeNunds != null && !nodeNunds.isEmpty() && nodeNunds.get(timeType) != null && !nodeNunds.get(timeType).isEmpty()) {
                fundsInfos.clear();
                fundsInfos.addAll(nodeNunds.get(timeType));
                Iterator<SpecificOutputParam.MnodeFundsInfo> iterator = fundsInfos.iterator();
                while (iterator.hasNext()) {
                    SpecificOutputParam.MnodeFundsInfo next = iterator.next();
                    String nodeName = next.nodeName;
                    // Entries with a null name are kept. Example: for keyword "A" and names "A1",
                    // "B2" and null, only "B2" is removed.
                    if (nodeName != null && !nodeName.contains(keyword)) {
                        iterator.remove();
                    }
                }

            }
            adapter.showSearchResult(keyword, fundsInfos);
        }
    }

    /**
     * Receives the GetOutTypeDataJob result on the main thread. The refresh indicator is stopped
     * whether the request succeeded or failed.
     */
    public void onEventMainThread(SpecificOutputParam.SpecificOutputRes res) {
        this.refreshLayout.finishRefresh();
        if (res.isSucc) {
            FundsCache.getInstance().putNodeFunds(parNodeId, res.resList);
            // Requires the host to be a ChildOutputActivity, or the cast throws; the list itself
            // is redrawn through that activity's output fragment, not here.
            ChildOutputActivity activity = (ChildOutputActivity) getActivity();
            activity.getOutputFragment().refreshFragments();
        } else if (!res.isExceptionHandled) {
            // A failure the job has not already handled replaces an empty list with a retry view;
            // when entries are showing, they stay and a toast reports the error.
            if (fundsInfos.isEmpty()) {
                adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, AppStrings.NET_ERROR_TEXT, new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        refreshLayout.autoRefresh();
                    }
                });
            } else {
                Toast.makeText(getActivity(), res.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads the shown list from the cache for this parent node and time type.
     */
    public void refreshData() {
        Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>> nodeNunds = FundsCache.getInstance().getMnodeFunds(parNodeId);
        if (nodeNunds != null && !nodeNunds.isEmpty() && nodeNunds.get(timeType) != null && !nodeNunds.get(timeType).isEmpty()) {
            fundsInfos.clear();
            fundsInfos.addAll(nodeNunds.get(timeType));
            adapter.setNewData(fundsInfos);
            // Reapplies the last search, so a refresh does not drop an active filter.
            filterByKeyword(keyword);
        } else {
            fundsInfos.clear();
            // The empty-content hint replaces the list when the cache has nothing for this time
            // type.
            adapter.setNewData(null);
            adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到产值", null);
        }
    }

}
