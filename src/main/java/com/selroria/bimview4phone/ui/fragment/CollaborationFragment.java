/*
 * Shows a paged, pull-to-refresh list of collaborations at enterprise, project or component level,
 * with the level set by which of the project and component arguments given to newInstance are
 * non-null. A pull-down, whether from the user or from autoRefresh after a filter change, resume
 * or retry, sets pullState and requests the first page. Scrolling to the end requests the next
 * page, keyed by the last item's updateTime. Each request starts a GetCollaborationInfoJob, and
 * the result comes back on the event bus to onEventMainThread, which reads pullState to replace or
 * append the list. A receiver registered in onCreate and unregistered in onDestroy removes deleted
 * collaborations by id.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.adapter3.CollaborationAdapter;

import app.cache.SessionCache;

import org.aspectj.runtime.reflect.Factory;

import app.permission.AppConfig;

import app.permission.ChatConstants;

import app.session.UserSession;

import app.userlog.CollaborationLogger;

import listener.OnItemClickListener;

import news.ActivityEventBus;

import core.AppContext;

import org.aspectj.lang.JoinPoint;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CollaborationEvent;
import com.selroria.bimview4phone.jobs.GetCollaborationInfoJob;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.TipView;

import java.util.ArrayList;
import java.util.List;

public class CollaborationFragment extends BVLazyLoadingFragment {
    /**
     * Records which gesture started the outstanding request, so the result handler knows whether
     * to replace the list or append to it; PLV_DEFAULT matches neither branch there.
     */
    private enum PullState {
        PLV_DEFAULT, PLV_PULL_DOWN, PLV_PULL_UP,
    }

    /**
     * 协作分级
     */
    public enum CollaborationLevel {
        ENTERPRISE_LEVEL,   //企业级
        PROJECT_LEVEL,      //工程级
        COMP_LEVEL,         //构件级
    }

    // 构造模块广播标识
    private static String broadcast_action = "CollaborationFragment.broadcast_action";
    /**
     * Extra key under which the removal broadcast carries the id of the deleted collaboration;
     * CollaborationRemovedReceiver reads it.
     */
    private static String broadcast_coid = "CollaborationFragment.broadcast_coid";
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and buildProjParam, which
     * reads them back.
     */
    private static final String coprojectkey = "CollaborationFragment.projInfo";
    private static final String cocompKey = "CollaborationFragment.compInfo";

    //当前列表状态
    private PullState pullState = PullState.PLV_DEFAULT;
    //当前协作列表级别
    private CollaborationLevel level = CollaborationLevel.ENTERPRISE_LEVEL;
    //协作模块跳转源携带的参数
    private ProjInfo projInfo;
    private GraphDefine.CompInfo compInfo;
    //是否过滤组织架构
    private boolean filterOnlyDept = true;
    //过滤的关键字
    private String searchKey = "";
    //过滤的签名
    private List<Common.DynamicGroupParam> groupParams = new ArrayList<>();
    //过滤后需要显示提示
    private boolean filterResultPending;
    //下拉刷新控件
    private MaterialRefreshLayout refreshLayout;
    //展示协作的列表
    private RecyclerView recyclerView;
    /**
     * Kept so applyFilter and onResume can scroll back to the top before a pull-down replaces the
     * whole list.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Holds the loaded pages; its last item supplies the cursor time for load-more and for
     * countSameUpdateTime.
     */
    private CollaborationAdapter adapter;
    //新增协作按钮
    private CircleBtn createButton;
    /**
     * Looked up inside createButton, so it only becomes visible when createButton is shown after a
     * successful component-level load.
     */
    private ImageButton selfButton;
    //过滤结果提示view
    private TipView tipView;

    /**
     * Set on every successful list load and cleared by the color-missing callback, so at most one
     * identify refresh job starts per successful load.
     */
    private boolean needIdentifyRefresh = false;

    /**
     * 构造
     *
     * @param proj 工程
     * @param comp 构件
     * @return 外部显示构造对象
     */
    public static CollaborationFragment newInstance(ProjInfo proj, GraphDefine.CompInfo comp) {
        CollaborationFragment fragment = new CollaborationFragment();
        Bundle args = new Bundle();
        // Both values are stored even when null; buildProjParam later derives the level from which
        // of them are present.
        args.putSerializable(coprojectkey, proj);
        args.putSerializable(cocompKey, comp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 应用从搜索界面获取的过滤条件
     *
     * @param result       过滤条件
     * @param displayResut 是否显示过滤结果提示
     * @param hasPermision 是否仅过滤当前用户权限内的组织架构
     */
    public void applyFilter(Common.FilterParam result, boolean displayResut, boolean hasPermision) {
        // A null result or a null group list leaves the current filter and list untouched.
        if (result == null || result.groupParamList == null) {
            return;
        }

        // The fields change before autoRefresh because the refresh listener builds its query from
        // them through requestCollaborations.
        filterOnlyDept = hasPermision;
        searchKey = result.searchKey;
        groupParams.clear();
        groupParams.addAll(result.groupParamList);
        layoutManager.scrollToPosition(0);
        if (displayResut) {
            // The flag is only ever set here and is cleared by the next successful result, which
            // shows the total count as a header; false leaves an earlier pending flag in place.
            filterResultPending = true;
        }

        refreshLayout.autoRefresh();
    }

    /**
     * 重置过滤条件
     */
    public void resetFilter() {
        filterOnlyDept = true;
        searchKey = "";
        groupParams.clear();
        // The old filtered rows and empty view are cleared first, so they do not stay on screen
        // while the unfiltered pull-down runs.
        adapter.setNewData(null);
        adapter.setEmptyView(null);
        refreshLayout.autoRefresh();
    }

    /**
     * 刷新协作列表
     */
    private void refresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取跳转携带的参数
        buildProjParam();
        // The global flag is cleared at creation because initData already triggers a fresh load.
        AppConfig.getInstance().needRefreshCollaboration = false;

        // Registered against the activity here and unregistered from it in onDestroy, so the
        // receiver lives exactly as long as this fragment.
        removedReceiver = new CollaborationRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcast_action);
        getActivity().registerReceiver(removedReceiver, filter);
    }

    /**
     * With no arguments, or with a component but no project, level stays ENTERPRISE_LEVEL. For
     * example, project set and component null gives PROJECT_LEVEL, and both set give COMP_LEVEL.
     */
    private void buildProjParam() {
        Bundle b = getArguments();
        if (b != null) {
            projInfo = (ProjInfo) b.getSerializable(coprojectkey);
            compInfo = (GraphDefine.CompInfo) b.getSerializable(cocompKey);
            //工程信息存在时,协作列表需要为工程级别
            if (projInfo != null && compInfo == null) {
                level = CollaborationLevel.PROJECT_LEVEL;
            }
            //工程信息和构件信息存在时,协作列表需要为构件级别
            if (projInfo != null && compInfo != null) {
                level = CollaborationLevel.COMP_LEVEL;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //若需要刷新
        if (refreshLayout != null && AppConfig.getInstance().needRefreshCollaboration) {
            layoutManager.scrollToPosition(0);
            refreshLayout.autoRefresh();
            // Cleared after use, so later resumes do not refresh again until something sets the
            // flag.
            AppConfig.getInstance().needRefreshCollaboration = false;
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collaboration_type, container, false);

        // bindView must run before initView, because initView attaches listeners to the fields
        // that bindView assigns.
        bindView(rootView);

        initView();

        return rootView;
    }

    @Override
    public void initData() {
        // The first load goes through autoRefresh, so it takes the same pull-down path as a manual
        // refresh.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (removedReceiver != null) {
            getActivity().unregisterReceiver(removedReceiver);
        }
    }

    private void bindView(View view) {
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_co_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_co_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list, so getData is never null for the paging code.
        adapter = new CollaborationAdapter(R.layout.listitem_collabroation, new ArrayList<CollaborationEntity.BVCollaborationInfo>());
        recyclerView.setAdapter(adapter);

        createButton = (CircleBtn) view.findViewById(R.id.cbtn_create_co);
        // Hidden until a successful result at COMP_LEVEL; a failed result hides it again.
        createButton.setVisibility(View.INVISIBLE);
        selfButton = (ImageButton) createButton.findViewById(R.id.ibtn_self);

        tipView = new TipView(getActivity());
    }

    private void initView() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // pullState must be set before the request, because onEventMainThread reads it
                // when the result arrives.
                pullState = PullState.PLV_PULL_DOWN;
                // A time of 0 sends no modifyTime, so this requests the first page.
                requestCollaborations(0);
            }
        });

        adapter.setAutoLoadMoreSize(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pullState = PullState.PLV_PULL_UP;

                // The last loaded item's updateTime is the cursor for the next page.
                // requestCollaborations also sends how many trailing items share that time.
                requestCollaborations(
                        adapter.getData().get(adapter.getData().size() - 1).updateTime
                );
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The view action is logged before the detail screen opens.
                collectLog(ChatConstants.ApproveAction.CO_LOOK.getValue());

                // The listener's own adapter parameter shadows the field, so the fragment's
                // adapter is named explicitly.
                CollaborationEntity.BVCollaborationInfo info = CollaborationFragment.this.adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), CollaborationDetailActivity.class);
                intent.putExtra("CollaborationDetailActivity.BVCollaborationInfo", info);
                // The list level is passed along so the detail screen knows which level it was
                // opened from.
                intent.putExtra("CollaborationDetailActivity.enterType", level);
                startActivity(intent);

                // Only for unread items: cancels the notification whose id is the enterprise id,
                // marks the collaboration read on the event bus, and writes the item back so that
                // row is rebound without a reload.
                if (!info.isRead) {
                    NotificationManager notificationManager = (NotificationManager) getActivity()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    int enterpriseId = UserSession.getInstance().enterpriseId;
                    notificationManager.cancel(enterpriseId);
                    ActivityEventBus.getInstance().markCollaborationRead(info.coid);
                    info.isRead = true;
                    CollaborationFragment.this.adapter.setData(position, info);
                }
            }
        });

        selfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only at COMP_LEVEL, so projInfo and compInfo are both
                // non-null here.
                CreateCooperationActivity.enterFromProject(getActivity(), CreateCooperationActivity.enterTypeComponent, projInfo, compInfo);
            }
        });

        // Repeated missing-color callbacks before the next successful load start no further
        // identify jobs, because needIdentifyRefresh is cleared after the first.
        adapter.setCallback(new CollaborationAdapter.ColorMissingCallback() {
            @Override
            public void onColorMissing() {
                if (needIdentifyRefresh) {
                    GetCooperationIdentifyEvent.Param arg = new GetCooperationIdentifyEvent.Param();
                    arg.isRefresh = true;
                    GetCooperationIdentifyJob job = new GetCooperationIdentifyJob(arg);
                    startJob(job);
                    needIdentifyRefresh = false;
                }
            }
        });
    }

    //按签名过滤请求当前组织协作信息
    private void requestCollaborations(long modifyTime) {
        CollaborationEvent.SearchCollaborationQueryParamMA param = new CollaborationEvent.SearchCollaborationQueryParamMA();
        param.searchType = 0;
        param.queryFromBV = false;
        //是否过滤组织架构
        param.onlyDept = filterOnlyDept;
        //每页请求数量
        param.count = 12;
        // modifyTime is only set for load-more; a pull-down passes 0 and leaves the parameter's
        // default.
        if (modifyTime != 0) {
            param.modifyTime = modifyTime;
        }
        // A pull-down sends 0; any other state sends the count of trailing items with the cursor
        // time, which needs a non-empty list.
        param.modifyTimeCount = pullState != PullState.PLV_PULL_DOWN ? countSameUpdateTime() : 0;
        //过滤签名和关键字
        param.groups = groupParams;
        param.searchKey = searchKey;

        if (projInfo != null) {
            //工程级时,过滤为当前工程所属组织
            param.deptId = projInfo.deptId;
        } else {
            //企业级,过滤为当前组织id,是否为子组织取决于是否为公司节点
            OrgInfo current = SessionCache.getInstance().getCurrentOrg();
            // An org of type 4 is queried under its parent dept, with itself as node and node type
            // 3. Any other org is its own dept and node, with node type 2.
            if (current.getType() == 4) {
                param.deptId = current.getParentId();
                param.nodeId = current.getId();
                param.nodeType = 3;
            } else {
                param.deptId = current.getId();
                param.nodeId = current.getId();
                param.nodeType = 2;
            }
        }

        //根据协作列表级别添加请求协作列表通用参数
        switch (level) {
            // ENTERPRISE_LEVEL has no case, so it adds no ppid, floor or handle; both cases below
            // rely on projInfo being set for these levels.
            case PROJECT_LEVEL:
                param.ppid = projInfo.ppid;
                break;
            // Component level also narrows the query to one component by its floor and its guid,
            // sent as handle.
            case COMP_LEVEL:
                param.ppid = projInfo.ppid;
                param.floor = compInfo.floor;
                param.handle = compInfo.guid;
                break;
        }

        // The answer arrives as a SearchCollaborationResult in onEventMainThread.
        startJob(new GetCollaborationInfoJob(param));
    }

    /**
     * 获取协作列表的刷新时间和相同时间的个数
     *
     * @return 刷新时间相同的个数
     */
    private int countSameUpdateTime() {
        // Counts how many items at the end of the list share the last item's updateTime, the last
        // item included, by walking backward until a time differs. For times [5,7,7,7], indexes 2
        // and 1 match and index 0 does not, giving 3. A single item gives 1, and an empty list
        // throws on this get.
        Long UpdateTime = adapter.getData().get(adapter.getData().size() - 1).updateTime;
        int i = 1;//数量统计
        int n = adapter.getData().size();
        while (true) {
            if (n <= 0)
                break;
            else {
                if (n - 2 >= 0) {
                    // equals compares the boxed Long values, so equal times match even when they
                    // are different objects.
                    if (adapter.getData().get(n - 2).updateTime.equals(UpdateTime)) {
                        i++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            n--;
        }

        return i;
    }

    public void onEventMainThread(CollaborationEvent.SearchCollaborationResult event) {
        //停止刷新
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (event.isSucc) {
            // Allows one identify refresh if the adapter then reports a missing color.
            needIdentifyRefresh = true;

            //如果有过滤信息,显示过滤信息提示,并且2s后隐藏该提示
            if (filterResultPending) {
                filterResultPending = false;
                tipView.setText("共找到" + event.info.total + "条结果");
                // The header shows event.info.total and is removed 2000 ms later on the main
                // handler.
                adapter.addHeaderView(tipView);
                AppContext.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.removeHeaderView(tipView);
                    }
                }, 2000);
            }
            //如果为构件级别，则显示新增协作按钮
            if (level == CollaborationLevel.COMP_LEVEL) {
                // Once shown, the button stays visible on later successes; only a failed result
                // hides it.
                createButton.setVisibility(View.VISIBLE);
            }
            //根据状态处理不同的刷新类型
            if (pullState == PullState.PLV_PULL_DOWN) {
                // The keyword is only updated on pull-down, since every filter change reaches the
                // list through a pull-down.
                adapter.setKeyword(this.searchKey);
                //如果当前没有协作显示没有协作界面
                if (event.info.list.isEmpty()) {
                    // An empty first page clears the rows and shows the empty hint instead.
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到协作", null);
                } else {//否则刷新协作列表
                    adapter.setNewData(event.info.list);
                }
                // A short page means there is nothing further; for example, 7 results ends
                // load-more at once.
                if (event.info.list.size() < 12) {
                    adapter.loadMoreEnd();
                }
            } else if (pullState == PullState.PLV_PULL_UP) {
                // The load-more spinner is completed before the new page is appended.
                adapter.loadMoreComplete();
                adapter.addData(event.info.list);
                if (event.info.list.size() < 12) {
                    adapter.loadMoreEnd();
                }
            }
            // Every successful page is forwarded to ActivityEventBus, whether it replaced the list
            // or was appended.
            ActivityEventBus.getInstance().updateCollaborations(event.info.list);
        } else {
            createButton.setVisibility(View.INVISIBLE);
            // When the failure was already handled elsewhere, nothing more is shown here.
            if (!event.isExceptionHandled) {
                if (pullState == PullState.PLV_PULL_DOWN) {
                    // With nothing loaded, a full-screen hint replaces the list. Otherwise a toast
                    // keeps the existing rows visible.
                    if (adapter.getData().isEmpty()) {
                        // Code 1005 shows a data-empty hint with the server message if it is
                        // non-empty, or the default text. Other codes show a network hint whose
                        // retry pulls down again.
                        if (event.errCode == 1005) {
                            String errMsg = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                            if (event.errMsg != null && !event.errMsg.isEmpty()) {
                                errMsg = event.errMsg;
                            }
                            adapter.setErrorMsg(getActivity(), R.drawable.hint_data_empty, errMsg, null);
                        } else {
                            adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                                @Override
                                public void onNetRetry() {
                                    refreshLayout.autoRefresh();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if (pullState == PullState.PLV_PULL_UP) {
                    // A failed page marks load-more as failed so it can be retried, and toasts the
                    // message.
                    adapter.loadMoreFail();
                    Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void onEventMainThread(GetCooperationIdentifyEvent event) {
        if (event.isSucc) {
            // Rebinds all rows so they pick up the refreshed identify data.
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
        }
    }


    class CollaborationRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String coid = intent.getStringExtra(broadcast_coid);
            // The id is passed as received; removeCollaboration ignores it when the list is empty.
            removeCollaboration(coid);
        }
    }

    CollaborationRemovedReceiver removedReceiver;

    /**
     * 从列表移除已经删除的协作
     *
     * @param coid 协作id
     */
    public void removeCollaboration(String coid) {
        // Nothing to do before the views are bound or while the list is empty.
        if (adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        adapter.removeByCoid(coid);
        //如果当前没有协作显示没有协作界面
        if (adapter.getData().isEmpty()) {
            adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到协作", null);
        }
    }

    static {
        // Builds the static join point once at class load, before any collectLog call can use it.
        initAspectLog();
    }

    private static JoinPoint.StaticPart joinPoint;

    private static void initAspectLog() {
        // Describes collectLog as a method execution taking one String named function and
        // returning void.
        Factory juc = new Factory("CollaborationFragment.java", CollaborationFragment.class);
        joinPoint = juc.makeSJP("method-execution", juc.makeMethodSig("2",
                "collectLog",
                "com.selroria.bimview4phone.ui.fragment.CollaborationFragment",
                "java.lang.String", "function", "", "void"), 431);
    }

    private void collectLog(String function) {
        // Wraps the shared static part in a JoinPoint with this fragment as this and target and
        // function as its argument, then hands it to CollaborationLogger.
        JoinPoint logJoinPoint = Factory.makeJP(joinPoint, this, this, function);
        CollaborationLogger.getInstance().collectLog(logJoinPoint, function);
    }
}
