/*
 * Lazily loaded feed of consumption entry records, either for the current organisation or, when
 * built with newInstanceWithProj, for one project. Pull-to-refresh and the adapter's load-more
 * both set requestStatus and call requestList. requestList builds a request with the department
 * id, keywords, group filters and a page size of 12; on load-more it adds a cursor taken from the
 * last item. GetConsumptionDynamicListJob answers through onEventMainThread, which replaces or
 * appends rows according to requestStatus. An organisation change, applyFilter and the shared
 * AppConfig.needRefresh flag all restart the list through startRefresh.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.cache.SessionCache;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.permission.RefreshMode;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.GetConsumptionDynamicListJob;
import com.selroria.bimview4phone.ui.activity.ConsumptionDetailActivity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;

import app.userlog.ConsumptionLogGroup;

import app.adapter3.DynamicInfoAdapter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.runtime.internal.Conversions;

import listener.OnItemClickListener;

public class ConsumeDynamicFragment extends BVLazyLoadingFragment {

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicInfoAdapter adapter;

    /**
     * Written by the refresh and load-more listeners just before requestList, then read by
     * requestList and by the result handler to pick between replacing and appending.
     */
    private RefreshMode requestStatus = RefreshMode.DEFAULT;

    /**
     * Captured when the fragment is constructed, and re-read from SessionCache in onOrgChanged.
     */
    private OrgInfo orgInfo = SessionCache.getInstance().getCurrentOrg();

    private ProjInfo projInfo;
    /**
     * Built in onCreate only for project feeds. requestList adds it to groupParams whenever it is
     * missing, so a cleared or replaced filter list still keeps the project filter.
     */
    private Common.DynamicGroupParam deptGroupParam;
    private String keyWords;

    /**
     * The same list object is handed to each request as param.groups.
     */
    private ArrayList<Common.DynamicGroupParam> groupParams = new ArrayList<Common.DynamicGroupParam>();

    static {
        // Builds the static join point once when the class loads, before any call to collectLog.
        initJoinPoint();
    }

    /**
     * Declared without an initializer, so the value set by the earlier static block is not
     * overwritten.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    private static void initJoinPoint() {
        Factory factory = new Factory("ConsumeDynamicFragment.java", ConsumeDynamicFragment.class);
        // Describes collectLog's signature (long ppid, String function, returning void) for the
        // logging group to receive.
        collectLogJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog",
                        "com.selroria.bimview4phone.ui.fragment.ConsumeDynamicFragment", "long:java.lang.String",
                        "ppid:function", "", "void"), 302);
    }

    public static ConsumeDynamicFragment newInstance() {
        ConsumeDynamicFragment newFragment = new ConsumeDynamicFragment();
        return newFragment;
    }

    //项目动态消耗量fragment
    public static ConsumeDynamicFragment newInstanceWithProj(ProjInfo projInfo) {
        ConsumeDynamicFragment newFragment = new ConsumeDynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("ConsumeDynamicFragment.ProjInfo", projInfo);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Before the first lazy load, only orgInfo is updated. After it, filters, rows and the error
     * view are cleared, and the list reloads for the new organisation. keyWords is left as it was.
     */
    public void onOrgChanged() {
        orgInfo = SessionCache.getInstance().getCurrentOrg();
        if (!mLoaded) {
            return;
        }
        groupParams.clear();
        adapter.setNewData(null);
        adapter.clearErrorMsg();
        startRefresh();
    }

    public void applyFilter(Common.FilterParam filterParam) {
        // A null filter or a null group list leaves the current filters untouched. Otherwise the
        // groups are replaced, and keyWords takes searchKey even when that is null.
        if (filterParam == null) return;
        if (filterParam.groupParamList == null) {
            return;
        }
        groupParams.clear();
        groupParams.addAll(filterParam.groupParamList);
        keyWords = filterParam.searchKey;

        startRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needRefresh is a shared flag; the first visible fragment that sees it refreshes and
        // clears it.
        if (isVisibleToUser && AppConfig.getInstance().needRefresh) {
            startRefresh();
            AppConfig.getInstance().needRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back to a fragment that is already visible, where setUserVisibleHint is
        // not called again.
        if (getUserVisibleHint() && AppConfig.getInstance().needRefresh) {
            startRefresh();
            AppConfig.getInstance().needRefresh = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projInfo = (ProjInfo) bundle.getSerializable("ConsumeDynamicFragment.ProjInfo");
            if (projInfo != null) {
                deptGroupParam = new Common.DynamicGroupParam();
                // 按项目筛选的分组类型
                deptGroupParam.type = 105;
                deptGroupParam.value = new Common.DynamicItemParam();
                // The filter value is the project's ppid as a string.
                deptGroupParam.value.key = String.valueOf(projInfo.ppid);
            }
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumption_dynamic, container, false);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_consumption_dynamic);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_consumption_dynamic);
        return view;
    }

    @Override
    public void initData() {
        // Adapter, click, refresh and load-more wiring all happen here, and the first load starts
        // at the end.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new DynamicInfoAdapter(R.layout.listitem_consumption_dynamic, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConsumptionEntity.ConsumptionDynamicInfo consumptionDynamicInfo = (ConsumptionEntity.ConsumptionDynamicInfo) adapter.getItem(position);
                ConsumptionDetailActivity.openConsumptionDetail(getActivity(), projInfo, orgInfo,
                        consumptionDynamicInfo);
                // A usage log is written only for project feeds; the int ppid widens to long for
                // collectLog.
                if (projInfo != null) collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.DETAIL_CONSUMPTION.getValue());
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestStatus = RefreshMode.REFRESH;
                requestList();
            }
        });
        // Asks for the next page when the list scrolls within 2 items of its end.
        adapter.setAutoLoadMoreSize(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more during a running refresh is closed at once, so the two requests
                // never overlap and the adapter can ask again later.
                if (refreshLayout.isRefreshing()) {
                    adapter.loadMoreComplete();
                    return;
                }
                requestStatus = RefreshMode.LOAD;
                requestList();
            }
        });
        startRefresh();
    }

    public void startRefresh() {
        // mLoaded and the recycler's layout manager must be ready. The list scrolls to the top,
        // then autoRefresh fires the onRefresh listener set in initData.
        if (mLoaded && refreshLayout != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    private void requestList() {
        ConsumptionEntity.GetConsumptionDynamicListParam param = new ConsumptionEntity.GetConsumptionDynamicListParam();
        if (projInfo != null) { //如果是项目动态，只传对应projectId
            param.deptId = projInfo.deptId;
            if (!groupParams.contains(deptGroupParam)) groupParams.add(deptGroupParam); //  添加项目id筛选
        } else {
            // Organisation feeds filter by the current org's target id instead of a project
            // department.
            param.deptId = orgInfo.getTargetId();
        }
        param.keyWords = keyWords;
        param.groups = groupParams;
        param.pageSize = 12;
        if (requestStatus == RefreshMode.LOAD) {
            // The cursor is the last row's updateTimeMills plus the number of trailing rows that
            // share its time (see countTiedItems). This relies on rows already being present,
            // which is the case whenever load-more fires.
            param.lastTime = ((ConsumptionEntity.ConsumptionDynamicInfo) adapter.getData().get(adapter.getData().size() - 1)).updateTimeMills;
            param.count = countTiedItems();
        }
        GetConsumptionDynamicListJob job = new GetConsumptionDynamicListJob(param);
        startJob(job);
    }

    public void onEventMainThread(final ConsumptionEntity.GetConsumptionDynamicListResult event) {
        refreshLayout.finishRefresh();
        String errorMessage;
        if (event.isSucc) {
            adapter.setKeyword(keyWords);
            if (requestStatus == RefreshMode.REFRESH) {
                // An empty refresh result clears the rows and shows the empty hint instead of the
                // old list.
                if (event.consumptionDynamicList.isEmpty()) {
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到录入动态", null);
                } else {
                    adapter.setNewData(event.consumptionDynamicList);
                }
            } else if (requestStatus == RefreshMode.LOAD) {
                adapter.loadMoreComplete();
                adapter.addData(event.consumptionDynamicList);
            }
            // A page shorter than the size of 12 ends paging; for example, 7 rows call
            // loadMoreEnd, so no further load-more is requested.
            if (event.consumptionDynamicList.size() < 12) {
                adapter.loadMoreEnd();
            }
        } else if (!event.isExceptionHandled) {
            if (event.errCode == 1001) {
                if (!TextUtils.isEmpty(event.errMsg)) {
                    errorMessage = event.errMsg;
                } else {
                    errorMessage = "无\"查看消耗量\"功能使用权限，请联系企业管理员";
                }
            } else {
                errorMessage = event.getErrMsg();
            }
            // A failed refresh with no rows shows an error layout. For code 1001 this layout has
            // no retry; other errors show their message with a retry that calls startRefresh. If
            // rows already exist, or a load-more failed, a toast is shown instead, and a failed
            // load-more is also marked as failed on the adapter.
            if (requestStatus == RefreshMode.REFRESH) {
                if (adapter.getData().isEmpty()) {
                    if (event.errCode == 1001) {
                        adapter.setErrorMsg(getActivity(), R.drawable.hint_data_empty, errorMessage, null);
                    } else {
                        adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                            @Override
                            public void onNetRetry() {
                                startRefresh();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (requestStatus == RefreshMode.LOAD) {
                adapter.loadMoreFail();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counts how many trailing rows share the last row's createTimeMills, walking backwards until
     * a different value appears. Example: times [5, 7, 9, 9, 9] give 3. An empty or missing list
     * gives 0.
     */
    private int countTiedItems() {
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            return 0;
        } else {
            int count = 1;
            long lastItemUpdateTime =
                    ((ConsumptionEntity.ConsumptionDynamicInfo) adapter.getData().get(adapter.getData().size() - 1)).createTimeMills;
            for (int i = adapter.getData().size(); i > 0; i--) {
                // When i reaches 1, index -1 is skipped by this guard, so a list of one row
                // returns 1.
                if (i - 2 >= 0) {
                    if (((ConsumptionEntity.ConsumptionDynamicInfo) adapter.getData().get(i - 2)).createTimeMills == lastItemUpdateTime) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
            return count;
        }
    }


    private void collectLog(long ppid, String function) {
        // Wraps the static part with this fragment, the boxed ppid and the function string, then
        // hands both the join point and the raw values to logConsumptionDelete.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, Conversions.longObject(ppid), function);

        ConsumptionLogGroup.getInstance().logConsumptionDelete(joinPoint, ppid, function);
    }

}
