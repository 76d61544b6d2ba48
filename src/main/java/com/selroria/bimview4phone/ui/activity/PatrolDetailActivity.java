/*
 * Shows one patrol point: a header with the point's location, its task list, and a paged list of
 * patrol log records that can be filtered by result state and by task tag. Every full load goes
 * through refreshData, which starts the pull-to-refresh; its listener runs loadDetailAndLogList,
 * and the job's result is handled on the main thread by the matching onEventMainThread, which
 * fills the header, tasks, tag filter and first log page. Filter choices are applied tentatively
 * in resultFilter and rsMarkId and are only kept, as lastResultFilter and lastRsMarkId, once a
 * load succeeds; after a failed load the filter texts are put back. Later log pages go through
 * loadMoreLogs and their own result handler, and the header's locate button looks up the project
 * to open the model graph view.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.PatrolTaskAdapter;
import app.cache.BimCache;
import app.compinfo.BVPhoneTool;
import app.compinfo.PatrolRsHelper;
import app.datacache.PatrolProgressCache;
import app.patrol.adapter.PatrolHistoryAdapter;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.permission.PermissionManager;
import app.userlog.PatrolGroup;
import app.util.DateUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.GetPatrolTaskListEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.jobs.GetPatrolLogListJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.jobs.PatrolDetailAndLogListJob;
import com.selroria.bimview4phone.ui.view.PatrolDetailHeaderView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;
import com.selroria.mylubancommon.ui.view.StringListPopupWindow;

import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

import listener.OnItemClickListener;

import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class PatrolDetailActivity extends MyLubanBaseActivity {
    private static final String KEY_RSPOINT = "PatrolDetailActivity.rsPoint";
    private static final String KEY_ORIGIN = "PatrolDetailActivity.origin";
    private static final String KEY_TODAY = "PatrolDetailActivity.today";
    private static final String KEY_DATEMILL = "PatrolDetailActivity.dateMillis";
    private static final String KEY_ISLESSTHANNOW = "PatrolDetailActivity.isLessThanToDay";
    private static final String KEY_ISALL = "PatrolDetailActivity.isAll";

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView taskListView;
    private RecyclerView logListView;
    private PatrolDetailHeaderView headerView;
    private PatrolTaskAdapter taskAdapter;
    private PatrolHistoryAdapter logAdapter;
    private RelativeLayout filterLayout;
    TextView tagFilterText;
    private TextView stateFilterText;
    private LinearLayout contentLayout;
    private TextView logEmptyText;
    private TextView addRecordView;
    private LinearLayout taskEmptyLayout;
    private TextView patrolTaskText;
    /**
     * Read from the launch intent; its proxyId keys every query this screen sends. When the
     * id-only start overload is used, only proxyId is filled, so the other location fields come
     * from the loaded detail.
     */
    private GetPatrolTaskListEvent.RsPointVO rsPoint;
    /**
     * Passed on to the load job and to the add-record screen; when it is 0, the screen closes
     * after a failed load whose error was already handled elsewhere.
     */
    private int origin;
    private boolean today;
    private long dateMillis;
    private boolean isLessThanToday;
    private boolean showAll;

    /**
     * Seeded from rsPoint and overwritten from each loaded detail, then used for queries, opening
     * tasks, adding records and locating in the model. A null or -1 ppid means no project id is
     * sent and locating does nothing.
     */
    private Integer ppid;
    private String floor;
    private String handle;
    private List<String> treePaths;

    /**
     * Copied into each detail-and-log request; a filter change sets it false for one load, and the
     * full-load result handler sets it back to true.
     */
    boolean refreshDetail = true;

    /**
     * -1 stands for no state filter, as checked when the log list comes back empty; together with
     * rsMarkId (null for all task types) these are the values the next full load sends.
     */
    private Integer resultFilter = -1;
    /**
     * Filters of the last successful full load. loadMoreLogs pages with these so that appended
     * records match the list on screen, and the result handler resets the tentative filters to
     * them.
     */
    private Integer lastResultFilter = resultFilter;
    String rsMarkId;
    private String lastRsMarkId;
    /**
     * Becomes true once any point detail has loaded; after that, load failures show a toast
     * instead of the full-screen error view.
     */
    private boolean hasData;
    private PatrolEntity.RsPointVO patrolDetail;

    /**
     * Set when the state filter text changes before a load, with the text and index to put back if
     * that load fails; cleared after every full-load result.
     */
    private boolean stateChanged;
    private String prevStateText;
    private int prevStateIndex;
    private int stateIndex;

    /**
     * Same rollback data for the tag filter, package-private so TagFilterItemListener can set it.
     */
    boolean tagChanged;
    String prevTagText;
    int prevTagIndex;
    int tagIndex;

    /**
     * Opens a point known only by its id for the current day: dateMillis is the start of today,
     * isLessThanToday is false, and showing all tasks depends only on the permission check.
     */
    public static void start(Activity activity, String rsPointId, int origin, boolean today) {
        Intent intent = new Intent(activity, PatrolDetailActivity.class);
        Bundle bundle = new Bundle();
        GetPatrolTaskListEvent.RsPointVO rsPointVO = new GetPatrolTaskListEvent.RsPointVO();
        rsPointVO.proxyId = rsPointId;
        bundle.putSerializable(KEY_RSPOINT, rsPointVO);
        bundle.putInt(KEY_ORIGIN, origin);
        bundle.putBoolean(KEY_TODAY, today);
        bundle.putLong(KEY_DATEMILL, DateUtils.startOfDayMillis(System.currentTimeMillis()));
        bundle.putBoolean(KEY_ISLESSTHANNOW, false);
        boolean isAll = PermissionManager.getInstance().isFunctionAllowed("查看全部巡检点");
        bundle.putBoolean(KEY_ISALL, isAll);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, GetPatrolTaskListEvent.RsPointVO rsPoint,
                             int origin, boolean today, long dateMillis, boolean IsLessThanToDay,
                             boolean isAll) {
        // If the permission check fails, no screen is started. showAll is true only when the
        // caller asks for it and the permission also allows it.
        boolean hasPermission = PermissionManager.getInstance().checkPermission(
                activity, "查看巡检历史日志");
        if (!hasPermission) {
            return;
        }
        Intent intent = new Intent(activity, PatrolDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RSPOINT, rsPoint);
        bundle.putInt(KEY_ORIGIN, origin);
        bundle.putBoolean(KEY_TODAY, today);
        bundle.putLong(KEY_DATEMILL, dateMillis);
        bundle.putBoolean(KEY_ISLESSTHANNOW, IsLessThanToDay);
        boolean isLookAllAllowed = PermissionManager.getInstance().isFunctionAllowed("查看全部巡检点");
        bundle.putBoolean(KEY_ISALL, isAll && isLookAllAllowed);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared needRefreshPatrol flag is cleared here, so later resumes do not reload again
        // until it is set once more. Filters go back to their defaults so the reload shows the
        // full list; a null refreshLayout means the views are not bound yet.
        if (refreshLayout != null && AppConfig.getInstance().needRefreshPatrol){
            AppConfig.getInstance().needRefreshPatrol = false;
            refreshDetail = true;
            resetFilters();
            refreshData();
        }
    }

    private void resetFilters() {
        // The current texts are saved as the fallback only if no change is already pending, so a
        // failed load restores the text from before the first pending change.
        if (!stateChanged) {
            stateChanged = true;
            prevStateText = stateFilterText.getText().toString();
            prevStateIndex = stateIndex;
        }
        if (!tagChanged) {
            tagChanged = true;
            prevTagText = tagFilterText.getText().toString();
            prevTagIndex = tagIndex;
        }
        resultFilter = -1;
        rsMarkId = null;
        tagFilterText.setText("全部类型");
        tagIndex = 0;
        stateFilterText.setText(PatrolProgressCache.statusNames[0]);
        stateIndex = 0;
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_patrol_detail);
        topBar = (TopBar)getViewById(R.id.topbar_patrol_detail);
        addRecordView = (TextView)getViewById(R.id.tv_add_patrol_record);
        refreshLayout = (MaterialRefreshLayout)findViewById(R.id.mrl_patrol_detail);
        contentLayout = (LinearLayout)findViewById(R.id.llyt_content);
        headerView = (PatrolDetailHeaderView)findViewById(R.id.hv_patroldetail);
        patrolTaskText = (TextView)findViewById(R.id.tv_patroltask);
        taskListView = (RecyclerView)findViewById(R.id.rv_tasklist);
        filterLayout = (RelativeLayout)findViewById(R.id.rlyt_patrol_log_list_filter);
        tagFilterText = (TextView)findViewById(R.id.tv_tag_filter);
        stateFilterText = (TextView)findViewById(R.id.tv_state_filter);
        logListView = (RecyclerView)findViewById(R.id.rv_loglist);
        taskEmptyLayout = (LinearLayout) findViewById(R.id.llyt_task_list_empty);
        logEmptyText = (TextView) findViewById(R.id.tv_log_list_empty);

        headerView.setEventListener(new PatrolDetailHeaderView.OnEventListener() {
            @Override
            public void onLocateClick() {
                locateProject();
            }
        });
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to today true, dateMillis 0, isLessThanToday false and
            // showAll false.
            rsPoint = (GetPatrolTaskListEvent.RsPointVO) intent.getSerializableExtra(KEY_RSPOINT);
            if (rsPoint != null) {
                ppid = rsPoint.ppId;
                floor = rsPoint.floor;
                handle = rsPoint.handle;
                treePaths = rsPoint.treePaths;
            }
            origin = intent.getIntExtra(KEY_ORIGIN, 0);
            today = intent.getBooleanExtra(KEY_TODAY, true);
            dateMillis = intent.getLongExtra(KEY_DATEMILL, 0);
            isLessThanToday = intent.getBooleanExtra(KEY_ISLESSTHANNOW, false);
            showAll = intent.getBooleanExtra(KEY_ISALL, false);
        }

        // TopBar
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, rsPoint.pointName, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        addRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tasks that PatrolRsHelper reports as addable are offered. Entry type 1
                // passes all of them at once, while a single task tapped in the list uses entry
                // type 4.
                List<PatrolEntity.RsTaskBean> canAddRsMarks = PatrolRsHelper.filterAddableRsMarks(patrolDetail.rsTasks);
                if(null != canAddRsMarks && !canAddRsMarks.isEmpty()) {
                    startAddPatrol(1, canAddRsMarks);
                }else {
                    showToast("暂未分配该巡检点任务或任务已删除");
                }
            }
        });

        // 下拉刷新
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadDetailAndLogList();
            }
        });

        // 任务列表
        taskListView.setLayoutManager(new RvWrapContentLinearLayoutManager(this));
        taskAdapter = new PatrolTaskAdapter(R.layout.rvitem_patrol_tasklist, new ArrayList<PatrolEntity.RsTaskBean>());
        taskAdapter.setEventListener(new PatrolTaskAdapter.TaskActionListener() {
            @Override
            public void onItemAddClick(int position, PatrolEntity.RsTaskBean bean) {
                // A task with rsMarkStatus -1 can take no record; such tasks are only listed when
                // showAll is set, see filterTasks.
                if(bean.rsMarkStatus == -1) {
                    showToast("暂未分配该巡检点任务或任务已删除");
                    return;
                }
                List<PatrolEntity.RsTaskBean> list = new ArrayList<>();
                list.add(bean);
                startAddPatrol(4, list);
            }
        });
        taskListView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                openTask(position);
            }
        });

        // 记录列表
        logListView.setLayoutManager(new RvWrapContentLinearLayoutManager(this));
        logAdapter = new PatrolHistoryAdapter(R.layout.listitem_patrol_record_list, new ArrayList<PatrolEntity.RsLogVO>());
        logListView.setAdapter(logAdapter);
        logAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                PatrolEntity.RsLogVO rsLogVO = logAdapter.getData().get(position);
                openPatrolLog(rsLogVO);

            }
        });
        logAdapter.setAutoLoadMoreSize(2);
        logAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Next page of the current log list, fetched with the filters of the last
                // successful load.
                loadMoreLogs();
            }
        });

        // First load, for the filters as initialised.
        refreshData();
    }

    /**
     * Runs after every successful detail load, so both filter click listeners are bound again with
     * the current task list each time.
     */
    private void setupTagFilter(List<PatrolEntity.RsTaskBean> taskList) {
        stateFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringListPopupWindow popup = new StringListPopupWindow(PatrolDetailActivity.this, DensityUtils.dp2px(PatrolDetailActivity.this, 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setOnItemSelectListener(new StringListPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String title) {
                        // Choosing the entry already shown does nothing. Otherwise the old text
                        // and index are kept for rollback, the status code is looked up by the
                        // chosen title, and a reload starts with refreshDetail off.
                        if (position == stateIndex) return;
                        stateChanged = true;
                        prevStateText = stateFilterText.getText().toString();
                        prevStateIndex = stateIndex;
                        stateFilterText.setText(title);
                        stateIndex = position;
                        resultFilter =PatrolProgressCache.getInstance().statusCodes.get(title);
                        refreshDetail = false;
                        refreshData();
                    }
                });
                popup.show(PatrolProgressCache.statusNames, stateFilterText);
            }
        });

        // With no tasks there is nothing to filter by, so the tag filter is hidden and keeps its
        // old listener.
        if (taskList == null || taskList.isEmpty()) {
            tagFilterText.setVisibility(View.GONE);
        } else {
            tagFilterText.setVisibility(View.VISIBLE);

            List<String> tagNameList = new ArrayList<>();
            List<String> tagIds = new ArrayList<>();
            // Tags are deduplicated by rsMarkId, keeping the first name seen for each id. Example:
            // tasks with ids A, B, A give tagIds A, B and two names; the inserts below make them
            // [null, A, B] and three names.
            for (int i = 0; i < taskList.size(); i++) {
                String tagId = taskList.get(i).rsMarkId;
                if (!tagIds.contains(tagId)) {
                    tagNameList.add(taskList.get(i).rsMarkName);
                    tagIds.add(tagId);
                }
            }
            if(tagNameList.isEmpty()) return;
            // A null id and the all-types label go in front so that positions in tagIds and
            // tagNames line up; picking position 0 clears the tag filter.
            tagIds.add(0, null);
            tagNameList.add(0, "全部类型");
            String[] tagNames = new String[tagNameList.size()];
            for(int i = 0; i < tagNameList.size(); i++) {
                tagNames[i] = tagNameList.get(i);
            }
            tagFilterText.setOnClickListener(new TagFilterClickListener(this, tagIds, tagNames));
        }
    }

    private void openPatrolLog(PatrolEntity.RsLogVO rsLogVO) {
        PatrolLogActivity.PatrolLogParam patrolLogParam = new PatrolLogActivity.PatrolLogParam();
        patrolLogParam.enterType = 1;
        patrolLogParam.logId = rsLogVO.id;
        // 所在位置
        patrolLogParam.locationDesc = ProjectHelper.isSpecialProduct(patrolDetail.productId) ? "所在部位" : "所在位置";
        patrolLogParam.location = headerView == null ? "" : headerView.getLocationDesc();
        patrolLogParam.content = patrolDetail.remark;
        patrolLogParam.ppid = ppid;
        patrolLogParam.floor = floor;
        patrolLogParam.handle = handle;
        PatrolLogActivity.startPatrolLog(this, patrolLogParam);
        // 行为记录
        collectLog(ppid, ChatConstants.ApproveAction.LOOK_PATROL_LOG.getValue());
    }

    private void openTask(int position) {
        PatrolEntity.RsTaskBean taskBean = taskAdapter.getData().get(position);
        // 打开任务
        PatrolTaskDetailActivity.PatrolTaskParam taskParam = new PatrolTaskDetailActivity.PatrolTaskParam();
        taskParam.projectId = ppid;
        taskParam.task = taskBean;
        taskParam.floor = floor;
        taskParam.guid = handle;
        taskParam.pathList = treePaths;
        // A task can only be edited when the screen shows the current day.
        taskParam.isEditable = today;
        taskParam.proxyId = rsPoint.proxyId;
        taskParam.locationName = headerView == null ? "" : headerView.getLocationDesc();
        taskParam.patrolDes = rsPoint.remark;
        taskParam.patrolName = rsPoint.pointName;
        taskParam.locationType = patrolDetail.productId;
        PatrolTaskDetailActivity.start(this, taskParam);
    }

    /**
     * Packs the point, its location (floor, handle and the joined tree path) and the project id
     * into the add-record argument; needs patrolDetail to be loaded.
     */
    private void startAddPatrol(int entryType, List<PatrolEntity.RsTaskBean> canAddRsMarks) {

        AddPatrolEvent.Arg arg = new AddPatrolEvent.Arg();
        arg.proxyId = rsPoint.proxyId;
        arg.origin = origin;
        arg.patrolName = patrolDetail.pointName;
        arg.patrolDes = patrolDetail.remark;
        arg.canAddRsMarks = canAddRsMarks;

        GraphDefine.CompInfo compInfo = new GraphDefine.CompInfo();
        compInfo.floor = floor;
        compInfo.guid = handle;
        compInfo.path = ProjectHelper.joinTreePaths(treePaths);
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = ppid;
        arg.compInfo = compInfo;
        arg.projInfo = projInfo;
        AddPatrolActivity.start(this, arg, entryType);
    }

    private void loadDetailAndLogList() {
        PatrolEntity.GetPatrolDetailAndLogListParam arg = new PatrolEntity.GetPatrolDetailAndLogListParam();
        // query
        PatrolEntity.QueryRsLogParam queryRsLogParam = new PatrolEntity.QueryRsLogParam();
        // A ppid of -1 is treated like null: no ppId is sent.
        if (ppid != null && ppid != -1L) {
            queryRsLogParam.ppId = ppid.toString();
        }
        queryRsLogParam.rsMarkId = rsMarkId;
        queryRsLogParam.proxyId = rsPoint.proxyId;
        queryRsLogParam.result = resultFilter;
        // A null lastTime with count 0 asks for the first page. The page size of 12 is also the
        // threshold both result handlers use to detect the last page.
        queryRsLogParam.lastTime = null;
        queryRsLogParam.count = 0;
        queryRsLogParam.pageSize = 12;
        arg.param = queryRsLogParam;
        // rspoint
        PatrolEntity.RsPointParam rsPointParam = new PatrolEntity.RsPointParam();
        rsPointParam.dateMillis = dateMillis;
        rsPointParam.proxyId = rsPoint.proxyId;
        arg.rsPointParam = rsPointParam;

        arg.refreshDetail = refreshDetail;
        arg.origin = origin;
        PatrolDetailAndLogListJob job = new PatrolDetailAndLogListJob(arg);
        startJob(job);
    }

    /**
     * On success the filters just sent become the last good filters; on failure the filter texts
     * and indices go back to their saved values. In both cases the tentative filters are reset to
     * the last good ones at the end, the pending-change flags are cleared and refreshDetail
     * returns to true.
     */
    public void onEventMainThread(PatrolEntity.GetPatrolDetailAndLogListResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        contentLayout.setVisibility(View.VISIBLE);

        if (result.isSucc) {
            lastResultFilter = resultFilter;
            lastRsMarkId = rsMarkId;

            // A successful result without rsPointVO leaves the header and tasks as they were and
            // only updates the log list.
            if (result.rsPointVO != null) {
                hasData = true;
                showContentViews();
                patrolDetail = result.rsPointVO;
                // 顶部巡检点模块
                topBar.setTitle(patrolDetail.pointName);
                headerView.setData(result.rsPointVO);
                // 任务列表
                List<PatrolEntity.RsTaskBean> taskList = filterTasks(patrolDetail.rsTasks);
                if (null == taskList || taskList.isEmpty()) {
                    taskEmptyLayout.setVisibility(View.VISIBLE);
                    taskListView.setVisibility(View.GONE);
                    taskAdapter.setNewData(new ArrayList<PatrolEntity.RsTaskBean>());
                } else {
                    taskEmptyLayout.setVisibility(View.GONE);
                    taskListView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = taskListView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    taskAdapter.updateData(taskList, isLessThanToday, today);
                }
                setupTagFilter(patrolDetail.rsTasks);
                // Location fields are replaced with the loaded values so that later actions use
                // them.
                ppid = result.rsPointVO.ppId;
                floor = result.rsPointVO.floor;
                handle = result.rsPointVO.handle;
                treePaths = result.rsPointVO.treePaths;
                List<PatrolEntity.RsTaskBean> canAddRsMarks = PatrolRsHelper.filterAddableRsMarks(patrolDetail.rsTasks);
                // The add button shows only for the current day with at least one addable task;
                // its text switches to the batch wording when more than one task is addable.
                addRecordView.setVisibility(today && canAddRsMarks.size() > 0 ? View.VISIBLE : View.GONE);
                addRecordView.setText(canAddRsMarks.size() <= 1 ? "添加巡检记录" : "批量添加巡检记录");
            }

            // 记录列表
            if (null == result.rsLogVOs || result.rsLogVOs.isEmpty()) {
                logListView.setVisibility(View.GONE);
                logEmptyText.setVisibility(View.VISIBLE);
                logAdapter.setNewData(new ArrayList<PatrolEntity.RsLogVO>());
                // With no filter active, an empty list means there are no records at all, so both
                // filters are hidden; with a filter active they stay so the user can change it.
                if (resultFilter == -1 && TextUtils.isEmpty(rsMarkId)) {
                    tagFilterText.setVisibility(View.GONE);
                    stateFilterText.setVisibility(View.GONE);
                }
            } else {
                logListView.setVisibility(View.VISIBLE);
                logEmptyText.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = logListView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                logAdapter.setNewData(result.rsLogVOs);
                tagFilterText.setVisibility(View.VISIBLE);
                stateFilterText.setVisibility(View.VISIBLE);
            }
            // Fewer than 12 records, or none, means there is no further page.
            if (result.rsLogVOs == null || result.rsLogVOs.size() < 12) {
                logAdapter.loadMoreEnd();
            }

        } else {
            if (stateChanged) {
                stateFilterText.setText(prevStateText);
                stateIndex = prevStateIndex;
            }
            if (tagChanged) {
                tagFilterText.setText(prevTagText);
                tagIndex = prevTagIndex;
            }
            // When the error was already handled elsewhere, no message is shown here; a screen
            // opened with origin 0 closes.
            if (result.isExceptionHandled) {
                if (origin == 0) {
                    finish();
                }
            } else {
                logAdapter.loadMoreEnd();
                String errmsg = result.getErrMsg();
                if (!hasData) {
                    boolean isRetry;
                    // Error code 1005 gets an error view without a retry button; any other code
                    // offers a retry that reloads everything.
                    if (result.errCode == 1005) {
                        isRetry = false;
                    } else {
                        isRetry = true;
                    }
                    showErrorView(errmsg, isRetry);
                } else {
                    showToast(errmsg);
                }
            }
        }
        stateChanged = false;
        tagChanged = false;
        resultFilter = lastResultFilter;
        rsMarkId = lastRsMarkId;
        refreshDetail = true;
    }

    /**
     * Drops null tasks and tasks without a taskId; unless showAll is set, tasks with rsMarkStatus
     * -1 are dropped too. Returns an empty list, never null.
     */
    private List<PatrolEntity.RsTaskBean> filterTasks(List<PatrolEntity.RsTaskBean> rsTasks) {
        List<PatrolEntity.RsTaskBean> taskList = new ArrayList<>();
        if (rsTasks == null || rsTasks.isEmpty()) {
            return taskList;
        } else {
            for (int i = 0; i < rsTasks.size(); i++) {
                PatrolEntity.RsTaskBean taskBean = rsTasks.get(i);
                if (taskBean == null || TextUtils.isEmpty(taskBean.taskId)) continue;
                if (!showAll && taskBean.rsMarkStatus == -1) continue;
                taskList.add(taskBean);
            }
        }
        return taskList;
    }

    /**
     * Hides the content and stretches the log list to fill the screen so the adapter's error view
     * covers it; showContentViews undoes these layout changes once data arrives.
     */
    private void showErrorView(String errMsg, boolean isRetry) {
        headerView.setVisibility(View.GONE);
        patrolTaskText.setVisibility(View.GONE);
        taskListView.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        logListView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = logListView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        logAdapter.setErrorMsg(this, R.drawable.hint_net_error, errMsg, isRetry ? new BaseQuickAdapter.OnNetRetryListener() {
            @Override
            public void onNetRetry() {
                refreshData();
            }
        } : null);
    }

    private void showContentViews() {
        headerView.setVisibility(View.VISIBLE);
        patrolTaskText.setVisibility(View.VISIBLE);
        taskListView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams taskListLytparam = taskListView.getLayoutParams();
        taskListLytparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        taskListLytparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        filterLayout.setVisibility(View.VISIBLE);
        logListView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams logListLytparam = logListView.getLayoutParams();
        logListLytparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        logListLytparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        logAdapter.clearErrorMsg();
    }

    /**
     * Pages back from the last shown record: lastTime is that record's create time, and count
     * tells how many shown records share it (see countSameTimeLogs). Uses the filters of the last
     * successful load, not tentative ones.
     */
    private void loadMoreLogs() {
        PatrolEntity.QueryRsLogParam queryRsLogParam = new PatrolEntity.QueryRsLogParam();
        queryRsLogParam.proxyId = rsPoint.proxyId;
        if (ppid != null && ppid != -1L) {
            queryRsLogParam.ppId = ppid.toString();
        }
        queryRsLogParam.result = lastResultFilter;
        queryRsLogParam.rsMarkId = lastRsMarkId;
        queryRsLogParam.pageSize= 12;
        if (logAdapter.getData().size() > 0) {
            queryRsLogParam.lastTime = logAdapter.getData().get(logAdapter.getData().size() - 1).clientCreateTimeMills;
        }
        queryRsLogParam.count = countSameTimeLogs(queryRsLogParam.lastTime);
        GetPatrolLogListJob job = new GetPatrolLogListJob(queryRsLogParam);
        startJob(job);
    }

    public void onEventMainThread(PatrolEntity.GetPatrolLogListResult result) {

        // Pages are appended; a missing or short page ends paging, as with the first page.
        if (result.isSucc) {
            logAdapter.loadMoreComplete();
            logAdapter.addData(result.rsLogVOs);
            if (result.rsLogVOs == null || result.rsLogVOs.size() < 12) {
                logAdapter.loadMoreEnd();
            }
        } else if (!result.isExceptionHandled) {
            logAdapter.loadMoreFail();
            showToast(result.getErrMsg());
        }
    }

    /**
     * Locating needs a project id. The lookup shows a busy indicator that the result handler
     * dismisses.
     */
    private void locateProject() {
        if (ppid == null || ppid == -1L) {
            return;
        }
        // 行为记录
        collectLog(ppid, ChatConstants.ApproveAction.PATROL_LOCATION.getValue());
        GetProjectInfoByPpidJob job = new GetProjectInfoByPpidJob(ppid);
        startJobWithBusyIndicator(job, "正在查询...");
    }

    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result) {
        dismissBusyIndicator();
        // The model view opens only when the project info and its model info came back; otherwise,
        // unless the error was handled elsewhere, a long toast shows the server message or a
        // default text.
        if (result.isSucc && result.projectCoInfo != null && result.projectCoInfo.modelInfo != null) {
            Intent intent = new Intent(this, SGDGraphActivity.class);
            intent.putExtra("com.luban.ProjNavigationActivity.projname", result.projectCoInfo.projName);
            intent.putExtra("com.luban.ProjNavigationActivity.id", ppid);
            intent.putExtra("com.luban.ProjNavigationActivity.type", result.projectCoInfo.projType);
            intent.putExtra("com.luban.ProjNavigationActivity.subtype", result.projectCoInfo.subType);
            intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", result.projectCoInfo.modelInfo.fileUUID);
            if (result.projectCoInfo.treeFileInfo != null && !android.text.TextUtils.isEmpty(result.projectCoInfo.treeFileInfo.fileUUID)) {
                intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", result.projectCoInfo.treeFileInfo.fileUUID);
            }
            intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", result.projectCoInfo.isExtractLocationTree);
            intent.putExtra("model_floor", floor);
            intent.putExtra("proj_ducid", result.projectCoInfo.productId);
            intent.putExtra("is_patrol_enter", true);

            // BimCache is a shared singleton; its node list is replaced with the nodes built from
            // this point's handle before the graph screen is launched.
            BimCache bimCache = BimCache.INSTANCE;
            bimCache.nValues.clear();
            bimCache.nValues.addAll(BVPhoneTool.buildHandleNodes(handle));
            SGDGraphActivity.launchGraphActivity(this, ppid, intent);
        } else if (!result.isExceptionHandled) {
            String errMsg = "反查模型失败";
            if (!android.text.TextUtils.isEmpty(result.errMsg)) {
                errMsg = result.errMsg;
            }
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the refresh animation; the listener set in initView then runs loadDetailAndLogList.
     * Does nothing before the views are bound.
     */
    final void refreshData() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Counts how many records at the end of the shown list share lastTime, starting at 1 for the
     * last record itself and walking back until a different time appears. Example: times a, b, b,
     * b give 3, while an empty list gives 1.
     */
    private int countSameTimeLogs(String lastTime) {
        int count = 1;
        for (int end = logAdapter.getData().size(); end > 0 && end - 2 >= 0; end--) {
            String createTime = logAdapter.getData().get(end - 2).clientCreateTimeMills;
            if (createTime.equals(lastTime)) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    // AspectJ join point of collectLog, handed to the logging aspect
    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        preClinit();
    }

    /**
     * Builds, once per class, the static join point describing collectLog: private (modifier "2"),
     * taking a long ppid and a String function, returning void.
     */
    private static void preClinit() {
        Factory factory = new Factory("PatrolDetailActivity.java", PatrolDetailActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog",
                "com.selroria.bimview4phone.ui.activity.PatrolDetailActivity", "long:java.lang.String",
                "ppid:function", "", "void"), 675);
    }

    private void collectLog(long ppid, String function) {
        // Packs this instance and the call arguments, with ppid boxed, into a join point and
        // passes it with the raw values to PatrolGroup; used to record open-log and locate
        // actions.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, Conversions.longObject(ppid), function);
        PatrolGroup.getInstance().logPatrolSelection(joinPoint, ppid, function);
    }
}
