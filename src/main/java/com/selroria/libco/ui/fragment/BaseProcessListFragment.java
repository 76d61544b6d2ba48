/*
 * Shows a paged, pull-to-refresh list of process items of one process type, narrowed by an
 * optional node, an optional filter and, in select mode, by type ids and excluded serial numbers.
 * A refresh or load-more first sets loadMode. requestProcessList then builds a request from the
 * shared state (page, node, filter, arguments) and starts a job. The result comes back through the
 * event bus to onEventMainThread, which reads loadMode again to decide whether to replace the
 * list, append to it or end it. Callers change the node or filter through setNode and applyFilter,
 * and the refresh either runs at once or waits on needRefresh until lazyLoad.
 */
package com.selroria.libco.ui.fragment;

import listener.OnItemClickListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.RefreshMode;

import util.CollectionUtils;
import app.util.DateUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libco.R;
import com.selroria.libco.job.GetProcessListJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.ChooseProcessListActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libco.ui.adapter.ProcessItemAdapter;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BaseProcessListFragment extends BVLazyLoadingFragment
{
    /**
     * Bundle keys for the factory arguments; onCreate reads them back under the same keys.
     */
    private static final String ARG_PROCESS_TYPE = "BaseProcessListFragment.processType";
    private static final String ARG_TYPE_IDS = "BaseProcessListFragment.approvalTypeIds";
    private static final String ARG_EXCLUDED_SERIAL_NUMS = "BaseProcessListFragment.excludedSerialNums";
    private static final String ARG_IS_SELECT = "BaseProcessListFragment.isSelect";
    /**
     * Set when the node or filter changes so that a later lazyLoad refreshes; startRefresh clears
     * it only once the views exist.
     */
    private boolean needRefresh;

    private ProcessItemAdapter adapter;

    private MaterialRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private Integer nodeType;

    private String nodeId;

    /**
     * Mode of the request in flight; the result handler reads it when the response arrives, so it
     * must not change before the pending result is handled.
     */
    private RefreshMode loadMode = RefreshMode.DEFAULT;

    /**
     * Last page loaded successfully, starting at 1; a refresh resets it to 1, a load-more asks for
     * page + 1, and it is incremented only on load-more success.
     */
    private int page = 1;

    private int processType;

    private Common.FilterParam filterParam;

    public static BaseProcessListFragment newInstance(int processType)
    {
        BaseProcessListFragment processFragment = new BaseProcessListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PROCESS_TYPE, processType);
        processFragment.setArguments(bundle);
        return processFragment;
    }

    /**
     * Select-mode factory: also passes type ids and excluded serial numbers, which are sent with
     * every request, and puts the adapter in check mode.
     */
    public static BaseProcessListFragment newSelectInstance(int processType, ArrayList<String> typeIds, ArrayList<String> excludedSerialNums)
    {
        BaseProcessListFragment processFragment = new BaseProcessListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PROCESS_TYPE, processType);
        bundle.putStringArrayList(ARG_TYPE_IDS, typeIds);
        bundle.putStringArrayList(ARG_EXCLUDED_SERIAL_NUMS, excludedSerialNums);
        bundle.putBoolean(ARG_IS_SELECT, true);
        processFragment.setArguments(bundle);
        return processFragment;
    }

    private ArrayList<String> approvalTypeIds;
    private ArrayList<String> excludedSerialNums;
    /**
     * Filter values are sent only while isFiltered is true, even if filterParam is set.
     */
    private boolean isFiltered;
    private boolean isSelect;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Missing keys leave processType at 0 and the two lists null.
            processType = arguments.getInt(ARG_PROCESS_TYPE);
            approvalTypeIds = arguments.getStringArrayList(ARG_TYPE_IDS);
            excludedSerialNums = arguments.getStringArrayList(ARG_EXCLUDED_SERIAL_NUMS);
            isSelect = arguments.getBoolean(ARG_IS_SELECT, false);
        }
    }


    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 设置View
        View root = inflater.inflate(R.layout.fragment_processlist, container, false);
        // bindView must run before initView, which uses the views it finds.
        bindView(root);
        initView();
        return root;
    }


    private void bindView(View root)
    {
        refreshLayout = root.findViewById(R.id.mrl_process_list);
        recyclerView = root.findViewById(R.id.rv_process_list);
    }


    private void initView()
    {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                // Pull-to-refresh restarts from page 1, and through loadMode the result replaces
                // the list.
                loadMode = RefreshMode.REFRESH;
                page = 1;
                requestProcessList();
            }
        });

        recyclerView.setLayoutManager(new RvWrapContentLinearLayoutManager(getActivity()));
        // The adapter starts empty; isSelect comes from the arguments, so onCreate must already
        // have run.
        adapter = new ProcessItemAdapter(R.layout.rvitem_processlist, processType, new ArrayList<>(), isSelect);
        // applyFilter can set filterParam before the views exist, so its search key is handed over
        // here, as an empty string when there is none.
        if (filterParam != null)
            adapter.setKeyword(TextUtils.isEmpty(filterParam.searchKey) ? "" : filterParam.searchKey);
        recyclerView.setAdapter(adapter);

        // Sets how near the end of the list the user must scroll before load-more fires.
        adapter.setAutoLoadMoreSize(2);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // A load-more during a pull refresh would overwrite loadMode while the refresh
                // result is pending, so it is closed at once instead.
                if (refreshLayout.isRefreshing())
                {
                    adapter.loadMoreComplete();
                    return;
                }
                loadMode = RefreshMode.LOAD;
                requestProcessList();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                ProcessEntity.ProcessItem item = (ProcessEntity.ProcessItem) adapter.getItem(position);
                if (item != null)
                {
                    // Opens the detail screen for the tapped item by its name and serial number.
                    ProcessDetailActivity.launch(getActivity(), item.name, item.serialNum, true);
                }
            }
        });
        adapter.setOnItemCheckListener(new ProcessItemAdapter.OnItemCheckListener()
        {
            @Override
            public void onSelectChanged()
            {
                // Only a ChooseProcessListActivity host is told to update its confirm button;
                // other hosts ignore selection changes.
                FragmentActivity activity = requireActivity();
                if (activity instanceof ChooseProcessListActivity)
                {
                    ((ChooseProcessListActivity) activity).refreshConfirmButton();
                }
            }
        });
    }


    @Override
    protected void lazyLoad()
    {
        super.lazyLoad();
        // Deferred refresh: applyFilter or setNode called with needRefresh false leave the flag
        // set, and the refresh runs here once the base class reports the page loaded.
        if (mLoaded && needRefresh)
        {
            startRefresh();
        }
    }


    @Override
    public void initData()
    {
        // The first load takes the same path as pull-to-refresh.
        startRefresh();
    }


    public void startRefresh()
    {
        // Before CreateRootView the views are null; the call then does nothing, and needRefresh
        // keeps its value for lazyLoad.
        if (refreshLayout != null)
        {
            // Scrolls to the top so the new first page is visible; autoRefresh then drives the
            // listener from initView, which sets REFRESH mode, resets page and sends the request.
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
            needRefresh = false;
        }
    }


    protected void requestProcessList()
    {
        ProcessEntity.ProcessListParam req = new ProcessEntity.ProcessListParam();
        ProcessEntity.PageParam pageParm = new ProcessEntity.PageParam();

        // Example: with page at 2, a load-more asks for page 3 and page becomes 3 only when that
        // result succeeds; a refresh has already reset page to 1 and asks for page 1.
        if (loadMode == RefreshMode.REFRESH)
        {
            pageParm.page = page;
        }
        else
        {
            pageParm.page = page + 1;
        }
        // The page size of 12 also drives the top-up check in onEventMainThread.
        pageParm.size = 12;
        req.pageParam = pageParm;
        req.requestSource = 2;
        req.processType = processType;
        req.nodeType = nodeType;
        req.nodeId = nodeId;
        // Each group entry can set the approval type name or the time range, and a later entry of
        // the same type overwrites an earlier one.
        if (isFiltered && filterParam != null)
        {
            req.searchKey = filterParam.searchKey;
            if (!CollectionUtils.isEmpty(filterParam.groupParamList))
            {
                for (Common.DynamicGroupParam groupParamm : filterParam.groupParamList)
                {
                    if (groupParamm == null) continue;
                    // 1001: filter by approval type name
                    if (groupParamm.type == 1001)
                    {
                        if (groupParamm.value != null)
                        {
                            if (!TextUtils.isEmpty(groupParamm.value.key)) req.approvalTypeName = groupParamm.value.key;
                        }
                    }
                    // 1004: filter by time range
                    else if (groupParamm.type == 1004)
                    {
                        if (groupParamm.value != null && groupParamm.value.key != null)
                        {
                            switch (groupParamm.value.key)
                            {
                                // The range ends at the end of today and starts 7 days earlier
                                // plus one second.
                                case "301":
                                    req.endTime = DateUtils.endOfDay(System.currentTimeMillis());
                                    req.startTime = req.endTime - DateUtils.daysToMillis(7) + 1000L;
                                    break;
                                // Same calculation with 30 days.
                                case "302":
                                    req.endTime = DateUtils.endOfDay(System.currentTimeMillis());
                                    req.startTime = req.endTime - DateUtils.daysToMillis(30) + 1000L;
                                    break;
                                // Sets only endTime, to 30 days before the end of today plus one
                                // second, and leaves startTime as it was.
                                case "303":
                                    req.endTime = DateUtils.endOfDay(System.currentTimeMillis()) - DateUtils.daysToMillis(30) + 1000L;
                                    break;
                                default:
                                    break;
                            }

                            // custom range encoded as "300#start#end"
                            if (!TextUtils.isEmpty(groupParamm.value.key) && groupParamm.value.key.contains("300"))
                            {
                                // Runs after the switch; only exactly three parts are used, with
                                // the middle part taken as start millis rounded to start of day
                                // and the last part as end millis rounded to end of day.
                                String[] dateStrList = groupParamm.value.key.split("#");
                                if (dateStrList != null && dateStrList.length == 3)
                                {
                                    try
                                    {
                                        long startTime = Long.parseLong(dateStrList[1]);
                                        req.startTime = DateUtils.startOfDay(startTime);
                                        long endTime = Long.parseLong(dateStrList[2]);
                                        req.endTime = DateUtils.endOfDay(endTime);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The select-mode lists are sent whether or not a filter is active.
        req.approvalTypeIds = approvalTypeIds;
        req.excludedSerialNums = excludedSerialNums;

        GetProcessListJob job = new GetProcessListJob(req);
        // The result arrives asynchronously as GetProcessListResult in onEventMainThread.
        startJob(job);
    }


    /**
     * Event-bus callback on the main thread, enabled by shouldRegisterEventBus; every outcome
     * first stops the refresh spinner.
     */
    public void onEventMainThread(ProcessEntity.GetProcessListResult res)
    {
        if (refreshLayout.isRefreshing())
        {
            refreshLayout.finishRefresh();
        }

        if (res.isSucc)
        {
            if (loadMode == RefreshMode.LOAD)
            {
                // Page advances on every successful load-more, even one that returns no items.
                page++;
            }
            if (res.processListEntity == null || res.processListEntity.content == null || res.processListEntity.content.isEmpty())
            {
                if (loadMode == RefreshMode.REFRESH)
                {
                    // An empty refresh clears the list and shows the empty-content hint.
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无内容", null);
                }
                else if (loadMode == RefreshMode.LOAD)
                {
                    adapter.loadMoreEnd();
                }
                return;
            }
            if (loadMode == RefreshMode.REFRESH)
            {
                adapter.setNewData(res.processListEntity.content);
                // last marks the final page, so load-more is switched off.
                if (res.processListEntity.last)
                {
                    adapter.loadMoreEnd();
                }
            }
            else if (loadMode == RefreshMode.LOAD)
            {
                // Pages can shift between requests, so items already shown are dropped by serial
                // number before the rest are appended.
                List<ProcessEntity.ProcessItem> list = handleRepetition(res.processListEntity.content);
                adapter.addData(list);
                if (res.processListEntity.last)
                {
                    adapter.loadMoreEnd();
                }
                else
                {
                    // If deduplication leaves fewer than 12 new items and more pages exist, the
                    // next page is requested at once, still in LOAD mode; example: page 3 returns
                    // 12 items, 5 of them already shown, so 7 are added and page 4 is fetched.
                    if (list.size() < 12)
                    {
                        requestProcessList();
                    }
                    else
                    {
                        adapter.loadMoreComplete();
                    }
                }
            }
        }
        else if (!res.isExceptionHandled)
        {
            if (loadMode == RefreshMode.REFRESH)
            {
                // A failed refresh with nothing shown replaces the list with a retry view;
                // otherwise the existing items stay and only a toast appears.
                if (adapter.getData().isEmpty())
                {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, res.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener()
                    {
                        @Override
                        public void onNetRetry()
                        {
                            startRefresh();
                        }
                    });
                }
                else
                {
                    Toast.makeText(getActivity(), res.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (loadMode == RefreshMode.LOAD)
            {
                // Page is not advanced, so retrying load-more asks for the same page again.
                adapter.loadMoreFail();
                Toast.makeText(getActivity(), res.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns the items of content whose serialNum is not already in the adapter, in their order,
     * passing null items through; example: shown A, B and new page B, C give C.
     */
    private List<ProcessEntity.ProcessItem> handleRepetition(List<ProcessEntity.ProcessItem> content)
    {
        List<ProcessEntity.ProcessItem> newDataList = new ArrayList<>();
        if (content == null || content.isEmpty())
        {
            return newDataList;
        }
        List<ProcessEntity.ProcessItem> oldDataList = adapter.getData();
        List<String> dataIdStr = new ArrayList<>();
        for (int i = 0; i < oldDataList.size(); i++)
        {
            if (oldDataList.get(i) != null) dataIdStr.add(oldDataList.get(i).serialNum);
        }
        for (int i = 0; i < content.size(); i++)
        {
            ProcessEntity.ProcessItem processItem = content.get(i);
            if (processItem == null)
            {
                newDataList.add(processItem);
                continue;
            }

            if (!dataIdStr.contains(processItem.serialNum))
            {
                newDataList.add(processItem);
            }
        }
        return newDataList;
    }


    @Override
    protected boolean shouldRegisterEventBus()
    {
        return true;
    }


    /**
     * Stores the filter and hands its search key to the adapter if the adapter exists; true
     * refreshes now, false leaves the refresh to lazyLoad.
     */
    public void applyFilter(Common.FilterParam filterParam, boolean isFiltered, boolean needRefresh)
    {
        this.filterParam = filterParam;
        this.isFiltered = isFiltered;
        if (this.filterParam != null && this.adapter != null)
            this.adapter.setKeyword(TextUtils.isEmpty(this.filterParam.searchKey) ? "" : this.filterParam.searchKey);
        // Set to true whatever the argument of the same name is.
        this.needRefresh = true;
        if (needRefresh)
            startRefresh();
    }


    public void setNode(Integer nodeType, String nodeId, boolean needRefresh)
    {
        // Nothing changes if the old and new pairs are both entirely null, or if the old pair is
        // fully set and equal to the new one; any other case, including a pair with only one null
        // member, stores the new node and marks a refresh.
        if (this.nodeType == null && nodeType == null
                && this.nodeId == null && nodeId == null
                || (this.nodeType != null && this.nodeId != null && this.nodeType.equals(nodeType) && this.nodeId.equals(nodeId)))
        {
            return;
        }

        this.nodeType = nodeType;
        this.nodeId = nodeId;
        this.needRefresh = true;
        if (needRefresh)
            startRefresh();
    }


    /**
     * Redraws the rows from current data without sending a request.
     */
    public void notifyAdapterChanged()
    {
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }
}
