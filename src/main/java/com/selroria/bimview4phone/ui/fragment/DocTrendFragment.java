/*
 * Shows a paged, pull-to-refresh list of document trend records, with a filter panel that is
 * created on first use. A refresh or a filter change sends a GetDocTrendListJob carrying the
 * shared queryParam. Each GetDocTrendResult then arrives in onEventMainThread, which reads
 * loadState, set just before the request, to decide whether to replace or append the list. Pages
 * hold up to 12 records, and the next page is requested by the createTime of the last shown
 * record. FilterManager passes filter choices to applyQueryParams, which folds them into
 * queryParam and starts a fresh refresh.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.DocTrendAdapter;
import app.filter.FilterExpandPanel;
import app.module.ModuleType;
import app.permission.ChatConstants.ApproveAction;
import app.permission.FilterManager;
import app.permission.RefreshMode;
import util.CollectionUtils;
import app.util.DateUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetDocTrendFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetDocTrendListJob;
import com.selroria.bimview4phone.ui.activity.ProjDocActivity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocTrendFragment extends BVBaseFragment {
    // 图纸动态 Fragment

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private DocTrendAdapter adapter;
    private FilterManager filterHelper;

    /**
     * Marks which kind of request is in flight; it is set before each fetch and put back to
     * DEFAULT after each result.
     */
    private RefreshMode loadState = RefreshMode.DEFAULT;
    private DocTrendEntity.GetDocTrendParam queryParam;



    /**
     * The back button first closes an open filter panel; only when no panel is showing does it
     * finish the host activity.
     */
    public void onBackClick() {
        if(filterHelper != null && filterHelper.isLayoutShowing()) {
            filterHelper.resetLayout();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Turned on so that GetDocTrendResult events reach onEventMainThread.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dynamic_state, container, false);
        bindView(root);
        initView();
        return root;
    }

    private void bindView(View root) {
        topBar = root.findViewById(R.id.fragment_head);
        refreshLayout = root.findViewById(R.id.mrl_content);
        recyclerView = root.findViewById(R.id.lv_dynamic_list);

        queryParam = new DocTrendEntity.GetDocTrendParam();
        queryParam.timestampPageParam = new DocTrendEntity.TimestampPageParam();
        // A page size of 12 must match the threshold in onEventMainThread that decides when no
        // further pages remain.
        queryParam.timestampPageParam.size = 12;
    }

    private void initView() {
        topBar.setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                R.drawable.topbar_unfilter_selector2,
                "动态",
                R.drawable.topbar_bg2);

        topBar.setOnFirstBtnClickListener(this::onBackClick);
        topBar.setOnThirdBtnClickListener(this::showFilterPanel);

        // bind refresh layout
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadState = RefreshMode.REFRESH;
                fetchTrendList(null);
            }
        });

        recyclerView.setLayoutManager( new LinearLayoutManager(requireActivity()));
        adapter = new DocTrendAdapter(R.layout.listitem_dynamic_info, null);
        recyclerView.setAdapter(adapter);
        adapter.setAutoLoadMoreSize(2);
        adapter.setOnLoadMoreListener(this::loadMoreTrends);
        adapter.setOnItemClickListener(this::onDocTrendClick);

        // autoRefresh fires the refresh listener, so the first load follows the same REFRESH path
        // as a pull-down.
        refreshLayout.autoRefresh(); // 执行自动刷新
    }

    private void showFilterPanel() {
        // The filter manager and its panel are built once and kept; later taps only reload the
        // filter data.
        if(filterHelper == null) {
            ModuleType moduleType = ModuleType.DYNAMIC;
            filterHelper = new FilterManager(moduleType);

            ViewGroup contentView = requireActivity().findViewById(android.R.id.content);
            // Expects the first child of the activity's content view to be a RelativeLayout, since
            // the panel is attached to it; any other root type makes this cast throw.
            RelativeLayout llytRoot = (RelativeLayout) contentView.getChildAt(0);

            FilterExpandPanel filterLayout = new FilterExpandPanel(requireActivity(), llytRoot, moduleType);


            filterHelper.setFilterLayout(filterLayout);
            FilterConditionEvent.DynamicFilterParam param = new FilterConditionEvent.DynamicFilterParam();
            param.groupKey = 606;

            filterHelper.setBaseParam(param);
            filterHelper.setFilterJob(new GetDocTrendFilterConditionJob(param));
            filterHelper.setCompleteListener(this::onFilterChanged);

        }
        filterHelper.loadFilterData();
        trackEvent(ApproveAction.FILTER_DRAWING.getValue());
    }

    /**
     * Rewrites queryParam, which itself starts a refresh, then switches the filter button icon to
     * show whether any filter is active.
     */
    private void onFilterChanged(Common.FilterParam filterArg, boolean isFiltered) {
        applyQueryParams(filterArg.groupParamList, filterArg.searchKey);
        topBar.setThirdBtnUI(isFiltered? R.drawable.topbar_filtered_selector2: R.drawable.topbar_unfilter_selector2);

        trackEvent(ApproveAction.SEARCH_DY.getValue());
    }

    private void loadMoreTrends() {
        // A load-more that arrives during a pull-down refresh is dropped and marked complete, so
        // the two requests never share loadState.
        if (refreshLayout.isRefreshing()) {
            adapter.loadMoreComplete();
            return;
        }
        loadState = RefreshMode.LOAD;
        // The createTime of the last shown record is the cursor for the next page.
        DocTrendEntity.DocTrend lastTrend = (adapter.getData()).get(adapter.getData().size() - 1);
        fetchTrendList(lastTrend.createTime);
    }

    private void onDocTrendClick(BaseQuickAdapter adapter, View view, int position) {
        DocTrendEntity.DocTrend docTrend = (DocTrendEntity.DocTrend)adapter.getItem(position);
        ArrayList<String> docIdList = collectDocIds(docTrend);
        ProjDocActivity.startWithDocs(requireActivity(),
                docTrend.nodeType,
                docTrend.nodeId,
                docIdList,
                docTrend.nodeName);

        trackEvent(ApproveAction.LOOK_DY_DETAIL.getValue());
    }

    /**
     * An empty group list clears every filter field. Otherwise each entry updates only the field
     * tied to its type, and fields for types absent from the list keep their earlier values. The
     * search key is set either way, and the refresh at the end fetches again from the first page.
     */
    private void applyQueryParams(List<Common.DynamicGroupParam> groupParams, String keyword) {
        if(CollectionUtils.isEmpty(groupParams)) {
            queryParam.docOrgRelationParam = null;
            queryParam.updater = null;
            queryParam.startDateOfModifytime = null;
            queryParam.endDateOfModifytime = null;
        } else {
            for (Common.DynamicGroupParam param : groupParams) {
                if (param.type == 606) {
                    // A non-empty child key takes priority and uses nodeType 5; failing that, a
                    // non-empty parent key uses nodeType 1; with neither, the organisation filter
                    // is removed.
                    if (param.value != null && param.value.child != null && !TextUtils.isEmpty(param.value.child.key)) {
                        queryParam.docOrgRelationParam = new DocTrendEntity.DocOrgRelationParam();
                        queryParam.docOrgRelationParam.nodeType = 5;
                        queryParam.docOrgRelationParam.nodeId = param.value.child.key;
                    } else if (param.value != null && !TextUtils.isEmpty(param.value.key)) {
                        queryParam.docOrgRelationParam = new DocTrendEntity.DocOrgRelationParam();
                        queryParam.docOrgRelationParam.nodeType = 1;
                        queryParam.docOrgRelationParam.nodeId = param.value.key;
                    } else {
                        queryParam.docOrgRelationParam = null;
                    }
                } else if (param.type == 608) {
                    queryParam.updater = (param.value != null && param.value.child != null && !TextUtils.isEmpty(param.value.child.key)) ?
                            param.value.child.key : null;
                } else if (param.type == 607) {
                    // A null value leaves both dates as they were. Key 301 or 302 sets only a
                    // start date seven or thirty days before now, 303 sets only an end date thirty
                    // days before now, and any other key clears both.
                    if (param.value != null) {
                        if ("301".equals(param.value.key)) {
                            queryParam.startDateOfModifytime = System.currentTimeMillis() - DateUtils.daysToMillis(7);
                            queryParam.endDateOfModifytime = null;
                        } else if ("302".equals(param.value.key)) {
                            queryParam.startDateOfModifytime = System.currentTimeMillis() - DateUtils.daysToMillis(30);
                            queryParam.endDateOfModifytime = null;
                        } else if ("303".equals(param.value.key)) {
                            queryParam.startDateOfModifytime = null;
                            queryParam.endDateOfModifytime = System.currentTimeMillis() - DateUtils.daysToMillis(30);
                        } else {
                            queryParam.startDateOfModifytime = null;
                            queryParam.endDateOfModifytime = null;
                        }
                    }
                }
            }
        }
        // An empty keyword is stored as null rather than as an empty string.
        queryParam.searchKey = TextUtils.isEmpty(keyword)? null: keyword;
        refreshLayout.autoRefresh();
    }

    private void fetchTrendList(Long nextPageBeginTime) {
        // null requests the first page; a timestamp requests the records that follow it.
        queryParam.timestampPageParam.lastUploadTime = nextPageBeginTime;
        startJob(new GetDocTrendListJob(queryParam));
    } 

    public void onEventMainThread(DocTrendEntity.GetDocTrendResult result) {
        // The refresh spinner is stopped for every result, whether it succeeded or failed.
        refreshLayout.finishRefresh();
        if(result.isSucc) {
            if(loadState == RefreshMode.REFRESH) {
                // 如果是下拉刷新
                if(CollectionUtils.isEmpty(result.trends)) {
                    adapter.setErrorMsg(requireActivity(), R.drawable.hint_content_empty, "没有搜索到动态信息", null);
                } else {
                    for(DocTrendEntity.DocTrend docTrend:result.trends) {
                        docTrend.docName = buildDocNameText(docTrend);
                    }
                }
                adapter.setKeyword(queryParam.searchKey);
                adapter.setNewData(result.trends);
                // Fewer than 12 records means there is no further page, so load-more is ended; for
                // example, 8 records end paging while exactly 12 leave it open.
                if(result.trends == null || result.trends.size() < 12) {
                    adapter.loadMoreEnd();
                }
            } else if(loadState == RefreshMode.LOAD) {
                // 如果是上拉加载更多
                adapter.loadMoreComplete();
                // Appended pages are not checked against the page size, so paging ends only when
                // an empty page comes back.
                if(!CollectionUtils.isEmpty(result.trends)) {
                    for(DocTrendEntity.DocTrend docTrend:result.trends) {
                        docTrend.docName = buildDocNameText(docTrend);
                    }
                    adapter.addData(result.trends);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else if(!result.isExceptionHandled) {
            // Failures already flagged as handled show nothing here; otherwise a failed load-more
            // is marked so the adapter can offer another attempt.
            if(loadState == RefreshMode.LOAD) {
                adapter.loadMoreFail();
            } 
            // Error code 1005 shows the empty-content hint without a retry. Other errors show the
            // network hint with a retry that starts a refresh. In both cases, a list that already
            // holds records shows a toast instead.
            if(result.errCode == 1005) {
                if(CollectionUtils.isEmpty(adapter.getData())) {
                    adapter.setErrorMsg(requireActivity(), R.drawable.hint_content_empty, result.getErrMsg(), null);
                } else {
                    Toast.makeText(requireActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if(CollectionUtils.isEmpty(adapter.getData())) {
                    adapter.setErrorMsg(requireActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    ((BaseActivity)requireActivity()).showCenterToast(result.getErrMsg());
                }
            }
        } 
        // Because of this reset, a later successful result with no request marked in flight leaves
        // the list data untouched.
        loadState = RefreshMode.DEFAULT;
    }

    private String buildDocNameText(DocTrendEntity.DocTrend docTrend) {
        // A trend with no docs gets an empty label. Otherwise the label is the first doc's name,
        // with a suffix when there are more, so docs [A, B] give "A   更多".
        if(docTrend == null || CollectionUtils.isEmpty(docTrend.docs)) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        text.append(docTrend.docs.get(0).docName);
        if(docTrend.docs.size() > 1) {
            text.append("   更多");
        }
        return text.toString();
    }

    private ArrayList<String> collectDocIds(DocTrendEntity.DocTrend docTrend) {
        // Returns an empty list rather than null when the trend or its docs are missing, so the
        // activity always receives a list.
        ArrayList<String> docIds = new ArrayList<>();
        if(docTrend != null && !CollectionUtils.isEmpty(docTrend.docs)) {
            for(DocTrendEntity.DocOfTrend doc:docTrend.docs) {
                docIds.add(doc.docid);
            } 
        }
        return docIds;
    }

    private void trackEvent(String func) {
    }
}
