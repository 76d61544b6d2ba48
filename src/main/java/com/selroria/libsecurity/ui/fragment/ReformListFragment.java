/*
 * Shows one tab of reform records as a paged list: requests go out as a background job with 12
 * items per page, and results come back on the main thread through an event-bus callback. A
 * pull-down refresh resets the page to 1 and replaces the list. The adapter's load-more trigger
 * asks for the next page and appends only items whose serial number is not already shown. The
 * request mode, page number and shared request parameters are fields read by both the request and
 * the result handler, so each result is handled according to the mode set last.
 */
package com.selroria.libsecurity.ui.fragment;

import listener.OnItemClickListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.ReformListJob;
import com.selroria.libsecurity.jobparam.RecityEntity;
import com.selroria.libsecurity.ui.activity.ReformFormDetailActivity;
import com.selroria.libsecurity.ui.adapter.RecityListAdapter;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.CollectionUtils;

public class ReformListFragment extends BVLazyLoadingFragment {
    /**
     * Page size sent with every request, and also the threshold for deciding that no further pages
     * exist.
     */
    private static final int page_count = 12;
    private enum PLV_MODE {PLV_DEFAULT, PLV_PULL_DOWN, PLV_PULL_UP}
    /**
     * Set by the refresh and load-more listeners before each request. While it is still null, a
     * result changes only the page number.
     */
    private PLV_MODE plv_mode;

    private static final String BUNDLE_KEY_RECITYTYPE = "recityType";
    private static final String BUNDLE_KEY_MODULETYPE = "moduleType";
    private static final int DEFAULT_REQUEST_NUM = 12;
    public static final int TAB_ME_ADD = 0;
    //待办
    public static final int TAB_WAIT_DISPOSE = 1;
    //已办
    public static final int TAB_FINISH_DISPOSE = 2;
    //抄送我的
    public static final int TAB_COPY_ME = 3;

    private int recityType;
    private String moduleType;
    private boolean mIsFiltered;
    /**
     * Set when filter or node parameters change. lazyLoad refreshes only while it is true, and
     * startRefresh clears it once a refresh actually starts.
     */
    private boolean mNeedRefresh;
    private MaterialRefreshLayout recityMrl;
    private RecyclerView recityRv;
    private RecityListAdapter adapter;
    /**
     * Next page to request, starting at 1. It is reset by pull-down and incremented after every
     * successful result, including empty ones.
     */
    private int mPageNumber = 1;

    public static ReformListFragment newInstance(int type, String moduleType) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_RECITYTYPE, type);
        args.putString(BUNDLE_KEY_MODULETYPE, moduleType);
        final ReformListFragment fragment = new ReformListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by all requests; setFilterParam may swap in a different object, which then carries
     * only the fields that caller set.
     */
    private RecityEntity.RecityListParam selectParam = new RecityEntity.RecityListParam();

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containtView = inflater.inflate(R.layout.fragment_recity_list, container, false);
        bindView(containtView);
        initView();
        return containtView;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Refreshes on becoming visible only if parameters changed while hidden and the first load
        // has already happened.
        if (mLoaded && mNeedRefresh) {
            startRefresh();
        }
    }

    @Override
    public void initData() {
        startRefresh();
    }

    public void startRefresh() {
        // Views exist only after CreateRootView; an earlier call leaves mNeedRefresh set, so
        // lazyLoad can refresh later.
        if (recityMrl != null) {
            recityRv.scrollToPosition(0);
            recityMrl.autoRefresh();
            mNeedRefresh = false;
        }
    }

    private void bindView(View view) {
        recityMrl = view.findViewById(R.id.mrl_recity_list);
        recityRv = view.findViewById(R.id.rv_recity_list);
        adapter = new RecityListAdapter(R.layout.item_securitylist, new ArrayList<>());
        recityRv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recityRv.setAdapter(adapter);
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, recityType stays 0 and moduleType stays null.
            recityType = bundle.getInt(BUNDLE_KEY_RECITYTYPE);
            moduleType = bundle.getString(BUNDLE_KEY_MODULETYPE);
        }
        recityMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                plv_mode = PLV_MODE.PLV_PULL_DOWN;
                // 下拉刷新
                mPageNumber = 1;
                startRecityListJob();
            }
        });
        // Load-more is requested once the list is scrolled to within 4 items of its end.
        adapter.setAutoLoadMoreSize(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                plv_mode = PLV_MODE.PLV_PULL_UP;
                // 上拉加载
                startRecityListJob();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen gets the item's name and serial number plus this fragment's
                // module type.
                RecityEntity.RecityListItem item = (RecityEntity.RecityListItem) adapter.getItem(position);
                ReformFormDetailActivity.enter(getActivity(),item.name, item.serialNum,moduleType);
            }
        });
    }

    /**
     * @desc 请求接口job
     */
    protected void startRecityListJob() {
        // A fresh page object picks up the current mPageNumber. processType is overwritten every
        // time, so a parameter object from setFilterParam still carries this tab's type.
        selectParam.pageParam = new RecityEntity.PageParamBean();
        selectParam.pageParam.page = mPageNumber;
        selectParam.pageParam.size = page_count;
        //Tab由列表内传入
        selectParam.processType = recityType;
        ReformListJob job = new ReformListJob(selectParam,moduleType);
        startJob(job);
    }

    public void onEventMainThread(RecityEntity.RecityListResult result) {
        // Closes the pull indicator whatever the outcome.
        if (recityMrl.isRefreshing()) {
            recityMrl.finishRefresh();
        }

        if (result.isSucc) {
            // Advanced before the empty check, so an empty page also moves the counter.
            mPageNumber++;
            if(result.content == null || CollectionUtils.isEmpty(result.content.content)){
                // An empty first page clears the list and shows a placeholder; an empty later page
                // just ends load-more.
                if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无内容", null);
                } else if (plv_mode == PLV_MODE.PLV_PULL_UP){
                    adapter.loadMoreEnd();
                }
                return;
            }

            if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                adapter.setNewData(result.content.content);
                // Fewer than 12 items means this is the last page, e.g. 7 items on page 1 disables
                // load-more at once.
                if (result.content.content.size() < page_count) {
                    adapter.loadMoreEnd();
                }
            } else if (plv_mode == PLV_MODE.PLV_PULL_UP) {
                List<RecityEntity.RecityListItem> processItems = handleRepetition(result.content.content);
                adapter.addData(processItems);
                if (result.content.content.size() < page_count) {
                    adapter.loadMoreEnd();
                } else {
                    // A full page that lost items to de-duplication fetches again at once, e.g. 12
                    // returned, 3 already shown, 9 added, so the next page is requested without
                    // waiting for a scroll.
                    if (processItems.size() < page_count) {
                        startRecityListJob();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }
        } else if (!result.isExceptionHandled) {
            if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                // A failed refresh on an empty list shows an error view with retry; with items
                // already shown, it keeps them and only shows a toast.
                if (adapter.getData().isEmpty()) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            startRefresh();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (plv_mode == PLV_MODE.PLV_PULL_UP) {
                // The page number was not advanced on failure, so a retried load-more asks for the
                // same page.
                adapter.loadMoreFail();
                Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理重复数据
     */
    private List<RecityEntity.RecityListItem> handleRepetition(List<RecityEntity.RecityListItem> content) {
        // Keeps only incoming items whose serial number is not among those already in the adapter;
        // null items pass through unchanged. Duplicates inside the same incoming page are not
        // checked against each other, and each lookup is a linear List.contains scan.
        List<RecityEntity.RecityListItem> list = new ArrayList<>();
        if (content != null && !content.isEmpty()) {
            List<RecityEntity.RecityListItem> data = adapter.getData();
            List<String> dataIdStr = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                dataIdStr.add(data.get(i).serialNum);
            }
            for (int i = 0; i < content.size(); i++) {
                RecityEntity.RecityListItem project = content.get(i);
                if (project == null) {
                    list.add(project);
                } else {
                    if (!dataIdStr.contains(project.serialNum)) {
                        list.add(project);
                    }
                }
            }
            return list;
        } else {
            return list;
        }
    }

    public void setFilterParam(RecityEntity.RecityListParam param, boolean isFiltered,boolean isRefresh) {

        // A null parameter becomes an empty one, so later field access on selectParam does not
        // need null checks.
        this.selectParam = param != null ? param : new RecityEntity.RecityListParam();
        this.mIsFiltered = isFiltered;

        if (param != null){
            // Passes the search key to the adapter, with an empty string standing in for an empty
            // or null key.
            adapter.setKeyword(TextUtils.isEmpty(param.searchKey) ? "" : param.searchKey);
        }

        mNeedRefresh = true;
        // When no immediate refresh is asked for, mNeedRefresh stays true and the next lazyLoad
        // refreshes.
        if(isRefresh){
            startRefresh();
        }
    }

    public void setNodeInfo(String deptId, String ppid,boolean isRefresh) {
        // Unchanged department and project ids return early without marking a refresh;
        // Objects.equals treats two nulls as equal.
        if(Objects.equals(deptId,selectParam.approvalDeptId) && Objects.equals(ppid, selectParam.approvalProjectId)){
            return;
        }
        selectParam.approvalDeptId = deptId;
        selectParam.approvalProjectId = ppid;

        mNeedRefresh = true;
        if(isRefresh){
            startRefresh();
        }
    }
}
