/*
 * Shows a project's documents in a pull-to-refresh list in one of two modes: an online mode that
 * pages through a server query, and a download mode that lists files already saved on the device.
 * In online mode the query object is built once from the fragment arguments and then reshaped by
 * each filter, an auto-refresh sends it through a background job, and the page comes back as an
 * event-bus callback. That callback either replaces or appends rows, depending on the refresh mode
 * stored just before the request. In download mode the rows are read from the local download table
 * instead, with no paging. In both modes the fragment observes the shared download manager and
 * updates the visible rows' download state; tapping a row's status icon starts, stops, restarts or
 * opens a download.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ProjDocPathAdapter;
import app.enums.DocAuthType;
import org.AuthChecker;
import org.ServiceLocator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.RecentSearchCache;
import app.permission.AppConfig;
import core.AppContext;
import app.compinfo.BVPhoneTool;
import app.compinfo.DocOpener;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;
import listener.OnItemClickListener;
import org.aspectj.runtime.reflect.Factory;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;
import app.userlog.DocLogGroup;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjDocEvent;
import com.selroria.bimview4phone.jobs.GetDocByDeptForlderJob;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.common.DownloadReceiver;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.database.ProjDocTag;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hosts three variants chosen by the static factory methods. It acts as the download-manager
 * observer, the adapter's status-click listener and the list's network-retry listener, so all
 * three kinds of callback land on this one instance.
 */
public class ProjDocFragment extends BVLazyLoadingFragment implements
        IProjDocDownloadObserver,
        ProjDocPathAdapter.ItemClickListener, BaseQuickAdapter.OnNetRetryListener {


    /**
     * Records which gesture started the current request, so the result handler knows whether to
     * reset the list or append to it; with PLV_DEFAULT, requestDocPage leaves the existing
     * pageInfo untouched and the result handler neither replaces nor appends rows.
     */
    private enum RefreshMode {
        PLV_DEFAULT,    //默认刷新
        PLV_PULL_DOWN,  //下拉刷新
        PLV_PULL_UP     //上滑刷新
    }

    /**
     * Shared by requestDocPage and the ProjDocRes handler; a response is interpreted by the mode
     * current when it arrives, not by the mode in force when its request was sent.
     */
    private RefreshMode refreshModeEnum = RefreshMode.PLV_DEFAULT;          //刷新模式

    /**
     * Fragment类型
     * IS_SINGLE_COMP单指定构件
     * IS_CURRENT_PROJ当前工程
     * IS_NODE节点
     */
    private static final int IS_SINGLE_COMP = 1;
    private static final int IS_CURRENT_PROJ = 2;
    private static final int IS_NODE = 3;

    /**
     * Every reload in this class goes through autoRefresh on this layout, which calls back into
     * onRefresh; anything that touches it must run after bindView.
     */
    private MaterialRefreshLayout refreshLayout;

    private ProjDocPathAdapter adapter;
    /**
     * The same list instance is handed to the adapter; refreshes and loadDownloadedDocs mutate it
     * in place, and updateItemStatus walks it by position to find rows on screen.
     */
    private List<DocPathEntity.PathDocInfo> docList;
    private RecyclerView projListView;
    private CircleBtn uploadButton;

    private int compType;
    /**
     * Comes only from newSingleCompInstance; when the query's relation types include 3, a copy
     * with the last tree path removed is sent instead of this object, so this original stays whole
     * for later filters.
     */
    private DocPathEntity.DocCompBindParam compBindParam; // 绑定信息

    /**
     * Replaced by the arguments, by applyFilter and by buildQueryParam; in download mode it is
     * also the local name filter applied on reload and on hidden-state changes.
     */
    private String searchKeyword = "";

    /**
     * Together with detailLoading, this keeps a second detail request from starting while one is
     * pending or its panel is animating; both are reset when the detail fails or the panel's
     * animation ends.
     */
    public String currentDocId = "";
    public boolean detailLoading = false;

    /**
     * Shown only after a failed load with no network, and never for a node instance; tapping it
     * opens the BIM screen.
     */
    private TextView offlineHintView; // 离线提示

    /**
     * Number of the last page loaded successfully. A load-more asks for pageIndex + 1 and
     * increments it only on success: after a refresh it is 1, the next load-more requests page 2,
     * and a successful reply sets it to 2.
     */
    private int pageIndex = 1;

    /**
     * Created lazily by the first buildQueryParam call and then mutated in place by every later
     * filter, so settings a new filter does not mention carry over.
     */
    private DocPathEntity.GetDocListParam docListParam;
    private DynamicGroupEvent.ProjDocConditionParam conditionParam;
    /**
     * The last successful server page; it supplies deptId and permission data when a row is opened
     * or downloaded, and it stays null in download mode because no server page is loaded there.
     */
    private DocPathEntity.DocInfoPage docInfoPage;

    /**
     * 单节点参数
     */
    private int nodeType; //节点类型
    private String nodeId; //节点ID
    private String nodeName; //节点名称
    /**
     * Filled only by newNodeInstance; when non-null, it restricts the query to these document ids.
     */
    private List<String> docIds; // 树节点的资料IDList

    public DocDetailView getDocDetailView() {
        return docDetailView;
    }

    private DocDetailView docDetailView;
    private LinearLayoutManager layoutManager;
    /**
     * False whenever no page has been loaded, so permission checks then fall back to each row's
     * own authStatuses.
     */
    private boolean allPathAuth;

    private BroadcastReceiver downloadReceiver;

    /**
     * Lets onStart register the download receiver once per fragment lifetime and lets onDestroy
     * unregister it only if it was registered.
     */
    private boolean receiverRegistered; //receiver is Registered

    /**
     * Registered in onCreate and unregistered in onDestroy, so it covers the whole fragment
     * lifetime, not just the visible period.
     */
    private DwgUpdateReceiver updateReceiver;
    private LocalBroadcastManager localBroadcastManager;


    /**
     * 下载模式
     */
    private boolean downloadMode;
    /**
     * Updated only in download mode; it lets onSuccess skip reloading the list while the fragment
     * is hidden.
     */
    private boolean hiddenState;


    private BVSearchActivity.GroupWrapper groupWrapper;

    /**
     * No node arguments are set, so onCreate reads nodeType as 0 and nodeId and nodeName as null
     * for this variant.
     */
    public static ProjDocFragment newSingleCompInstance(BVSearchActivity.GroupWrapper groupWrapper, String searchKeyword, DocPathEntity.DocCompBindParam handleInfo, DynamicGroupEvent.ProjDocConditionParam mProjDocConditionParam) {
        ProjDocFragment compDocFragment = new ProjDocFragment();
        Bundle args = new Bundle();
        args.putInt("is_single_comp", IS_SINGLE_COMP);
        args.putSerializable("handleinfo", handleInfo);
        args.putString("BVSearchActivity.keyword", searchKeyword);
        args.putSerializable("BVSearchActivity.DynamicGroupParam", groupWrapper);
        args.putSerializable("ProjDocFragment.projDocConditionParam", mProjDocConditionParam);
        compDocFragment.setArguments(args);
        return compDocFragment;
    }

    /**
     * No bind info or group wrapper is passed, so compBindParam stays null and the initial filter
     * carries only the keyword.
     */
    public static ProjDocFragment newDownloadInstance(String searchKeyword, DynamicGroupEvent.ProjDocConditionParam mProjDocConditionParam) {
        Bundle args = new Bundle();
        args.putInt("is_single_comp", IS_CURRENT_PROJ);
        args.putBoolean("ProjDocFragment.isDownload", true);
        args.putString("BVSearchActivity.keyword", searchKeyword);
        args.putSerializable("ProjDocFragment.projDocConditionParam", mProjDocConditionParam);
        ProjDocFragment compDocFragment = new ProjDocFragment();
        compDocFragment.setArguments(args);
        return compDocFragment;
    }

    /**
     * No condition param is passed, so onCreate substitutes a ProjDocConditionParam built from 0
     * and an empty name; project-based code paths then use ppid 0.
     */
    public static ProjDocFragment newNodeInstance(int nodeType, String nodeId, String nodeName, ArrayList<String> ids) {
        ProjDocFragment compDocFragment = new ProjDocFragment();
        Bundle args = new Bundle();
        args.putInt("is_single_comp", IS_NODE);

        args.putInt("ProjDocFragment.nodeType", nodeType);
        args.putString("ProjDocFragment.nodeId", nodeId);
        args.putString("ProjDocFragment.nodeName", nodeName);
        args.putStringArrayList("ProjDocActivity.docIds", ids);
        compDocFragment.setArguments(args);

        return compDocFragment;
    }

    /**
     * Invoked at the end of every ProjDocRes event, whether the load succeeded or failed, so a
     * caller waiting on a filter always hears back.
     */
    private BVSearchActivity.FinishListener filterFinishListener;

    public void setFilterFinishListener(BVSearchActivity.FinishListener filterFinishListener) {
        this.filterFinishListener = filterFinishListener;
    }

    /**
     * Overlays the new filter on the existing query and then auto-refreshes, which goes through
     * the pull-down path and so restarts at page 1; the view must already be created, or
     * refreshLayout is null.
     */
    public void applyFilter(List<Common.DynamicGroupParam> paramList, String searchKeyword) {
        this.searchKeyword = searchKeyword;

        Common.FilterParam filterParam = new Common.FilterParam();
        filterParam.searchKey = searchKeyword;
        filterParam.groupParamList = paramList;

        buildQueryParam(filterParam);
        refreshLayout.autoRefresh();
    }

    /**
     * The first call builds the base query (newest modification first, page 1 of 12, keyword as
     * docName, relation node and types); every call then overlays the given filter on that one
     * object.
     */
    private void buildQueryParam(Common.FilterParam filterParam) {
        // Only the first call enters here, and it reads compType, nodeId, conditionParam,
        // compBindParam and docIds, so onCreate must set them all from the arguments before
        // calling.
        if (this.docListParam == null) {
            DocPathEntity.GetDocListParam docListParam = new DocPathEntity.GetDocListParam();
            docListParam.sortColumn = "modifytime";
            docListParam.sortType = "desc";

            DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
            pageInfo.currentPage = 1;
            // The page size 12 must match requestDocPage and the fewer-than-12 end-of-list checks
            // in the result handler, or paging stops early or never stops.
            pageInfo.pageSize = 12;
            docListParam.pageInfo = pageInfo;

            docListParam.fileType = 1;
            docListParam.docName = TextUtils.isEmpty(searchKeyword) ? null : searchKeyword;

            DocPathEntity.DocOrgRelationParam docOrgRelation = new DocPathEntity.DocOrgRelationParam();
            if (compType == IS_NODE) {
                docOrgRelation.nodeType = nodeType;
                docOrgRelation.nodeId = nodeId;

                docListParam.relTypes = null;
            } else {
                // Non-node variants query the project as a relation node; conditionParam cannot be
                // null here because onCreate replaces a missing one with a default.
                docOrgRelation.nodeType = 5;
                docOrgRelation.nodeId = "" + conditionParam.ppid;

                docListParam.relTypes = Arrays.asList(2, 3, 4);
            }
            docOrgRelation.containChild = true;
            docListParam.docOrgRelationParam = docOrgRelation;

            if (compBindParam != null) {
                List<DocPathEntity.DocCompBindParam> compBindParams = new ArrayList<>();
                // For non-node variants relTypes is always [2, 3, 4], so this branch runs whenever
                // bind info exists; a path [A, B, C] is sent as [A, B], and treePaths must hold at
                // least one entry.
                if(docListParam.docOrgRelationParam.nodeType == 5 && docListParam.relTypes != null && docListParam.relTypes.contains(3)) {
                    // 去掉路径的最后一级
                    DocPathEntity.DocCompBindParam param = new DocPathEntity.DocCompBindParam();
                    List<String> treePaths = new ArrayList<>(compBindParam.treePaths);
                    treePaths.remove(treePaths.size() - 1);
                    param.handle = compBindParam.handle;
                    param.treePaths = treePaths;

                    compBindParams.add(param);
                } else {
                    compBindParams.add(compBindParam);
                }
                docListParam.docCompBindParams = compBindParams;
            }

            if(docIds != null) {
                docListParam.docIds = docIds;
            }

            this.docListParam = docListParam;
        }

        // Clears the keyword but leaves docName as it was; every caller shown here passes a
        // non-null filter.
        if (filterParam == null) {
            searchKeyword = "";
            return;
        }

        searchKeyword = filterParam.searchKey;
        // An empty keyword is sent as null, not as an empty string, so the name condition is
        // dropped from the query.
        docListParam.docName = TextUtils.isEmpty(searchKeyword) ? null : filterParam.searchKey;

        // With no group params, the earlier fileType, time ranges, relation and tags all stay as
        // they were.
        if (CollectionUtils.isEmpty(filterParam.groupParamList)) {
            return;
        }

        List<String> tagIdList = new ArrayList<>();

        for (Common.DynamicGroupParam param :  filterParam.groupParamList) {
            if (param == null) continue;

            if (param.type.intValue() == 1001) { // 文件类型
                try {
                    // A key that is not a number is caught and only logged, leaving the previous
                    // fileType in place.
                    docListParam.fileType = Integer.parseInt(param.value.key);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (param.type.intValue() == 405) { // 标签
                if(!TextUtils.isEmpty(param.value.key)) {
                    tagIdList.add(param.value.key);
                }
            } else if (param.type.intValue() == 10001) { // 修改时间
                // The key is split on '#' and must have three parts, the second and third being
                // the start and end values, where a literal "null" leaves that side open;
                // "x#100#null" gives start 100 and no end, and any other part count clears both.
                String[] timeStrs = param.value.key.split("#");
                if (timeStrs.length == 3) {
                    docListParam.startDateOfModifytime = "null".equals(timeStrs[1]) ? null : Long.valueOf(Long.parseLong(timeStrs[1]));
                    docListParam.endDateOfModifytime = "null".equals(timeStrs[2]) ? null : Long.valueOf(Long.parseLong(timeStrs[2]));
                } else {
                    docListParam.startDateOfModifytime = null;
                    docListParam.endDateOfModifytime = null;
                }
            } else if (param.type.intValue() == 10002) { // 编制时间
                // Same three-part '#' format as the modification-time filter, applied to the
                // compile-time range.
                String[] timeStrs = param.value.key.split("#");
                if (timeStrs.length == 3) {
                    docListParam.startDateOfWeavetime = "null".equals(timeStrs[1]) ? null : Long.valueOf(Long.parseLong(timeStrs[1]));
                    docListParam.endDateOfWeavetime = "null".equals(timeStrs[2]) ? null : Long.valueOf(Long.parseLong(timeStrs[2]));
                } else {
                    docListParam.startDateOfWeavetime = null;
                    docListParam.endDateOfWeavetime = null;
                }
            } else if (param.type.intValue() == 1003) { // 资料分类类型
                docListParam.compGroupIds = null;

                // A key such as "3-0" narrows relTypes to [3] and resets the relation to the
                // project with containChild true; "1-0" gives [1] with containChild false, since
                // only 2 through 5 include children.
                String[] typeIntStrs = param.value.key.split("-");
                if(typeIntStrs.length == 2) {
                    int relType1 = Integer.parseInt(typeIntStrs[0]);
                    Integer.parseInt(typeIntStrs[1]);
                    docListParam.relTypes = Collections.singletonList(relType1);

                    DocPathEntity.DocOrgRelationParam docOrgRelation = new DocPathEntity.DocOrgRelationParam();
                    docOrgRelation.nodeType = 5;
                    docOrgRelation.nodeId = "" + conditionParam.ppid;
                    docOrgRelation.containChild = relType1 >= 2 && relType1 <= 5;
                    docListParam.docOrgRelationParam = docOrgRelation;
                } else {
                    // A key without a dash restores the default relation types for this variant
                    // and forces containChild true, while keeping the current relation node.
                    if (compType == IS_NODE) {
                        docListParam.relTypes = null;
                    } else {
                        docListParam.relTypes = Arrays.asList(2, 3, 4);
                    }
                    docListParam.docOrgRelationParam.containChild = true;
                }
                // Bind params are recomputed because relTypes may have just changed; the last tree
                // path is dropped only while 3 is among the types, and an empty list is sent as
                // null.
                List<DocPathEntity.DocCompBindParam> compBindParams = new ArrayList<>();
                if(compBindParam != null && docListParam.docOrgRelationParam.nodeType == 5 && docListParam.relTypes != null && docListParam.relTypes.contains(3)) {
                    DocPathEntity.DocCompBindParam bindParam = new DocPathEntity.DocCompBindParam();
                    List<String> treePaths = new ArrayList<>(compBindParam.treePaths);
                    treePaths.remove(treePaths.size() - 1);
                    bindParam.handle = compBindParam.handle;
                    bindParam.treePaths = treePaths;

                    compBindParams.add(bindParam);
                } else if (compBindParam != null) {
                    compBindParams.add(compBindParam);
                }
                docListParam.docCompBindParams = compBindParams.isEmpty() ? null : compBindParams;
            }
        }

        // Tags are gathered from every tag entry in this call and replace earlier tags; none gives
        // null, which drops the tag condition.
        docListParam.tagIdList = !CollectionUtils.isEmpty(tagIdList) ? tagIdList : null;
    }

    // 网络重试加载
    @Override
    public void onNetRetry() {
        // Called from the error view set up in the result handler, and it reloads through the
        // normal pull-down path.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (downloadMode) {
            hiddenState = hidden;
            AppContext.getMainHandler().postDelayed(() -> handleVisibilityChange(hidden), 300);
        }
    }

    private void handleVisibilityChange(boolean hidden) {
        if (!hidden) {
            loadDownloadedDocs(searchKeyword);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjDocDownloadMgr.Instance().addObserver(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        updateReceiver = new DwgUpdateReceiver();
        localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter("dwg_file_update_notify"));

        // Cleared here so that onResume does not trigger a second refresh on top of the initial
        // load.
        AppConfig.getInstance().needRefreshDoc = false;

        Bundle args = getArguments();
        if (args != null) {
            compType = args.getInt("is_single_comp");
            compBindParam = (DocPathEntity.DocCompBindParam) args.getSerializable("handleinfo");

            this.conditionParam = (DynamicGroupEvent.ProjDocConditionParam) args.getSerializable("ProjDocFragment.projDocConditionParam");
            if (this.conditionParam == null) {
                this.conditionParam = new DynamicGroupEvent.ProjDocConditionParam(0, "");
            }

            docIds = args.getStringArrayList("ProjDocActivity.docIds");
            searchKeyword = args.getString("BVSearchActivity.keyword");
            groupWrapper = (BVSearchActivity.GroupWrapper) args.getSerializable("BVSearchActivity.DynamicGroupParam");

            nodeType = args.getInt("ProjDocFragment.nodeType");
            nodeId = args.getString("ProjDocFragment.nodeId");
            nodeName = args.getString("ProjDocFragment.nodeName");

            downloadMode = args.getBoolean("ProjDocFragment.isDownload", false);
        }

        Common.FilterParam filterParam = new Common.FilterParam();
        filterParam.searchKey = searchKeyword;
        // Without a group wrapper an empty list is passed, so buildQueryParam applies only the
        // keyword and returns.
        filterParam.groupParamList = groupWrapper == null ? new ArrayList<Common.DynamicGroupParam>() : groupWrapper.groups;
        buildQueryParam(filterParam);
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_proj_doc_list, container, false);
        initDownloadState();
        bindView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the top only when some other screen has set needRefreshDoc; the flag is
        // cleared afterwards so the reload happens once, and the null check covers a resume before
        // the view exists.
        if (refreshLayout != null && AppConfig.getInstance().needRefreshDoc) {
            layoutManager.scrollToPosition(0);
            refreshLayout.autoRefresh();
            AppConfig.getInstance().needRefreshDoc = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver from onCreate, and then the system receiver from onStart,
        // only if it was registered; the flag is cleared first and any unregister exception is
        // just logged.
        localBroadcastManager.unregisterReceiver(updateReceiver);

        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                requireActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    private void initDownloadState() {
        // Uses conditionParam.ppid, which is never null after onCreate, both as a recent-search
        // key and to load the download records for that project.
        RecentSearchCache.getInstance().getRecentKeywords().add("" + conditionParam.ppid);
        ProjDocDownloadMgr.Instance().initDownloadRecord((long) conditionParam.ppid.intValue());
    }

    private void bindView(View rootView) {
        uploadButton = (CircleBtn) rootView.findViewById(R.id.cbtn_up_doc);
        refreshLayout = rootView.findViewById(R.id.mrl_proj);
        projListView = (RecyclerView) rootView.findViewById(R.id.rv_proj_list);
        offlineHintView = (TextView) rootView.findViewById(R.id.tv_doc_offline);
    }

    private void initView() {
        // docList is created only when the view is built, so list-based code such as
        // updateItemStatus needs the view to exist.
        docList = new ArrayList<>();
        adapter = new ProjDocPathAdapter(R.layout.download_doc_list_item, docList, downloadMode);
        adapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(requireActivity());
        projListView.setLayoutManager(layoutManager);
        projListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 没有文件可用
                if(docList == null || docList.isEmpty()) return;

                collectLog(conditionParam.ppid, 3);
                // docInfoPage is null in download mode, so the document is opened with no
                // department id and allPathAuth false.
                DocOpener.openDocInDept(requireActivity(), DocOpener.toBvDocInfo(docList.get(position), docInfoPage, allPathAuth), docInfoPage == null ? null : docInfoPage.deptId);
            }

        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The local reload is synchronous, so the spinner is closed after a fixed 200 ms
                // rather than on a result event.
                if (downloadMode) {
                    loadDownloadedDocs(searchKeyword);
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                        }
                    }, 200);
                } else {
                    refreshModeEnum = RefreshMode.PLV_PULL_DOWN;
                    requestDocPage();
                }
            }
        });


        // Download mode lists everything from the table at once, so load-more is turned off;
        // online mode fetches the next page through the PLV_PULL_UP path.
        if (downloadMode) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setAutoLoadMoreSize(4);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                @Override
                public void onLoadMoreRequested() {
                    refreshModeEnum = RefreshMode.PLV_PULL_UP;
                    requestDocPage();
                }

            });
        }

        uploadButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the upload screen's extras from the host activity's own intent; when it
                // carries no "projinfo", each value is copied one by one from the host's matching
                // extras instead.
                Intent intent = new Intent(requireActivity(), UpLoadDocActivity.class);
                intent.putExtra("type_key", 2);
                intent.putExtra("type_key_on_new_intent", 1);
                List<GraphDefine.CompInfo> selectComps = new ArrayList<>();
                selectComps.add((GraphDefine.CompInfo) requireActivity().getIntent().getSerializableExtra("compinfo"));
                intent.putExtra("comp", (Serializable) selectComps);
                ProjInfo projInfo = (ProjInfo) requireActivity().getIntent().getSerializableExtra("projinfo");
                if (projInfo != null) {
                    intent.putExtra("proj", projInfo);
                    intent.putExtra("com.luban.ProjNavigationActivity.subtype", projInfo.subType);
                    intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
                    intent.putExtra("proj_ducid", projInfo.productId);
                } else {
                    intent.putExtra("com.luban.ProjNavigationActivity.subtype", requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype"));
                    intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid"));
                    intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                }
                intent.putExtra("hasInitData", 1);
                intent.putExtra("com.luban.entertype", requireActivity().getIntent().getIntExtra("com.luban.entertype", -1));
                intent.putExtra("enter_type", 1);
                requireActivity().startActivity(intent);
            }
        });

        adapter.setDetailClickListener(new ProjDocPathAdapter.DetailClickListener() {
            @Override
            public void onDetailClick(String docId, DocPathEntity.PathDocInfo projDocInfo) {
                // Repeated taps on the same document, or any tap while a detail is loading, are
                // dropped; the result arrives in the GetDocDetailInfoResult handler.
                if (!currentDocId.equals(docId) && !detailLoading) {
                    currentDocId = docId;
                    loadDocDetail(docId);
                }
            }
        });

        offlineHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no BIM service nothing happens; without a project name the screen opens
                // with the mode value 1 and no name, otherwise with mode 2 and the name.
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null) {
                    if (TextUtils.isEmpty(conditionParam.projName)) {
                        bimService.startBimActivity(requireActivity(), 1, 0, null);
                    } else {
                        bimService.startBimActivity(requireActivity(), 2, 0, conditionParam.projName);
                    }
                }
            }
        });
    }

    private void loadDocDetail(String docId) {
        GetDocDetailInfoJob job = new GetDocDetailInfoJob(docId);
        startJob(job);
    }

    /**
     * The detail panel is attached to the host activity's pro_navigation layout, and show()
     * decides detailLoading; false means it did not appear, so the state is reset and an error
     * toast is shown.
     */
    public void onEventMainThread(PdsDocEvent.GetDocDetailInfoResult result){
        if (result.isSucc) {
            DensityUtils.hideSoftInput(requireActivity());
            docDetailView = new DocDetailView(requireActivity(), (RelativeLayout)requireActivity().findViewById(R.id.pro_navigation), result.docDetail);
            detailLoading = docDetailView.show();
            docDetailView.setAnimaEndListener(new DocDetailView.OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    detailLoading = false;
                    currentDocId = "";
                }
            });

            if (!detailLoading) {
                currentDocId = "";
                Toast.makeText(getContext(), "获取资料详情失败", Toast.LENGTH_LONG).show();
            }
        } else {
            currentDocId = "";
            showToast("获取资料详情失败");
        }
    }

    // 拉取一页数据
    private void requestDocPage() {
        if (refreshModeEnum == RefreshMode.PLV_PULL_DOWN) {
            DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
            pageInfo.currentPage = 1;
            pageInfo.pageSize = 12;
            docListParam.pageInfo = pageInfo;
        } else if (refreshModeEnum == RefreshMode.PLV_PULL_UP) {
            DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
            pageInfo.currentPage = pageIndex + 1;
            pageInfo.pageSize = 12;
            docListParam.pageInfo = pageInfo;
        }

        // The job's reply comes back as the ProjDocRes event handled below, so this method returns
        // before any data arrives.
        GetDocByDeptForlderJob job = new GetDocByDeptForlderJob(docListParam, false);
        startJob(job);
    }

    public void onEventMainThread(final GetProjDocEvent.ProjDocRes result) {
        // Closes the spinner for every reply, success or failure, before the list is touched.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            docInfoPage = result.docInfoPage;
            // Saved for row taps and downloads, which need the page's department and permission
            // data.
            allPathAuth = docInfoPage != null && docInfoPage.allPathAuth;

            offlineHintView.setVisibility(View.GONE);
            adapter.clearErrorMsg();
            uploadButton.setVisibility(compType == IS_NODE ? View.GONE : View.VISIBLE);

            if (refreshModeEnum == RefreshMode.PLV_PULL_DOWN) { // 刷新
                // Pull-down restarts paging and discards all rows before adding this page.
                pageIndex = 1;
                docList.clear();
                adapter.setSearchKeyword(searchKeyword);

                if (result.docInfoPage.docInfoList == null || result.docInfoPage.docInfoList.isEmpty()) {
                    adapter.setNewData(null);
                    adapter.setErrorMsg(requireActivity(), R.drawable.hint_content_empty, "没有搜索到资料", null);
                } else {
                    docList.addAll(result.docInfoPage.docInfoList);
                    adapter.setNewData(docList);
                }

                // A first page with fewer than 12 rows means no later page exists; for example, 7
                // rows end paging right away.
                if(docList.size() < 12) {
                    adapter.loadMoreEnd();
                }
            } else if (refreshModeEnum == RefreshMode.PLV_PULL_UP) { // 加载更多
                // The counter advances only on a successful load-more, so a failed one leaves it
                // unchanged and the next attempt asks for the same page.
                pageIndex += 1;
                adapter.loadMoreComplete();

                if (result.docInfoPage.docInfoList != null && !result.docInfoPage.docInfoList.isEmpty()) {
                    adapter.addData(result.docInfoPage.docInfoList);
                }

                // A short or missing page ends load-more; a full page of 12 leaves it open for
                // another request.
                if(result.docInfoPage.docInfoList == null || result.docInfoPage.docInfoList.size() < 12) {
                    adapter.loadMoreEnd();
                }
            }

        } else {
            // Network type -1 is treated as offline, and then the hint is shown, except for node
            // instances.
            if(compType != IS_NODE && NetworkUtil2.getNetworkType(requireActivity()) == -1) {
                offlineHintView.setVisibility(View.VISIBLE);
            } else {
                offlineHintView.setVisibility(View.GONE);
            }

            // INVISIBLE hides the upload button but keeps its space in the layout.
            uploadButton.setVisibility(View.INVISIBLE);
            // Replies already handled elsewhere get no further message here.
            if (!result.isExceptionHandled) {
                if (result.errCode == 1005) {
                    // 当前账号无本工程的权限 或者 工程不存在
                    String msg = result.errMsg;
                    // The server's message is used when present; otherwise the fixed permission
                    // text is shown.
                    msg = (msg != null && !msg.isEmpty()) ? result.errMsg : "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                    showErrorMsg(msg);
                } else  {
                    // A failed refresh on an empty list shows an error view that retries through
                    // onNetRetry; if rows exist they are kept and only a toast appears.
                    if (refreshModeEnum == RefreshMode.PLV_PULL_DOWN) {
                        if (docList.isEmpty()) {
                            adapter.setErrorMsg(requireActivity(), R.drawable.hint_net_error, result.errMsg, this);
                        } else {
                            ((BaseActivity) requireActivity()).showToast(result.errMsg);
                        }
                    } else if (refreshModeEnum == RefreshMode.PLV_PULL_UP) {
                        ((BaseActivity) requireActivity()).showToast(result.errMsg);
                        // Marks load-more as failed so it can be retried; pageIndex is unchanged,
                        // so the retry asks for the same page.
                        adapter.loadMoreFail();
                    }
                }
            }
        }

        if (filterFinishListener != null) {
            filterFinishListener.onFinish();
        }
    }


    private void showErrorMsg(String errMsg) {
        // With rows on screen the error is a toast, so the rows stay visible; with none it
        // replaces the list with an error view that has no retry.
        if(!docList.isEmpty()) {
            Toast.makeText(requireActivity(), errMsg, Toast.LENGTH_SHORT).show();
        } else {
            adapter.setErrorMsg(requireActivity(), R.drawable.hint_data_empty, errMsg, null);
        }
    }

    @Override
    public void OnStart(String taskID) {
        // Start and progress both map to the downloading state; the actual percentage is read from
        // the manager inside updateItemStatus.
        updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void onProgress(String taskID, int progress) {
        updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String taskID) {
        // A stopped task moves its row to the stopped state, which a later status tap restarts.
        updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    @Override
    public void OnCancle(String taskID) {
    }

    @Override
    public void onFailed(String taskID, String reason) {
        // Only this exact reason string is treated as a user refusal: the task is deleted, the row
        // returns to downloadable, and every row is rebound.
        if (reason!= null && reason.compareTo("Non Wify Network User Cancled Download")==0){
            ProjDocDownloadMgr.Instance().deleteDownload(taskID);
            updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
            adapter.notifyDataSetChanged();
        } else {
            updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
        }
    }

    @Override
    public void onSuccess(String taskID) {
        // In download mode a finished file appears by reloading the whole local list, skipped
        // while hidden; online, only the matching visible row is marked as present.
        if (downloadMode) {
            if (!hiddenState) {
                loadDownloadedDocs(searchKeyword);
            }
        } else {
            updateItemStatus(taskID, DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST);
        }
    }

    @Override
    public void onDownloadCountChanged(int count) {
    }

    /**
     * 用户点击状态
     * status的状态有四种：
     * 1. 可以下载  -->  点击可立即下载
     * 2. 下载失败或已停止 -->  点击可重新下载
     * 3. 下载中  -->  点击可停止
     * 4. 已下载  -->  点击可打开
     */
    @Override
    public void onFileStatusClick(DocPathEntity.PathDocInfo projDocInfo, ImageView ivGifDown) {
        String docID = projDocInfo.docid;
        String fileUUID = projDocInfo.fileUuid;
        String fileExt = projDocInfo.suffix;
        String projDocName;
        // If the name has no extension, the suffix is appended, so "plan" with suffix "pdf"
        // becomes "plan.pdf"; this name is used to find the local file.
        if (FileUtils.getExtension(projDocInfo.docName) != null) {
            projDocName = projDocInfo.docName;
        } else {
            projDocName = projDocInfo.docName + "." + fileExt;
        }

        DownloadRecord.PROJ_DOC_STATUS docDownloadStatus;
        // DWG files get their status from the file uuid through resolveDocStatus, while other
        // files are looked up by document id alone.
        if (BVPhoneTool.isDwgFile(projDocInfo.suffix)) {
            docDownloadStatus = ProjDocUtils.resolveDocStatus(1, projDocInfo.docid, projDocInfo.fileUuid);
        } else {
            docDownloadStatus = ProjDocUtils.getDocDownloadStatus(projDocInfo.docid);
        }

        if (docDownloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
            //文件未下载
            if(!AuthChecker.checkAuth(requireActivity(), allPathAuth, projDocInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
                return;
            }

            // 开始下载
            DownloadRecord.ProjDocAttr projDocAttr = buildDownloadAttr(projDocInfo);
            String taskID = ProjDocDownloadMgr.Instance().startDownload(projDocAttr);
            collectLog(conditionParam.ppid, 1);
            // A null task id means no download started, so the sliding icon is not shown.
            if (taskID != null) {
                ivGifDown.setVisibility(View.VISIBLE);
                // The icon slides in from 46 dp to the right of its place over 300 ms.
                ObjectAnimator.ofFloat(ivGifDown, "translationX", DensityUtils.dp2px(requireActivity(), 46.0F), 0.0F).setDuration(300).start();
            }
        } else if (docDownloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) { //下载中
            //停止下载
            DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
            ProjDocDownloadMgr.Instance().stopDownload(item.taskId);
        } else if (docDownloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || docDownloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) { //下载失败或暂停
            //重新启动下载
            DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
            ProjDocDownloadMgr.Instance().restartDownload(item.taskId);
        } else if (docDownloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) { //文件已经下载完成
            String docLocalName = ProjDocUtils.getFilePath(fileUUID, projDocName);
            //尝试打开文件
            boolean success = ProjDocUtils.openFile(docLocalName, requireActivity());
            if (!success) {
                docLocalName = ProjDocUtils.getFilePath(fileUUID, projDocName + "." + fileExt);
                success = ProjDocUtils.openFile(docLocalName, requireActivity());
            }
            if (!success) {
                // When neither path opens, the download record for this file uuid is deleted and
                // the list reloaded, so the row no longer shows as downloaded.
                Toast.makeText(requireActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                //找不到文件时删除数据库记录并刷新

                ProjDocDownload query = (ProjDocDownload) BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder()
                        .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID)).unique();
                if (query != null) {
                    BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(query);
                }

                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 更新可见区域内的某个Item状态
     */
    protected void updateItemStatus(String taskID, DownloadRecord.PROJ_DOC_STATUS itemStatus) {
        int index = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < docList.size(); i++) {
            DocPathEntity.PathDocInfo item = docList.get(i);
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(item.docid);
            if (downloadItem==null){
                continue;
            }
            if (downloadItem.taskId.equals(taskID)) {
                View childView = projListView.getChildAt(i - index);
                if (childView != null) {
                    BaseViewHolder holder = (BaseViewHolder) projListView.getChildViewHolder(childView);
                    adapter.updateDownloadState(holder, itemStatus, downloadItem.progress);
                    // A finished download also hides the row's cancel control.
                    if (itemStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                        holder.setVisibility(R.id.cancle_down_btn, View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 组装下载所需属性
     */
    private DownloadRecord.ProjDocAttr buildDownloadAttr(DocPathEntity.PathDocInfo docInfo) {
        int ppid;
        String projName;
        if (compType == IS_NODE && nodeType == 5) {
            ppid = TextUtils.isDigitsOnly(nodeId) ?
                    Integer.parseInt(nodeId) : 0;
            projName = nodeName;
        } else {
            ppid = conditionParam.ppid;
            projName = conditionParam.projName;
        }
        return AuthChecker.toProjDocAttr(docInfo, docInfoPage, ppid, projName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 已注册时不再重复注册，避免旧的receiver无法注销
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        downloadReceiver = new DownloadReceiver(3, conditionParam.ppid.intValue());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.luban.download");
        requireActivity().registerReceiver(downloadReceiver, filter);
    }

    /*
    * 加载已下载资料
    * */
    private void loadDownloadedDocs(String keyword) {
        // 获取数据库数据
        List<ProjDocDownload> projDocDownloadList = BVPhoneDBHelper
                .getInstance().getProjDocDownloadDao().queryBuilder()
                .where(ProjDocDownloadDao.Properties.FileStatus.eq(DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST.value() + ""))
                .where(ProjDocDownloadDao.Properties.ProjID.eq(conditionParam.ppid))
                .orderDesc(ProjDocDownloadDao.Properties.CompletedTime)
                .list();

        docList.clear();
        if (!CollectionUtils.isEmpty(projDocDownloadList)) {
            adapter.clearErrorMsg();
            // 查询指定工程的资料
            List<DocPathEntity.PathDocInfo> projDocInfoList = new ArrayList<>(this.toPathDocInfos(projDocDownloadList));

            // 筛选出名字包含关键字的资料
            for (DocPathEntity.PathDocInfo projDocInfo : projDocInfoList) {
                boolean isSearchMode = !TextUtils.isEmpty(keyword);
                String fileFullName = String.format("%s.%s", projDocInfo.docName, projDocInfo.suffix);
                if(isSearchMode) {
                    String _fileFullName = fileFullName.toLowerCase();
                    String _keyword = keyword.toLowerCase();
                    if (!_fileFullName.contains(_keyword)) {
                        continue;
                    }
                }

                docList.add(projDocInfo);
            }

            if (!CollectionUtils.isEmpty(docList)) {
                adapter.setSearchKeyword(keyword);
                adapter.setNewData(docList);
            } else {
                adapter.setNewData(null);
                adapter.setErrorMsg(requireActivity(), R.drawable.hint_content_empty,
                        "没有搜索到已下载资料", null);
            }
        } else {
            adapter.setNewData(null);
            adapter.setErrorMsg(requireActivity(), R.drawable.hint_content_empty,
                    "没有已下载资料", null);
        }
    }

    /**
     * Turns each stored download record into a list row; tags keep only their names and the stored
     * times are parsed by DateUtils, so rows from the table can be shown by the same adapter as
     * server rows.
     */
    private List<DocPathEntity.PathDocInfo> toPathDocInfos(List<ProjDocDownload> projDocTempList) {
        List<DocPathEntity.PathDocInfo> newProjDocInfoList = new ArrayList<>();
        for (ProjDocDownload projDocTemp : projDocTempList) {
            DocPathEntity.PathDocInfo projDocInfo = new DocPathEntity.PathDocInfo();
            projDocInfo.suffix = projDocTemp.getFileExt();
            projDocInfo.docName = projDocTemp.getFileName();
            List<ProjDocTag> projDocTagList = projDocTemp.getProjDocTagList();

            List<com.selroria.mylubancommon.events.GetProjDocEvent.DocTag> tagInfoList = new ArrayList<>();
            if (projDocTagList != null && !projDocTagList.isEmpty()) {
                for (ProjDocTag projDocTag : projDocTagList) {
                    String tagName = projDocTag.getProjdoc_tag().getTagName();
                    com.selroria.mylubancommon.events.GetProjDocEvent.DocTag docTag = new com.selroria.mylubancommon.events.GetProjDocEvent.DocTag();
                    docTag.tagName = tagName;
                    tagInfoList.add(docTag);
                }
            }
            projDocInfo.tagInfoList = tagInfoList;
            projDocInfo.fileSize = projDocTemp.getFileSize();
            projDocInfo.fileUuid = projDocTemp.getFileUUID();
            projDocInfo.updater = projDocTemp.getUpdatePerson();
            projDocInfo.updateTime = DateUtils.parseDateTime(projDocTemp.getUpdateTime());
            projDocInfo.docType = projDocTemp.getDocType();
            projDocInfo.docid = projDocTemp.getDocID();
            projDocInfo.weaveTime = DateUtils.parseDateTime(projDocTemp.getCompileTime());
            projDocInfo.relType = projDocTemp.getRelateInfo();
            projDocInfo.thumbnailUuid = projDocTemp.getThumbnailUuid();
            projDocInfo.nodeId = projDocTemp.getNodeId();
            projDocInfo.nodeType = projDocTemp.getNodeType();

            newProjDocInfoList.add(projDocInfo);
        }
        return newProjDocInfoList;
    }

    /**
     * Public entry for other screens to reload the current mode through the same refresh path.
     */
    public void refreshList() {
        refreshLayout.autoRefresh();
    }

    // collectLog 的切面日志连接点
    private static JoinPoint.StaticPart collectLogJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("ProjDocFragment.java", ProjDocFragment.class);
        collectLogJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.ProjDocFragment", "int:int", "ppid:type", "", "void"),
                926);
    }

    /**
     * Wraps the fragment and both arguments into a join point and hands it to DocLogGroup with the
     * same values; callers pass type 3 when a row is opened and 1 when a download starts.
     */
    private void collectLog(int ppid, int type) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, Conversions.intObject(ppid), Conversions.intObject(type));
        DocLogGroup.getInstance().logDownloadDoc(joinPoint, ppid, type);
    }

    static {
        initJoinPoints();
    }

    //接收资料更新
    class DwgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dwg_file_update_notify")) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

}
