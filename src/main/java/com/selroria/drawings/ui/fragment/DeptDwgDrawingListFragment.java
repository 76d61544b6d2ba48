/*
 * Shows a paged list of DWG drawings either for one project (listType 1, scoped by ppid) or for
 * the current organisation (listType 2). A recent section built from the local download database
 * sits above a server-fetched section. Pull-to-refresh and load-more start background jobs, and
 * their results come back as events on the main thread; loadState records which kind of request is
 * in flight, and each result handler resets it to DEFAULT. While refreshPending is set, a refresh
 * runs InitDwgListJob; after that, refreshes and pages run GetDwgFileListJob with query parameters
 * built from filterParam. Row clicks open a local copy or start a download, and download-manager
 * callbacks rewrite the status and progress of the matching rows.
 */
package com.selroria.drawings.ui.fragment;

import app.cache.SessionCache;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import listener.OnItemClickListener;

import app.drawing.state.DrawingStateCache;
import app.drawing2.DrawingTool;
import app.drawings.list.DwgMenuAdapter;
import app.enums.DocAuthType;
import app.permission.RefreshMode;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.drawings.R;
import com.selroria.drawings.job.GetDwgFileListJob;
import com.selroria.drawings.job.InitDwgListJob;
import com.selroria.drawings.job.DwgListSyncJob;
import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.drawings.jobparam.InitDwgListEvent;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.AuthChecker;

/**
 * 部门图纸 项目图纸
 */
public class DeptDwgDrawingListFragment extends BaseDeptDrawingListFragment implements
        DwgMenuAdapter.OnDwgEntityListener, IProjDocDownloadObserver {

    /** 当前数据展示状态，是部门还是项目内 */
    private int listType = 1;
    /**
     * Project id used only for project lists; it scopes the recent drawings, the download records
     * and the project relation node in queries.
     */
    private Integer ppid;
    private DwgMenuAdapter dwgAdapter;
    /**
     * Number of the last page that arrived; it starts at 1, returns to 1 after each successful
     * refresh and advances only when a load-more result succeeds.
     */
    private int currentPage = 1;
    /**
     * Kind of request now in flight, REFRESH or LOAD; the result handlers read it to choose
     * between replacing and appending rows, then reset it to DEFAULT.
     */
    private RefreshMode loadState = RefreshMode.DEFAULT;
    private DocDetailView detailDialog;//文档详情dialog
    /**
     * Whether the last successful list result granted access on all paths; it is passed to
     * AuthChecker before any download starts.
     */
    private boolean allPathAuth;

    /**
     * Creates a department-list instance with listType 2 and no ppid argument, so initView reads
     * ppid as 0 because Bundle.getInt returns 0 for a missing key.
     */
    public static DeptDwgDrawingListFragment newDeptInstance() {
        DeptDwgDrawingListFragment fragment = new DeptDwgDrawingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DWGDRAWINGLIST_TYPE", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a project-list instance for one project; ppid must be non-null because putInt
     * unboxes it. initView later reads both keys back.
     */
    public static DeptDwgDrawingListFragment newInstance(Integer ppid) {
        DeptDwgDrawingListFragment fragment = new DeptDwgDrawingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DWGDRAWINGLIST_TYPE", 1);
        bundle.putInt("DeptDwgDrawingListFragment.ppid", ppid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page becomes visible with needRefresh set. It drops the filter and
        // all rows and marks refreshPending, so the refresh takes the InitDwgListJob path.
        // Clearing needRefresh stops later visibility changes from reloading again.
        if (isVisibleToUser && needRefresh) {
            filterParam = null;
            dwgAdapter.setNewData(new ArrayList<>());
            dwgAdapter.clearErrorMsg();
            refreshPending = true;
            needRefresh = false;
            startRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a filter is active or a full reload is pending, so the recent section is
        // rebuilt only on an unfiltered list whose first load has already succeeded.
        if (!filtered && !refreshPending) {
            //更新我最近的图纸数据
            final List<GetDwgFileListEvent.DwgInfo> dwgInfos = new ArrayList<>();
            //获得图纸数据库信息
            String orgId = SessionCache.getInstance2().getCurrentOrg().getId();
            // Recent drawings come from the local download database for this org and ppid; each
            // one is merged with its cached update state from DrawingStateCache before it becomes
            // a row.
            final List<ProjDocDownload> dbDwgList = DrawingTool.getRecentDwgs(orgId, ppid);
            for (final ProjDocDownload dbInfo : dbDwgList) {
                GetDwgFileListEvent.DwgInfo info = DwgListSyncJob.buildDwgInfo(dbInfo,
                        DrawingStateCache.getInstance().getDwgState(dbInfo.getDocID()));
                dwgInfos.add(info);
            }

            //最近
            List<MultiItemEntity> tempAll = new ArrayList<>();
            tempAll.addAll((Collection<? extends MultiItemEntity>) (Collection) DrawingTool.toDwgEntities(dwgInfos,
                    DwgMenuAdapter.TYPE_RECENT_MENU));
            dwgAdapter.replaceRecentEntries((List) tempAll);

            // When a drawing has changed elsewhere, this flag triggers one pull-to-refresh and is
            // then cleared straight away, so each change causes a single refresh whatever its
            // result.
            if (DrawingStateCache.getInstance().isDwgChange()) {
                refreshLayout.autoRefresh();
                DrawingStateCache.getInstance().setDwgChange(false);
            }
        }
    }

    @Override
    protected void initView() {
        // Arguments come from one of the two factory methods; without a bundle, listType stays 1
        // and ppid stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("DWGDRAWINGLIST_TYPE");
            ppid = bundle.getInt("DeptDwgDrawingListFragment.ppid");
        }
        // The fragment itself is the adapter's listener for detail, file-status and
        // cancel-download clicks.
        dwgAdapter = new DwgMenuAdapter(new ArrayList<>(), getActivity(), this);
        recyclerView.setAdapter(dwgAdapter);
        // Pull-to-refresh always asks for page 1; the REFRESH mode set here tells the event
        // handlers to replace rows rather than append them.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadState = RefreshMode.REFRESH;
                // While refreshPending is set, the first load runs InitDwgListJob with a
                // CheckDwgUpdateEvent argument keyed by ppid for projects or by the current org id
                // for departments. Once an InitDwgListEvent succeeds and clears the flag, later
                // refreshes take the GetDwgFileListJob branch.
                if (refreshPending) {
                    CheckDwgUpdateEvent.Arg arg = new CheckDwgUpdateEvent.Arg();
                    InitDwgListEvent.InitArg initArg = null;
                    if (listType == 1) {
                        arg.ppid = ppid;//ppid
                        initArg = new InitDwgListEvent.InitArg(arg, buildQueryParam(false, 1));
                        initArg.type = 1;
                    } else if (listType == 2) {
                        arg.deptId = SessionCache.getInstance2().getCurrentOrg().getId();//deptID
                        initArg = new InitDwgListEvent.InitArg(arg, buildQueryParam(true, 1));
                        initArg.type = 2;
                    }
                    startJob(new InitDwgListJob(initArg));
                } else {
                    // The isDeptSource flag passed to buildQueryParam follows listType: false for
                    // project lists, true for department lists.
                    GetDwgFileListJob job = null;
                    if (listType == 1) {
                        job = new GetDwgFileListJob(buildQueryParam(false, 1));
                    } else if (listType == 2) {
                        job = new GetDwgFileListJob(buildQueryParam(true, 1));
                    }
                    startJob(job);
                }
            }
        });
        dwgAdapter.setAutoLoadMoreSize(2);
        dwgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No paging happens before the first InitDwgListJob result has arrived, and none
                // during a refresh; in the refresh case the load-more footer is closed so that it
                // can fire again later.
                if (refreshPending) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    dwgAdapter.loadMoreComplete();
                    return;
                }
                // LOAD mode makes the GetDwgFileListEvent handler append rows and advance
                // currentPage.
                loadState = RefreshMode.LOAD;
                loadNextPage();
            }
        });

        dwgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Rows of item type 2 are drawings (DwgEntity); type 1 rows are section headers
                // and clicks on them are ignored.
                MultiItemEntity menuEntity = (MultiItemEntity) quickAdapter.getData().get(position);
                if (menuEntity.getItemType() == 2) {
                    DwgMenuAdapter.DwgEntity dwgEntity = (DwgMenuAdapter.DwgEntity) menuEntity;
                    GetDwgFileListEvent.DwgInfo dwgInfo = dwgEntity.dwgInfo;
                    int sectionType = dwgEntity.sectionType;
                    // Recent rows are dispatched by their server-side update state. Search rows
                    // skip that check and go straight to openOrDownload.
                    if (sectionType == DwgMenuAdapter.TYPE_RECENT_MENU) {
                        switch (dwgInfo.updateStatus) {
                            case NORMAL://正常打开
                                openOrDownload(dwgEntity.sectionType, dwgInfo, view);
                                break;
                            case UPDATE://是否更新
                                showUpdateDialog(dwgInfo, view);
                                break;
                            case DELETE://是否删除
                                showDeleteDialog(dwgInfo, view);
                                break;
                        }
                    } else if (sectionType == DwgMenuAdapter.TYPE_SEARCH_MENU) {
                        openOrDownload(sectionType, dwgInfo, view);//打开和下载
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        //注册下载信息监听。
        ProjDocDownloadMgr.Instance().addObserver(this);

        // Download records are loaded before the first refresh starts, per project id (ppid
        // widened to long) or per current org id. The observer registered just above is removed
        // again in onDestroy.
        if (listType == 1) {
            ProjDocDownloadMgr.Instance().initDownloadRecord((long) ppid.intValue());
        } else if (listType == 2) {
            String orgId = SessionCache.getInstance2().getCurrentOrg().getId();
            ProjDocDownloadMgr.Instance().initDownloadRecordDept(orgId);
        }
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in initData, so the download manager stops calling back
        // into a destroyed fragment.
        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Event-bus registration is what lets the onEventMainThread handlers below receive job
        // results.
        return true;
    }

    /**
     * 清空筛选条件并重新加载列表
     */
    public void reloadList() {
        // Unlike the visibility path, this goes through autoRefresh, so onRefresh sees
        // refreshPending and runs InitDwgListJob.
        filterParam = null;
        dwgAdapter.setNewData(new ArrayList<>());
        dwgAdapter.clearErrorMsg();
        refreshPending = true;
        refreshLayout.autoRefresh();
    }

    /**
     * 接受列表首次加载的数据
     */
    public void onEventMainThread(InitDwgListEvent event) {
        // The refresh spinner is closed first, whatever the outcome.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (event.isSucc) {
            allPathAuth = event.allPathAuth;
            // A successful first load resets paging to page 1 and clears refreshPending, which
            // unblocks load-more and switches later refreshes to GetDwgFileListJob.
            currentPage = 1;
            if (jobStateListener != null) {
                jobStateListener.onStateChanged(true);
            }
            refreshPending = false;
            // Rows are applied only for a REFRESH request; in any other mode this event updates
            // flags and paging but leaves the list untouched.
            if (loadState == RefreshMode.REFRESH) {
                dwgAdapter.setNewData(event.result);
                // Only search-section rows count toward the page size. For example, 3 recent rows
                // plus 12 search rows keeps load-more open, while 3 recent rows plus 7 search rows
                // ends it.
                List<GetDwgFileListEvent.DwgInfo> result = DrawingTool.getDwgInfosByType(event.result, DwgMenuAdapter.TYPE_SEARCH_MENU);
                if (result.size() < 12)
                    dwgAdapter.loadMoreEnd();

                if (dwgAdapter.getData().isEmpty()) {
                    dwgAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到DWG图纸资料", null);
                }
            }
        } else {
            // A network type of -1 reports false to jobStateListener; a failure under any other
            // network type still reports true.
            if (NetworkUtil2.getNetworkType(requireActivity()) == -1) {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(false);
                }
            } else {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(true);
                }
            }
            // If the job has not already handled the error, a failed load-more is marked on the
            // footer. The message then goes to a toast when rows are showing, otherwise to the
            // empty view, whose retry button calls autoRefresh.
            if (!event.isExceptionHandled) {
                if (loadState == RefreshMode.LOAD) {
                    dwgAdapter.loadMoreFail();
                }
                if (!dwgAdapter.getData().isEmpty()) {
                    showToast(event.getErrMsg());
                } else {
                    dwgAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, event.errMsg, new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            }
        }
        // Reset after every result, so a late event with no request behind it cannot be taken as a
        // refresh or a page load.
        loadState = RefreshMode.DEFAULT;
    }

    /**
     * 负责刷新，加载更多，搜索返回的图纸列表
     */
    public void onEventMainThread(GetDwgFileListEvent event) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (event.isSucc) {
            allPathAuth = event.allPathAuth;
            if (jobStateListener != null) {
                jobStateListener.onStateChanged(true);
            }
            //searchhelper
            if (filtered && filterParam != null && filterParam.searchKey != null) {
                dwgAdapter.setKeyword(filterParam.searchKey);
            } else {
                dwgAdapter.setKeyword("");
            }

            List<MultiItemEntity> tempAll = new ArrayList<>();
            tempAll.addAll((Collection<? extends MultiItemEntity>) (Collection) DrawingTool.toDwgEntities(event.dwgInfos,
                    DwgMenuAdapter.TYPE_SEARCH_MENU));
            // currentPage advances only here, after a page has arrived, so a failed page is asked
            // for again on the next load-more. Example: with currentPage 2, loadNextPage requests
            // 3, and success makes currentPage 3.
            if (loadState == RefreshMode.LOAD) {
                currentPage++;
                dwgAdapter.loadMoreComplete();
                dwgAdapter.addData((List<MultiItemEntity>) (List) tempAll);
            } else if (loadState == RefreshMode.REFRESH) {
                currentPage = 1;
                // A filtered refresh replaces every row, recent section included.
                if (filtered) {
                    dwgAdapter.setNewData((List<MultiItemEntity>) (List) tempAll);
                } else {
                    // An unfiltered refresh keeps the current recent header and recent drawings in
                    // their order, then appends an all-drawings header and the new rows. The
                    // header is added only when there are results, so an empty page leaves just
                    // the recent section.
                    List<MultiItemEntity> entityList = new ArrayList<>();
                    for (int i = 0; i < dwgAdapter.getData().size(); i++) {
                        MultiItemEntity entity = (MultiItemEntity) dwgAdapter.getData().get(i);
                        int itemType = entity.getItemType();
                        if (itemType == 1) {
                            DwgMenuAdapter.MenuEntity menuEntity = (DwgMenuAdapter.MenuEntity) entity;
                            if (menuEntity.menuType == DwgMenuAdapter.TYPE_RECENT_MENU) {
                                ((List) entityList).add(entity);
                            }
                        } else if (itemType == 2) {
                            DwgMenuAdapter.DwgEntity dwgEntity = (DwgMenuAdapter.DwgEntity) entity;
                            if (dwgEntity.sectionType == DwgMenuAdapter.TYPE_RECENT_MENU) {
                                ((List) entityList).add(entity);
                            }
                        }
                    }
                    if (tempAll != null && !tempAll.isEmpty()) {
                        ((List) entityList).add(new DwgMenuAdapter.MenuEntity(DwgMenuAdapter.TYPE_SEARCH_MENU, "全部图纸"));
                        entityList.addAll(tempAll);
                    }
                    dwgAdapter.setNewData((List<MultiItemEntity>) (List) entityList);
                }
                if (dwgAdapter.getData().isEmpty()) {
                    dwgAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到图纸", null);
                }
            }
            // Checked on the raw page length in both refresh and load-more, so any short page
            // closes paging; 12 matches the pageSize set in buildQueryParam.
            if (event.dwgInfos.size() < 12) {//总的数据长度<12
                dwgAdapter.loadMoreEnd();
            }
        } else {
            if (NetworkUtil2.getNetworkType(requireActivity()) == -1) {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(false);
                }
            } else {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(true);
                }
            }
            // Same error handling as the init handler, except that the empty view gets no retry
            // action.
            if (!event.isExceptionHandled) {
                if (loadState == RefreshMode.LOAD) {
                    dwgAdapter.loadMoreFail();
                }
                if (!dwgAdapter.getData().isEmpty()) {
                    showToast(event.getErrMsg());
                } else {
                    dwgAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, event.errMsg, null);
                }
            }
        }
        loadState = RefreshMode.DEFAULT;
    }

    /**
     * Builds the server query from filterParam. A CustomTimeFilterParam supplies modify-time
     * bounds; group parameters add an org relation, a component binding or a time filter. The org
     * relation falls back to buildDefaultRelationParam when nothing set it. Group parameters are
     * applied in list order, so a later one can overwrite fields set by an earlier one, including
     * the custom time bounds.
     */
    private GetDwgFileListEvent.GetDwgListParam buildQueryParam(boolean isDeptSource, int pageNum) {
        GetDwgFileListEvent.GetDwgListParam param = new GetDwgFileListEvent.GetDwgListParam();
        //修改时间
        if (filterParam instanceof Common.CustomTimeFilterParam) {
            Common.CustomTimeFilterParam cFilterParam = (Common.CustomTimeFilterParam) filterParam;
            param.startDateOfModifytime = cFilterParam.startTime;
            param.endDateOfModifytime = cFilterParam.endTime;
        }
        DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
        pageInfo.currentPage = pageNum;
        // Page size is fixed at 12, the same threshold the result handlers use to detect the last
        // page.
        pageInfo.pageSize = 12;
        param.pageInfo = pageInfo;

        if (filterParam != null) {
            param.docName = filterParam.searchKey;
            if (!CollectionUtils.isEmpty(filterParam.groupParamList)) {
                for (Common.DynamicGroupParam groupParam : filterParam.groupParamList) {
                    // A type 1001 key holds dash-separated parts: two parts set relType from the
                    // first, three parts name an org node directly. Integer.parseInt throws
                    // NumberFormatException if a parsed part is not numeric.
                    if (groupParam.type == 1001) {
                        //docOrgRelationParam
                        String key = groupParam.value.key;
                        String[] typeList = key.split("-");
                        if (typeList != null) {
                            if (typeList.length == 2) {
                                DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                                int relType = Integer.parseInt(typeList[0]);
                                int relOrgType = Integer.parseInt(typeList[1]);
                                param.relType = relType;
                                // The relation node does not come from the key: it is the current
                                // org for department sources or the project for project sources.
                                if (isDeptSource) {
                                    //部门资料
                                    OrgInfo currentOrg = SessionCache.getInstance2().getCurrentOrg();
                                    docOrgRelationParam.nodeType = currentOrg.isProject() ? 4 : 1;//业务部门1，项目4
                                    docOrgRelationParam.nodeId = currentOrg.getId();
                                } else {
                                    //项目资料 docOrgRelationParam
                                    docOrgRelationParam.nodeType = 5;//项目5
                                    docOrgRelationParam.nodeId = ppid != null ? ppid + "" : "";
                                }
                                // Example: key "3-1" gives relType 3, and because 3 lies in 2..5
                                // the relation includes child nodes; key "1-1" gives relType 1
                                // with containChild false.
                                if (relType >= 2 && relType <= 5) {
                                    docOrgRelationParam.containChild = true;
                                } else {
                                    docOrgRelationParam.containChild = false;
                                }

                                param.docOrgRelationParam = docOrgRelationParam;
                            } else if (typeList.length == 3) {
                                int projPlanLayoutType = Integer.parseInt(typeList[0]);//非docorginfo直接关系，而是projPlanLayout中的关系，暂不需要
                                int orgType = Integer.parseInt(typeList[1]);
                                String orgId = typeList[2];
                                // Example: "1-3-abc" gives nodeType 3, nodeId "abc", no child
                                // nodes and a cleared relType. A middle value outside 2..5 sets
                                // nothing, and the default relation is filled in below.
                                if (orgType >= 2 && orgType <= 5) {
                                    param.relType = null;
                                    DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                                    docOrgRelationParam.nodeType = orgType;
                                    docOrgRelationParam.nodeId = orgId;
                                    docOrgRelationParam.containChild = false;
                                    param.docOrgRelationParam = docOrgRelationParam;
                                }
                            }
                        }
                    } else if (groupParam.type == 409) {
                        // Type 409 filters by a single tree path taken from the key; an empty or
                        // missing key adds no constraint.
                        if (groupParam.value != null && !TextUtils.isEmpty(groupParam.value.key)) {
                            DocPathEntity.DocCompBindParam docCompBindParam = new DocPathEntity.DocCompBindParam();
                            List<String> treePaths = new ArrayList<>();
                            treePaths.add(groupParam.value.key);
                            docCompBindParam.treePaths = treePaths;
                            param.docCompBindParam = docCompBindParam;
                        }
                    } else if (groupParam.type == 404) {
                        // A missing value or key becomes the empty string, so the equals and
                        // contains checks below never see null.
                        String timeBo = groupParam.value != null ? groupParam.value.key : "";
                        if (timeBo == null) {
                            timeBo = "";
                        }
                        long curTime = System.currentTimeMillis();
                        // Preset keys set only a start bound relative to now; for example "301"
                        // gives now minus 7 days and leaves the end bound as set earlier. "305"
                        // instead sets an end bound 180 days back with start 0.
                        if ("301".equals(timeBo)) {
                            param.startDateOfModifytime = curTime - DateUtils.daysToMillis(7);
                        } else if ("302".equals(timeBo)) {
                            param.startDateOfModifytime = curTime - DateUtils.daysToMillis(30);
                        } else if ("304".equals(timeBo)) {
                            param.startDateOfModifytime = curTime - DateUtils.daysToMillis(180);
                        } else if ("305".equals(timeBo)) {// 半年前
                            param.startDateOfModifytime = 0L;
                            param.endDateOfModifytime = curTime - DateUtils.daysToMillis(180);
                        } else if (timeBo.contains("#")) {// 自定义时间
                            // A custom range has three #-separated parts, where the second and
                            // third are epoch values or the literal null. For example,
                            // "c#1000#null" gives start 1000 and no end. Any other part count
                            // clears both bounds, as does any key that matches no branch.
                            String[] dateStrList = timeBo.split("#");
                            if (dateStrList.length == 3) {
                                param.startDateOfModifytime = "null".equals(dateStrList[1]) ? null : Long.valueOf(Long.parseLong(dateStrList[1]));
                                param.endDateOfModifytime = "null".equals(dateStrList[2]) ? null : Long.parseLong(dateStrList[2]);
                            } else {
                                param.startDateOfModifytime = null;
                                param.endDateOfModifytime = null;
                            }
                        } else {
                            param.startDateOfModifytime = null;
                            param.endDateOfModifytime = null;
                        }
                    }
                }
            }
            // Every query carries an org relation, so even an unfiltered request is scoped to the
            // project or department.
            if (param.docOrgRelationParam == null) {
                param.docOrgRelationParam = buildDefaultRelationParam();
            }
        } else {
            param.docOrgRelationParam = buildDefaultRelationParam();
        }
        return param;
    }

    /**
     * Default scope is the current org for department lists (listType 2), otherwise the project by
     * ppid; child nodes are always included.
     */
    private DocPathEntity.DocOrgRelationParam buildDefaultRelationParam() {
        DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
        //部门资料
        if (listType == 2) {
            OrgInfo currentOrg = SessionCache.getInstance2().getCurrentOrg();
            docOrgRelationParam.nodeType = currentOrg.isProject() ? 4 : 1;//业务部门1，项目4
            docOrgRelationParam.nodeId = currentOrg.getId();
        } else {
            //项目资料 docOrgRelationParam
            docOrgRelationParam.nodeType = 5;//项目5
            docOrgRelationParam.nodeId = ppid != null ? ppid + "" : "";
        }
        docOrgRelationParam.containChild = true;//默认包含子资料
        return docOrgRelationParam;
    }

    /**
     * Requests the page after currentPage without changing it; the GetDwgFileListEvent handler
     * increments currentPage only when that page arrives.
     */
    private void loadNextPage() {
        GetDwgFileListJob job = null;
        if (listType == 1) {
            job = new GetDwgFileListJob(buildQueryParam(false, currentPage + 1));
        } else if (listType == 2) {
            job = new GetDwgFileListJob(buildQueryParam(true, currentPage + 1));
        }
        startJob(job);
    }

    /**
     * Returns the most recently created detail view, or null before any detail result has arrived.
     */
    public DocDetailView getDetailDialog() {
        return detailDialog;
    }

    /**
     * "查看文档详情其他信息"
     */
    @Override
    public void onDocDetailClick(GetDwgFileListEvent.DwgInfo dwgInfo) {
        // The result comes back through onEventMainThread(PdsDocEvent.GetDocDetailInfoResult).
        GetDocDetailInfoJob job = new GetDocDetailInfoJob(dwgInfo.docId);
        startJob(job);
    }

    /**
     * 网络回调方法，查看文档详情其他信息
     */
    public void onEventMainThread(PdsDocEvent.GetDocDetailInfoResult event) {
        // Hides the keyboard, then builds a new detail view over the activity's llyt_root layout,
        // which must be a RelativeLayout. Each result replaces the detailDialog reference.
        DensityUtils.hideSoftInput(getActivity());
        detailDialog = new DocDetailView(getActivity(), (RelativeLayout) getActivity().findViewById(R.id.llyt_root),
                event.docDetail);
        detailDialog.setShowTags(false);
        detailDialog.show();
    }

    @Override
    public void onFileStatusClick(int adapterType, GetDwgFileListEvent.DwgInfo dwgInfo, View v) {
        /**
         * 文档状态
         */
        String docID = dwgInfo.docId;
        String fileUUID = dwgInfo.fileUUID;
        String fileExt = dwgInfo.extension;
        // The status depends on the section (adapterType) as well as on the doc id and file uuid.
        DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.resolveDocStatus(adapterType, docID, fileUUID);
        //文档名称
        String projDocName;
        // The extension is appended only when getFileExtension finds none: "plan" with extension
        // dwg becomes "plan.dwg", while "plan.dwg" stays as it is.
        String extension = FileUtils.getFileExtension(dwgInfo.fileName);
        if (extension != null)
            projDocName = dwgInfo.fileName;
        else
            projDocName = dwgInfo.fileName + "." + fileExt;

        // A downloadable file goes through openOrDownload, which checks download permission first;
        // every other status goes to handleDownloadStatus together with the display name.
        if (docStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
            openOrDownload(adapterType, dwgInfo, v);
        } else {
            handleDownloadStatus(docStatus, docID, fileUUID, fileExt, projDocName);
        }
    }

    /**
     * 取消下载
     */
    @Override
    public void onCancelDownloadClick(GetDwgFileListEvent.DwgInfo dwgInfo, com.chad.library2.adapter.base.BaseViewHolder helper) {
        // The row is reset at once: the cancel button and progress view are hidden, and the status
        // icon returns to the download image. The task is deleted only if the manager still has a
        // record for this doc; otherwise the reset row is all that changes.
        if (helper != null) {
            helper.setVisibility(R.id.cancle_down_btn, View.GONE);
            helper.setImageResource(R.id.file_status_ic, R.drawable.download_alldoc_selector);
            helper.setVisibility(R.id.doew, View.GONE);
        }
        DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(dwgInfo.docId);
        if (downloadItem != null) {
            ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
        }
    }

    /**
     * The negative button opens the local copy as it is. The positive button downloads the server
     * version through startDownload, and on completion updateDownloadState moves serverUuid into
     * fileUUID.
     */
    private void showUpdateDialog(final GetDwgFileListEvent.DwgInfo dwgInfo, final View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("服务器存在最新版本图纸文件，是否更新？")
                .setNegativeButton("直接打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DrawingTool.openDwgFile(getActivity(), dwgInfo, listType, ppid);
                    }
                }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                startDownload(dwgInfo, view);
            }
        }).show();
    }

    /**
     * Deletes the local file by doc id and removes its row from the adapter; no negative button is
     * set, so dismissing the dialog keeps both.
     */
    private void showDeleteDialog(final GetDwgFileListEvent.DwgInfo dwgInfo, View view) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("服务器找不到对应文件，是否删除？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ProjDocDownloadMgr.Instance().deleteExistFile(dwgInfo.docId);
                        //删除adapter数据
                        dwgAdapter.removeDwgByDocId(dwgInfo.docId);
                    }
                }).show();
    }

    /**
     * 更新图纸：下载服务器上的最新版本
     */
    private void startDownload(final GetDwgFileListEvent.DwgInfo dwgInfo, final View view) {
        // Stops if the user lacks download permission for this drawing; allPathAuth comes from the
        // last successful list result.
        if (!AuthChecker.checkAuth(getActivity(), allPathAuth, dwgInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
            return;
        }
        ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
        //在数据库中查询是否有这条记录,依据docID
        ProjDocDownload dwgItem = projDocDownloadDao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(dwgInfo.docId)).unique();
        // A positive last-open time from the stored record is copied into dwgInfo, so the download
        // attributes built from it include that time.
        if (dwgItem != null) {
            if (dwgItem.getLastOpenTime() != null && dwgItem.getLastOpenTime() > 0) {
                dwgInfo.lastOpenTime = dwgItem.getLastOpenTime();
            }
        }
        //开始下载流程，taskId用来存储，当前下载的任务ID，唯一
        String taskId = ProjDocDownloadMgr.Instance().startDownload(DrawingTool.toProjDocAttr(dwgInfo));
        // A null task id means no download started, so the cancel button stays hidden. Otherwise
        // the button slides in over 300 ms, from 46dp right of its place back to its place.
        if (taskId != null) {
            ImageView canclBtn = (ImageView) view.findViewById(R.id.cancle_down_btn);
            canclBtn.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(canclBtn, "translationX",
                    new float[]{(float) DensityUtils.dp2px(getActivity(), 46f), 0f});
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * 在最近库和项目库里点击再打开
     */
    private void openOrDownload(int adapterType, GetDwgFileListEvent.DwgInfo dwgInfo, View view) {
        // FILE_EXIST opens the file at once. FILE_ENABLE_DOWNLOAD starts a download after the same
        // permission and last-open-time steps as startDownload. Any other status, such as
        // FILE_DOWNLOAD_ING, does nothing here.
        if (ProjDocUtils.resolveDocStatus(adapterType, dwgInfo.docId, dwgInfo.fileUUID) == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            //文件是存在可以直接打开
            DrawingTool.openDwgFile(getActivity(), dwgInfo, listType, ppid);
        } else {//文件不存在点击下载
            DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.resolveDocStatus(adapterType, dwgInfo.docId, dwgInfo.fileUUID);
            if (docStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                //判断是否有下载权限
                if (!AuthChecker.checkAuth(getActivity(), allPathAuth, dwgInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
                    return;
                }
                ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
                ProjDocDownload dwgItem = projDocDownloadDao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(dwgInfo.docId)).unique();
                if (dwgItem != null) {
                    if (dwgItem.getLastOpenTime() != null && dwgItem.getLastOpenTime() > 0) {
                        dwgInfo.lastOpenTime = dwgItem.getLastOpenTime();
                    }
                }
                String taskId = ProjDocDownloadMgr.Instance().startDownload(DrawingTool.toProjDocAttr(dwgInfo));
                if (taskId != null) {
                    ImageView canclBtn = (ImageView) view.findViewById(R.id.cancle_down_btn);
                    canclBtn.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(canclBtn, "translationX",
                            new float[]{(float) DensityUtils.dp2px(getActivity(), 46f), 0f});
                    animator.setDuration(300);
                    animator.start();
                }
            }
        }
    }


    /**
     * Applies one download-manager callback to every drawing row whose current download task
     * matches taskId. The loop does not stop at the first match, so a drawing listed in both the
     * recent and search sections has both rows updated.
     */
    private void updateDownloadState(String taskId, DownloadRecord.PROJ_DOC_STATUS state) {
        if (dwgAdapter == null || dwgAdapter.getData() == null || dwgAdapter.getData().isEmpty()) {
            return;
        }

        List<MultiItemEntity> data = (List<MultiItemEntity>) (List) dwgAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity multiItemEntity = (MultiItemEntity) data.get(i);
            if (multiItemEntity.getItemType() == 2) {
                DwgMenuAdapter.DwgEntity dwgEntity = (DwgMenuAdapter.DwgEntity) multiItemEntity;
                GetDwgFileListEvent.DwgInfo item = dwgEntity.dwgInfo;
                // Rows with no download record are skipped. Progress is read from the manager's
                // record, not from a callback argument.
                DownloadRecord.ProjDocDownloadItem docDownloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(item.docId);
                if (docDownloadItem == null)
                    continue;
                if (docDownloadItem.taskId.equals(taskId)) {
                    //替换
                    item.status = state;
                    item.progress = docDownloadItem.progress;
                    // Only a finished download at 100 percent clears the update mark. If the row
                    // was UPDATE and has a server uuid, that uuid becomes its file uuid. The
                    // cached update state is then removed, so onResume no longer rebuilds the row
                    // as outdated.
                    if (state == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST && (item.progress == 100)) {
                        if (item.updateStatus == GetDwgFileListEvent.UpdateStatus.UPDATE) {
                            //已经更新成功
                            if (!TextUtils.isEmpty(item.serverUuid)) {
                                item.fileUUID = item.serverUuid;//更新
                            }
                        }
                        item.updateStatus = GetDwgFileListEvent.UpdateStatus.NORMAL;
                        DrawingStateCache.getInstance().removeDwgState(docDownloadItem.DocID);
                    }
                    // Writes the same entity back at index i, so the adapter redraws that row.
                    dwgAdapter.setData(i, dwgEntity);
                }
            }
        }
    }

    // IProjDocDownloadObserver
    @Override
    public void OnStart(String taskId) {
        // Start and progress both show the row as downloading; stop shows it as stopped, failure
        // as failed and success as a present file.
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void onProgress(String taskId, int progress) {
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String taskId) {
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    @Override
    public void OnCancle(String taskId) {
        // A cancelled download returns the row to the downloadable state, not to a stopped one.
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
    }


    @Override
    public void onFailed(String taskId, String errorMessage) {
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
    }

    @Override
    public void onSuccess(String taskId) {
        updateDownloadState(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST);
    }

    @Override
    public void onDownloadCountChanged(int downloadCount) {

    }
}
