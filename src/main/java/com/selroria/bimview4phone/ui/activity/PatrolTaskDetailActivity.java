/*
 * Shows one patrol task's details in a list header and the task's patrol log records as a paged
 * list below it. The PatrolTaskParam passed in the intent drives all of this. requestData builds a
 * query from it and starts a PatrolTaskInfoAndLogJob. The result comes back as an event on the
 * main thread and is applied according to loadType, which is set just before each request. The
 * header's locate action asks for project info by project id, and that result opens the graph
 * screen at the task's floor and guid. The add button opens the add-record screen for this task
 * only, and onResume reloads the list when the global needRefresh flag is set.
 */
package com.selroria.bimview4phone.ui.activity;

import app.patrol.adapter.PatrolHistoryAdapter;
import app.cache.BimCache;
import app.cache.SessionCache;
import app.permission.AppConfig;
import app.permission.RefreshMode;
import listener.OnItemClickListener;
import app.compinfo.BVPhoneTool;
import app.util.ProjectHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.jobs.PatrolTaskInfoAndLogJob;
import com.selroria.bimview4phone.ui.view.PatrolTaskLogListHeaderView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 巡检任务详情页(一个巡检任务对应我多个巡检记录)
 */
public class PatrolTaskDetailActivity  extends MyLubanBaseActivity {

    /**
     * Serializable bundle read once in initView. Its fields feed three places: the log query in
     * requestData, the add-record arguments in addPatrolRecord and the log-detail parameters in
     * openPatrolLog. isEditable together with task.rsMarkStatus == 1 decides whether the
     * add-record button is shown.
     */
    public static class PatrolTaskParam implements Serializable {
        public PatrolEntity.RsTaskBean task;
        public Integer projectId;
        public String proxyId;
        public String patrolDes; // 巡检点描述
        public String patrolName; // 巡检点名称 : 巡检名称
        public String floor;
        public String guid;
        public List<String> pathList;
        public String locationName;
        public int locationType;
        public boolean isEditable;
    }

    /**
     * Stores param under PATROL_TASK_DETAIL_PARAM. If param, its task or the task's taskId is
     * missing, initView shows a toast and nothing is loaded.
     */
    public static void start(Activity activity, PatrolTaskParam param) {
        Intent intent = new Intent(activity, PatrolTaskDetailActivity.class);
        intent.putExtra(PATROL_TASK_DETAIL_PARAM, param);
        activity.startActivity(intent);
    }

    private static final String PATROL_TASK_DETAIL_PARAM = "PatrolTaskDetailActivity.param";
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView addRecordView;
    /**
     * Set to REFRESH or LOAD right before each request. The result handler reads this field, not
     * the event, to choose between replacing the list and appending to it.
     */
    private RefreshMode loadType = RefreshMode.DEFAULT;
    private PatrolHistoryAdapter recordAdapter;
    private PatrolTaskParam taskParam;
    /**
     * Becomes true after the first successful result. After that, a failed refresh only shows a
     * toast instead of replacing the list with the retry error view.
     */
    private boolean hasLoaded = false;
    private PatrolTaskLogListHeaderView headerView;
    private RvWrapContentLinearLayoutManager layoutManager;

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is a flag shared across the process. When it is set, this screen scrolls to
        // the top, reloads, and then clears the flag so later resumes do not reload again.
        if(refreshLayout != null && AppConfig.getInstance().needRefresh){
            if(layoutManager != null){
                layoutManager.scrollToPosition(0);
            }
            startRefresh();
            AppConfig.getInstance().needRefresh = false;
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patroltask_detail);
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = (TopBar) findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_patrol_task);
        recyclerView = (RecyclerView) findViewById(R.id.rv_patrol_task);
        addRecordView = (TextView) findViewById(R.id.tv_add_patrol_record);
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null) {
            taskParam = (PatrolTaskParam) intent.getSerializableExtra(PATROL_TASK_DETAIL_PARAM);
        }

        String titleStr = "";
        if (taskParam != null && taskParam.task != null) {
            titleStr = taskParam.task.taskName;
        }
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, titleStr, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        recordAdapter = new PatrolHistoryAdapter(R.layout.listitem_patrol_record_list, new ArrayList<PatrolEntity.RsLogVO>());
        layoutManager = new RvWrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordAdapter);

        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more is dropped while a pull-to-refresh runs, because both share loadType
                // and the same result handler. loadMoreComplete clears the adapter's loading
                // footer so a later load-more can fire.
                if (refreshLayout.isRefreshing()) {
                    recordAdapter.loadMoreComplete();
                    return;
                }
                loadType = RefreshMode.LOAD;
                requestData();
            }
        });

        recordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                openPatrolLog(recordAdapter.getData().get(position));
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Marking REFRESH makes requestData ask for task info again and start from the
                // first page.
                loadType = RefreshMode.REFRESH;
                requestData();
            }
        });

        addRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPatrolRecord();
            }
        });

        // The first load goes through startRefresh, so it shows the spinner and reaches
        // requestData through the refresh listener above with loadType REFRESH.
        if (taskParam != null && taskParam.task != null && !TextUtils.isEmpty(taskParam.task.taskId)) {
            startRefresh();
        } else {
            showToast("参数异常！");
        }
    }

    private void addPatrolRecord() {
        if(taskParam == null || taskParam.task == null) {
            return;
        }

        // A status of -1 blocks adding a record, with the toast saying the task is unassigned or
        // deleted.
        if(taskParam.task.rsMarkStatus == -1) {
            showToast("暂未分配该巡检点任务或任务已删除");
            return;
        }

        AddPatrolEvent.Arg args = new AddPatrolEvent.Arg();
        args.proxyId = taskParam.proxyId; // 巡检点ID
        args.patrolName = taskParam.patrolName; // 巡检名称
        args.patrolDes = taskParam.patrolDes; // 巡检点描述
        args.origin = 1;
        GraphDefine.CompInfo compInfo = new GraphDefine.CompInfo();
        compInfo.floor = taskParam.floor;
        compInfo.guid = taskParam.guid;
        // The component's tree path list is joined into a single string for CompInfo.path.
        compInfo.path = ProjectHelper.joinTreePaths(taskParam.pathList);
        args.compInfo = compInfo;

        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = taskParam.projectId; // 巡检点挂载的工程ID
        // The current organisation from SessionCache must be non-null here, or this call throws.
        projInfo.deptId = SessionCache.getInstance().getCurrentOrg().getId();
        args.projInfo = projInfo;

        // The list holds only this task, so the add screen is offered just this one mark.
        List<PatrolEntity.RsTaskBean> canAddRsMarks = new ArrayList<>();
        canAddRsMarks.add(taskParam.task);
        args.canAddRsMarks = canAddRsMarks;
        AddPatrolActivity.start(PatrolTaskDetailActivity.this, args, 5);
    }

    private void openPatrolLog(PatrolEntity.RsLogVO logVO) {
        PatrolLogActivity.PatrolLogParam param = new PatrolLogActivity.PatrolLogParam();
        param.enterType = 2;
        param.logId = logVO.id;
        // The label above the location text depends on the product type of the patrol point.
        param.locationDesc = ProjectHelper.isSpecialProduct(taskParam.locationType) ? "所在部位" : "所在位置";
        param.location = taskParam.locationName;
        param.content = taskParam.patrolDes;
        param.ppid = taskParam.projectId;
        param.floor = taskParam.floor;
        param.handle = taskParam.guid;
        PatrolLogActivity.startPatrolLog(PatrolTaskDetailActivity.this, param);
    }

    private void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A refresh asks for task info and sends count 0. A load-more sends the last shown record's
     * clientCreateTimeMills as lastTime. With it goes count, the number of trailing records that
     * share that time, from countSameTimeLogs. For example, times [A, B, B, B] give lastTime B and
     * count 3.
     */
    private void requestData() {
        PatrolEntity.GetPatrolTaskInfoAndLogParam param = new PatrolEntity.GetPatrolTaskInfoAndLogParam();
        PatrolEntity.QueryRsLogParam queryRsLogParam = new PatrolEntity.QueryRsLogParam();
        // A null project id is sent as an empty string.
        queryRsLogParam.ppId = taskParam.projectId != null ? (taskParam.projectId + "") : "";
        queryRsLogParam.result = -1;
        queryRsLogParam.proxyId = taskParam.proxyId;
        if (loadType == RefreshMode.REFRESH) {
            param.isUpdateTaskInfo = true;
            queryRsLogParam.count = 0;
        } else {
            param.isUpdateTaskInfo = false;
            if (recordAdapter != null && !recordAdapter.getData().isEmpty()) {
                queryRsLogParam.lastTime = recordAdapter.getData().get(recordAdapter.getData().size() - 1).clientCreateTimeMills;
            }
            queryRsLogParam.count = countSameTimeLogs();
        }
        // The page size of 12 must match the size < 12 check in the result handler, which ends
        // load-more.
        queryRsLogParam.pageSize = 12;
        if (taskParam.task != null) {
            param.taskId = taskParam.task.taskId;
            queryRsLogParam.rsMarkId = taskParam.task.rsMarkId;
        }
        param.queryRsLogParam = queryRsLogParam;
        PatrolTaskInfoAndLogJob job = new PatrolTaskInfoAndLogJob(param);
        startJob(job);
    }

    /**
     * Any pending refresh spinner is stopped first, whatever the outcome.
     */
    public void onEventMainThread(PatrolEntity.GetPatrolTaskInfoAndLogResult event) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (event.isSucc) {
            hasLoaded = true;
            if (loadType == RefreshMode.REFRESH) {
                // The header is created once, on the first successful refresh, and reused after
                // that.
                if(headerView == null) {
                    addHeaderView();
                }
                headerView.setData(event.taskDetail);
                // The add button is visible only when the task is editable, present and has
                // rsMarkStatus 1.
                if(!taskParam.isEditable || taskParam.task == null || taskParam.task.rsMarkStatus != 1) {
                    addRecordView.setVisibility(View.GONE);
                } else {
                    addRecordView.setVisibility(View.VISIBLE);
                }
                boolean isEmpty = event.patrolLogList == null || event.patrolLogList.isEmpty();
                headerView.setEmptyViewVisible(isEmpty);
                // A refresh replaces the whole list. A null or empty result becomes a fresh empty
                // list, and the header's empty view shows.
                recordAdapter.setNewData(isEmpty ? new ArrayList<PatrolEntity.RsLogVO>() : event.patrolLogList);
            } else {
                recordAdapter.loadMoreComplete();
                recordAdapter.addData(event.patrolLogList);
            }
            // A page shorter than 12, or null, means no more pages, so load-more is turned off. A
            // full page of exactly 12 keeps load-more on, and the next request may come back
            // empty, which then ends it.
            if(event.patrolLogList == null || event.patrolLogList.size() < 12) {
                recordAdapter.loadMoreEnd();
            }
        } else if(!event.isExceptionHandled) {
            if (loadType == RefreshMode.REFRESH) {
                recordAdapter.loadMoreEnd();
                // Once data has been shown, the list is kept and only a toast appears. On a
                // first-load failure, the add button is hidden and the adapter shows an error view
                // whose retry runs startRefresh again.
                if(hasLoaded) {
                    showToast(event.getErrMsg());
                } else {
                    addRecordView.setVisibility(View.GONE);
                    recordAdapter.setErrorMsg(this, R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            startRefresh();
                        }
                    });
                }
            } else if (loadType == RefreshMode.LOAD) {
                recordAdapter.loadMoreFail();
                showToast(event.getErrMsg());
            }
        }
    }

    private void addHeaderView() {
        // The header's locate action starts the project lookup that ends in opening the graph
        // screen.
        headerView = new PatrolTaskLogListHeaderView(this);
        headerView.setEventListener(new PatrolTaskLogListHeaderView.OnEventListener() {
            @Override
            public void onLocateClick() {
                queryProjectInfo();
            }
        });
        recordAdapter.addHeaderView(headerView);
    }

    // 更新该 logTime中, 同一时间的日志条数
    private int countSameTimeLogs() {
        // The loop walks backward from the second-to-last record while its time equals the last
        // one's. For times [A, B, B, B], size is 4: index 2 matches (2), index 1 matches (3),
        // index 0 is A, so it stops and returns 3. With one record it returns 1, and an empty list
        // returns 0.
        if (recordAdapter != null && !recordAdapter.getData().isEmpty()) {
            String lastTime = recordAdapter.getData().get(recordAdapter.getData().size() - 1).clientCreateTimeMills;
            int sameTimeCount = 1;
            int size = recordAdapter.getData().size();
            for (int i = size; i > 0; i--) {
                if (i - 2 >= 0 && recordAdapter.getData().get(i - 2).clientCreateTimeMills.equals(lastTime)) {
                    sameTimeCount++;
                } else {
                    break;
                }
            }
            return sameTimeCount;
        }
        return 0;
    }

    private void queryProjectInfo() {
        // A null or -1 project id means there is no model to locate, so nothing happens and no
        // message is shown.
        if(taskParam.projectId == null || taskParam.projectId == -1) {
            return;
        }
        GetProjectInfoByPpidJob job = new GetProjectInfoByPpidJob(taskParam.projectId);
        startJobWithBusyIndicator(job, "正在查询...");
    }

    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult event) {
        dismissBusyIndicator();

        // Success needs both project info and model info. Otherwise this falls to the error
        // branch, which shows errMsg or a default message.
        if (event.isSucc && event.projectCoInfo != null && event.projectCoInfo.modelInfo != null) {
            Intent it_models = new Intent(this, SGDGraphActivity.class);
            it_models.putExtra("com.luban.ProjNavigationActivity.projname", event.projectCoInfo.projName);
            it_models.putExtra("com.luban.ProjNavigationActivity.id", taskParam.projectId);
            it_models.putExtra("com.luban.ProjNavigationActivity.type", event.projectCoInfo.projType);
            it_models.putExtra("com.luban.ProjNavigationActivity.subtype", event.projectCoInfo.subType);
            it_models.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", event.projectCoInfo.modelInfo.fileUUID);
            it_models.putExtra("model_floor", taskParam.floor);
            it_models.putExtra("proj_ducid", event.projectCoInfo.productId);
            it_models.putExtra("is_patrol_enter", true);
            if (event.projectCoInfo.treeFileInfo != null && !TextUtils.isEmpty(event.projectCoInfo.treeFileInfo.fileUUID)) {
                it_models.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", event.projectCoInfo.treeFileInfo.fileUUID);
            }
            it_models.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", event.projectCoInfo.isExtractLocationTree);

            // The shared BimCache node list is replaced with nodes built from the task's guid
            // before launching, so it holds this component when the graph screen starts.
            BimCache.INSTANCE.nValues.clear();
            BimCache.INSTANCE.nValues.addAll(BVPhoneTool.buildHandleNodes(taskParam.guid));
            SGDGraphActivity.launchGraphActivity(PatrolTaskDetailActivity.this, taskParam.projectId, it_models);

        } else {
            if(!event.isExceptionHandled) {
                showToast(TextUtils.isEmpty(event.errMsg) ? "反查模型失败" : event.errMsg);
            }
        }
    }
}
