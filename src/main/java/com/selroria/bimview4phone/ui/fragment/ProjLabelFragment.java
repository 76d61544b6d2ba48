/*
 * Lists a project's or organization's document folders and paged documents, including label and
 * keyword search results. The user can open folders, go back up, view details, upload, and
 * download or open files. Folder-tree and document-page requests run as background jobs, and their
 * results come back as events to the onEventMainThread handlers, which rebuild the shared item
 * stacks and pass them to the DocPathAdapter. Navigation lives in parallel stacks: opening a
 * folder pushes its node, its title and a snapshot of the previous list, and going up or tapping a
 * breadcrumb pops them together. The fragment also observes the download manager and a local
 * broadcast, so row status and list content follow file changes.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.cache.SessionCache;

import org.aspectj.runtime.reflect.Factory;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjDocEvent;
import com.selroria.bimview4phone.events.ProLabelEvent;
import com.selroria.bimview4phone.jobs.GetDocByDeptForlderJob;
import com.selroria.bimview4phone.jobs.GetDocPathListJob;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.ProjDocActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.DocDetailView;
import com.selroria.mylubancommon.ui.view.HorizontalListView;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;
import com.path.android.jobqueue.TagConstraint;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import app.userlog.DocLogGroup;

import app.adapter3.DocPathAdapter;
import app.adapter3.FolderTitleAdapter;

import util.CollectionUtils;
import app.util.ProjDocUtils;
import app.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.compinfo.BVPhoneTool;
import app.compinfo.DocOpener;
import core.AppContext;
import app.enums.DocAuthType;
import listener.OnItemClickListener;
import app.permission.AppConfig;
import org.AuthChecker;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;

/**
 * [项目资料标签查询结果列表]
 */
public class ProjLabelFragment extends BVLazyLoadingFragment
        implements BaseQuickAdapter.OnNetRetryListener, IProjDocDownloadObserver,
        DocPathAdapter.FileStatusClickListener {

    /**
     * True when the list shows search results instead of the plain folder tree; with labelMix it
     * decides whether a root-level refresh loads document pages or the tree.
     */
    private boolean isSearches = false;
    /**
     * Read from the arguments as an int and widened; stays -1 when no arguments exist. Used, as a
     * string, as the scope node id whenever the fragment is not opened from the main page.
     */
    private long ppid = -1L;
    /**
     * Only the offline hint reads this; an empty name makes it open the BIM activity in mode 1,
     * otherwise in mode 2 with the name.
     */
    private String projName;
    /**
     * True while browsing inside a folder; refresh and load-more then page the documents of the
     * folder on top of folderHistory.
     */
    private boolean searchDocByFd = false;

    /**
     * Recomputed by every document request; true only for a keyword-only search, and then a
     * refresh result also brings matching folders into the list.
     */
    private boolean keywordSearch = false;
    private String keyword = "";
    /**
     * 1 for a refresh, 2 for load-more, 0 before any request; the document result handler reads it
     * to choose between replacing and appending the list.
     */
    private int requestMode = 0;
    /**
     * Whether the last applied filter has an active group condition; a non-empty keyword counts as
     * a keyword-only search only while this is false.
     */
    private boolean hasFilter;
    protected TextView offlineHint;

    private TypeConversionListener typeConversionListener;
    private ProjLabelFragment fragmentInstance;

    /**
     * Doc id of the last detail request; repeated clicks on the same document are ignored until it
     * is reset after a failure or when the detail animation ends.
     */
    public String lastDocId = "";
    /**
     * Mirrors the return value of DocDetailView.show() and is cleared by the view's animation-end
     * callback.
     */
    public boolean detailShowing = false;
    private DocDetailView docDetailView;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Built over currentItems itself, so changing currentItems changes the data the adapter holds
     * even before setData is called.
     */
    private DocPathAdapter listAdapter;
    private RvWrapContentLinearLayoutManager layoutManager;
    private CircleBtn uploadButton;

    private LinearLayout titleLayout;
    private HorizontalListView titleListView;
    private TextView backRootView;
    private FolderTitleAdapter titleAdapter;

    /**
     * One snapshot of the shown list per opened folder level, pushed on entering a folder and
     * popped on leaving it; its size is the current folder depth.
     */
    private Stack<Stack<MultiItemEntity>> itemHistory;
    /**
     * rootItems is the root-level list that the back-to-root view restores without a request;
     * currentItems is the list on screen, shared with the adapter.
     */
    private Stack<MultiItemEntity> rootItems, currentItems;

    /**
     * Opened folder nodes, with the current folder on top; refresh and load-more read its pathId
     * while searchDocByFd is set, and upload checks its permissions.
     */
    private Stack<DocPathEntity.DocPathTreeBaseResult> folderHistory;

    /**
     * Taken from the host activity's intent and may be null; upload and download then fall back to
     * the intent extras or to department attributes.
     */
    private ProjInfo projInfo;

    /*    获取资料的翻页处理 */
    private int currentPage = 1;
    private String labelValue;
    private String labelName;
    private boolean labelMix = false;
    /**
     * Group conditions from the arguments, merged into the request parameters once in initView.
     */
    private BVSearchActivity.GroupWrapper groupWrapper;

    /**
     * Breadcrumb titles shown by titleAdapter, one per opened folder, kept in step with
     * folderHistory and itemHistory.
     */
    private Stack<String> titleHistory;

    /**
     * When true, requests are scoped to the current organization, upload stays hidden, and the
     * breadcrumb layout's visibility is left alone.
     */
    private boolean fromMainPage ;
    /**
     * Copied from the latest result; when true it grants upload on every folder, and it is passed
     * to the download auth check and to the document opener.
     */
    private boolean allPathAuth;

    /**
     * Static join-point description shared by every collectLog call.
     */
    private static JoinPoint.StaticPart collectLogStaticPart;

    static {
        initJoinPointStatics();
    }

    /**
     * Builds the static part once per class with AspectJ's runtime Factory, describing a method
     * execution that takes two ints; collectLog pairs it with the runtime arguments.
     */
    private static void initJoinPointStatics() {
        Factory joinPointFactory = new Factory("ProjLabelFragment.java", ProjLabelFragment.class);
        collectLogStaticPart = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("2", "collectLog2", "com.selroria.bimview4phone.ui.fragment.ProjLabelFragment", "int:int", "ppid:type", "", "void"), 1380);
    }

    /**
     * Creates a fragment for search results. Unlike newMainPageInstance, it also passes the
     * project name and leaves is_from_mainpage unset, so that flag reads false in onCreate.
     */
    public static ProjLabelFragment newSearchInstance(boolean searchDocByFd, int ppid, boolean isSearches, String keyword,
                                                      String labelValue, BVSearchActivity.GroupWrapper labelWrapper, boolean labelMix,
                                                      String labelName, String projName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_searches", isSearches);
        bundle.putInt("ppid", ppid);
        bundle.putBoolean("getdoc_by_fd", searchDocByFd);
        bundle.putString("BVSearchActivity.keyword", keyword);
        bundle.putBoolean("label_is_mix", labelMix);
        bundle.putSerializable("BVSearchActivity.DynamicGroupParam", labelWrapper);
        bundle.putString("label_value", labelValue);
        bundle.putString("label_name", labelName);
        bundle.putString("proj_name", projName);
        ProjLabelFragment fragment = new ProjLabelFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Creates a fragment for the main page, using the same argument keys as newSearchInstance plus
     * is_from_mainpage and without proj_name.
     */
    public static ProjLabelFragment newMainPageInstance(boolean fromMainPage, boolean searchDocByFd,
                                                        int ppid, boolean isSearches, String keyword, String labelValue,
                                                        BVSearchActivity.GroupWrapper labelWrapper,
                                                        boolean labelMix, String labelName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_searches", isSearches);
        bundle.putInt("ppid", ppid);
        bundle.putBoolean("getdoc_by_fd", searchDocByFd);
        bundle.putString("BVSearchActivity.keyword", keyword);
        bundle.putBoolean("label_is_mix", labelMix);
        bundle.putSerializable("BVSearchActivity.DynamicGroupParam", labelWrapper);
        bundle.putString("label_value", labelValue);
        bundle.putString("label_name", labelName);
        bundle.putBoolean("is_from_mainpage", fromMainPage);
        ProjLabelFragment fragment = new ProjLabelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called at the end of every document-page result, success or failure, so a filter screen can
     * finish its pending state.
     */
    private BVSearchActivity.FinishListener filterFinishListener;
    private LocalBroadcastManager broadcastManager;
    /**
     * Tags of the most recent document job; navigation cancels by the first of them so a late
     * result cannot overwrite a restored list.
     */
    private Set jobTags;
    private FileUpdateReceiver fileUpdateReceiver;
    /**
     * Request parameters shared by loadDocPage and loadFolderDocs. Filters, scope and sort persist
     * between requests, while the page info and path list are rewritten on every request.
     */
    private DocPathEntity.GetDocListParam docListParam;
    /**
     * Last document page received; its deptId and auth data are used when opening and downloading
     * documents.
     */
    private DocPathEntity.DocInfoPage docInfoPage;

    public void setFilterFinishListener(BVSearchActivity.FinishListener finishListener) {
        this.filterFinishListener = finishListener;
    }

    public void setTypeConversionListener(TypeConversionListener typeConversionListener) {
        this.typeConversionListener = typeConversionListener;
    }

    /**
     * Refreshes once after another screen has set AppConfig's needRefresh, but only if data was
     * already loaded and a folder is open; the flag is cleared in every case, so one resume
     * consumes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((AppConfig.getInstance().needRefresh) && (this.mLoaded) && (this.searchDocByFd))
            refreshData();
        AppConfig.getInstance().needRefresh = false;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_proj_label, container, false);
        // bindView must run before initView, because initView uses the views and stacks that
        // bindView creates.
        bindView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void initData() {
        // The first load goes through refreshData, so it follows the same refresh-listener path as
        // a manual pull.
        refreshData();
    }

    public void applyGroupFilter(List<Common.DynamicGroupParam> groupDatas, String keyword) {
        // Wraps the groups and keyword into a FilterParam and applies it in label-mix search mode;
        // a null or empty group list gives a keyword-only filter.
        this.keyword = keyword;
        Common.FilterParam searchEntity = new Common.FilterParam();
        searchEntity.searchKey = keyword;
        searchEntity.groupParamList = new ArrayList();
        if (!CollectionUtils.isEmpty(groupDatas)) {
            searchEntity.groupParamList.addAll(groupDatas);
        }
        applyFilter(true, searchEntity);
    }

    /**
     * 筛选
     */
    public void applyFilter(boolean labelMix, Common.FilterParam filterSearchModule) {

        // Computed before branching, so it reflects the given filter even when labelMix is false
        // and the parameters are reset.
        this.hasFilter = hasActiveFilter(filterSearchModule);

        // With labelMix the filter is merged into docListParam and the next refresh pages search
        // results; without it the parameters return to their defaults and the next root refresh
        // loads the folder tree.
        if (labelMix) {
            applyFilterParam(filterSearchModule);
            this.searchDocByFd = false;
            this.isSearches = true;
            this.labelMix = true;
        } else {
            this.keyword = "";
            resetDocParam();
            this.isSearches = false;
            this.labelMix = false;
        }
        refreshData();
    }

    /**
     * Reports whether any group condition narrows the search; the keyword alone never counts. An
     * empty group list returns false before the time bounds are checked. Otherwise a set time
     * bound, a type 1001 group whose key is not "1", or a type 405 or 1003 group with a non-empty
     * key returns true, and null groups are skipped. Example: [{1001,"1"},{405,""}] gives false,
     * while [{1001,"2"}] gives true.
     */
    private boolean hasActiveFilter(Common.FilterParam filterParam) {
        if (CollectionUtils.isEmpty(filterParam.groupParamList)) {
            return false;
        }
        if ((filterParam instanceof Common.CustomTimeFilterParam)) {
            Common.CustomTimeFilterParam customTimeParam = (Common.CustomTimeFilterParam) filterParam;
            if ((customTimeParam.startTime != null) || (customTimeParam.endTime != null) || (customTimeParam.startTime2 != null) || (customTimeParam.endTime2 != null)) {
                return true;
            }
        }
        Iterator iterator = filterParam.groupParamList.iterator();
        while (iterator.hasNext()) {
            Common.DynamicGroupParam groupParam = (Common.DynamicGroupParam) iterator.next();
            if (groupParam == null) {
                continue;
            }
            // A type 1001 group with key "1" reaches only the inner checks, which match just 405
            // and 1003, so it never counts as active.
            if ((groupParam.type != 1001) || ("1".equals(groupParam.value.key))) {
                if ((groupParam.type == 405) && (!TextUtils.isEmpty(groupParam.value.key))) {
                    return true;
                }
                if ((groupParam.type == 1003) && (!TextUtils.isEmpty(groupParam.value.key))) {
                    return true;
                }
            } else return true;
        }
        return false;
    }

    /**
     * 请求参数
     *
     * @param moduleParam 筛选查询的参数
     */
    private void applyFilterParam(Common.FilterParam moduleParam) {

        // 请求参数，默认值
        if (this.docListParam == null) {
            this.docListParam = new DocPathEntity.GetDocListParam();
        }
        // Merges the filter into the existing docListParam rather than rebuilding it, so any field
        // no group touches keeps its value from resetDocParam or an earlier filter. A null filter
        // only clears the keyword.
        if (moduleParam == null) {
            this.keyword = "";
        } else {

            this.keyword = moduleParam.searchKey;
            // An empty keyword sends a null docName, which leaves the name condition out of the
            // request.
            this.docListParam.docName = (TextUtils.isEmpty(this.keyword) ? null : moduleParam.searchKey);

            // Returning here skips the tag write below, so tag ids and the other group-driven
            // fields keep their earlier values.
            if (CollectionUtils.isEmpty(moduleParam.groupParamList)) {
                return;
            }

            // Tag ids from every type 405 group are collected here and written once after the
            // loop; the value is null when there are none.
            List<String> tagIds = new ArrayList();
            for (Common.DynamicGroupParam groupParam : moduleParam.groupParamList) {
                if (groupParam == null) continue;
                // 资料类型
                if (groupParam.type == 1001) {
                    try {
                        // A non-numeric key is logged and leaves fileType unchanged.
                        this.docListParam.fileType = Integer.parseInt(groupParam.value.key);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (groupParam.type == 405) {
                    if (!TextUtils.isEmpty(groupParam.value.key)) {
                        tagIds.add(groupParam.value.key);
                    }
                } else if (groupParam.type == 10001) {
                    // The key must have three #-separated parts, the second and third being the
                    // start and end bounds, each a number or the literal "null". Example:
                    // "a#100#null" sets start 100 and end null. A key with any other part count
                    // clears both bounds, and a non-numeric bound other than "null" throws
                    // NumberFormatException out of the method.
                    String[] modifyTimes = groupParam.value.key.split("#");
                    if (modifyTimes.length == 3) {
                        this.docListParam.startDateOfModifytime = ("null".equals(modifyTimes[1])
                                ? null : Long.valueOf(Long.parseLong(modifyTimes[1])));
                        this.docListParam.endDateOfModifytime = ("null".equals(modifyTimes[2])
                                ? null : Long.valueOf(Long.parseLong(modifyTimes[2])));
                    } else {
                        this.docListParam.startDateOfModifytime = null;
                        this.docListParam.endDateOfModifytime = null;
                    }
                } else if (groupParam.type == 10002) {
                    // Same three-part format as the modification-time group, applied to the
                    // weave-time bounds.
                    String[] modifyTimes = groupParam.value.key.split("#");
                    if (modifyTimes.length == 3) {
                        this.docListParam.startDateOfWeavetime = ("null".equals(modifyTimes[1])
                                ? null : Long.valueOf(Long.parseLong(modifyTimes[1])));
                        this.docListParam.endDateOfWeavetime = ("null".equals(modifyTimes[2])
                                ? null : Long.valueOf(Long.parseLong(modifyTimes[2])));
                    } else {
                        this.docListParam.startDateOfWeavetime = null;
                        this.docListParam.endDateOfWeavetime = null;
                    }
                } else if (groupParam.type == 1003) {
                    // Cleared first so that only a matching three-part key can set a group id.
                    this.docListParam.compGroupIds = null;
                    String[] depart = groupParam.value.key.split("-");
                    // Two-part key "relType-x", where the second part is parsed only to check that
                    // it is numeric. Example: "3-7" gives relTypes [3] with containChild true
                    // because 3 lies in 2..5, while "1-7" gives containChild false. The node is
                    // the current organization on the main page and the project otherwise.
                    if (depart.length == 2) {
                        int relType = Integer.parseInt(depart[0]);
                        // 第二段只做格式校验
                        Integer.parseInt(depart[1]);
                        docListParam.relTypes = Collections.singletonList(relType);
                        DocPathEntity.DocOrgRelationParam relationParam = new DocPathEntity.DocOrgRelationParam();
                        if (fromMainPage) {
                            relationParam.nodeType = 1;
                            relationParam.nodeId = SessionCache.getInstance2().getCurrentOrg().getId();
                        } else {
                            relationParam.nodeType = 5;
                            relationParam.nodeId = ppid + "";
                        }
                        relationParam.containChild = (relType >= 2 && relType <= 5);
                        this.docListParam.docOrgRelationParam = relationParam;
                    } else if (depart.length == 3) {
                        int relType = Integer.parseInt(depart[0]);
                        int compType = Integer.parseInt(depart[1]);
                        String compKey = depart[2];

                        if (compType >= 2 && compType <= 5) {
                            docListParam.relTypes = Collections.singletonList(relType);
                            DocPathEntity.DocOrgRelationParam relationParam = new DocPathEntity.DocOrgRelationParam();
                            relationParam.nodeId = compKey;
                            relationParam.nodeType = compType;
                            relationParam.containChild = false;
                            this.docListParam.docOrgRelationParam = relationParam;
                        } else if (relType == 5) {
                            docListParam.relTypes = Collections.singletonList(relType);
                            DocPathEntity.DocOrgRelationParam relationParam = new DocPathEntity.DocOrgRelationParam();
                            relationParam.nodeType = 1;
                            relationParam.nodeId = SessionCache.getInstance2().getCurrentOrg().getId();
                            relationParam.containChild = true;
                            this.docListParam.docOrgRelationParam = relationParam;

                            this.docListParam.compGroupIds = Collections.singletonList(compKey);
                        }
                    } else {
                        // Any other part count drops the relation-type filter and widens the
                        // existing scope to its children; this relies on docOrgRelationParam
                        // already being set, as resetDocParam does.
                        docListParam.relTypes = null;
                        this.docListParam.docOrgRelationParam.containChild = true;
                    }
                }
            }
            this.docListParam.tagIdList = (CollectionUtils.isEmpty(tagIds) ? null : tagIds);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer added here and the receiver registered below are removed in onDestroy, so
        // download callbacks and file-update notices reach the fragment for its whole lifetime.
        ProjDocDownloadMgr.Instance().addObserver(this);

        this.broadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        this.fileUpdateReceiver = new FileUpdateReceiver();
        this.broadcastManager.registerReceiver(this.fileUpdateReceiver, new IntentFilter("dwg_file_update_notify"));

        // Without arguments the defaults remain: ppid -1, no search, and not from the main page.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.ppid = bundle.getInt("ppid");
            this.isSearches = bundle.getBoolean("is_searches");
            this.labelMix = bundle.getBoolean("label_is_mix");
            this.keyword = bundle.getString("BVSearchActivity.keyword");
            this.groupWrapper = ((BVSearchActivity.GroupWrapper) bundle.getSerializable("BVSearchActivity.DynamicGroupParam"));
            this.labelValue = bundle.getString("label_value");
            this.labelName = bundle.getString("label_name");
            this.projName = bundle.getString("proj_name");

            this.searchDocByFd = bundle.getBoolean("getdoc_by_fd");

            this.fromMainPage = bundle.getBoolean("is_from_mainpage");
        }

        // Download records are loaded for the same scope the fragment lists, so the status lookups
        // on rows find them.
        if (this.fromMainPage) {
            ProjDocDownloadMgr.Instance().initDownloadRecordDept(SessionCache.getInstance2().getCurrentOrg().getId());
        } else {
            ProjDocDownloadMgr.Instance().initDownloadRecord(this.ppid);
        }
    }

    private void bindView(View view) {
        // The stacks are created here, before any listener or result handler can touch them.
        itemHistory = new Stack<>();
        rootItems = new Stack<>();
        currentItems = new Stack<>();
        titleHistory = new Stack<>();
        folderHistory = new Stack<>();

        refreshLayout = view.findViewById(R.id.refreshLV);
        recyclerView = view.findViewById(R.id.proj_label_list);
        uploadButton = view.findViewById(R.id.cbtn_up_doc);

        titleListView = view.findViewById(R.id.title_list);
        backRootView = view.findViewById(R.id.back_root_tv);
        titleLayout = view.findViewById(R.id.title_list_ly);

        offlineHint = view.findViewById(R.id.tv_doc_offline);
    }

    private void initView() {

        // The "proj" extra may be absent, which leaves projInfo null.
        this.projInfo =  (ProjInfo) requireActivity().getIntent().getSerializableExtra("proj");

        // Orientation 1 is vertical. The adapter is given currentItems together with the end
        // positions of its folders and items.
        this.layoutManager = new RvWrapContentLinearLayoutManager(requireActivity(), 1, false);
        recyclerView.setLayoutManager(this.layoutManager);
        listAdapter = new DocPathAdapter(this.currentItems, computePagePositions(this.currentItems));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setFileStatusClickListener(this);

        // Defaults are set first and the argument keyword and groups are merged on top, so the
        // first request already carries the initial filter.
        resetDocParam();

        Common.FilterParam filterData = new Common.FilterParam();
        filterData.searchKey = keyword;
        filterData.groupParamList = new ArrayList();
        if ((this.groupWrapper != null) && (!CollectionUtils.isEmpty(this.groupWrapper.groups))) {
            filterData.groupParamList.addAll(this.groupWrapper.groups);
        }
        applyFilterParam(filterData);
        this.hasFilter = hasActiveFilter(filterData);

        // Chooses the request from the current mode: inside a folder it reloads page 1 of that
        // folder, at root outside search it reloads the folder tree, and in label-mix search it
        // reloads page 1 of the results. A search that is not label-mix sends no request.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestMode = 1;
                if (searchDocByFd) {
                    if (!folderHistory.isEmpty())
                        loadFolderDocs(folderHistory.get(folderHistory.size() - 1).pathId, 1);
                } else {
                    if (!isSearches) {
                        loadFolderTree();
                    } else {
                        if (labelMix) {
                            loadDocPage(1);
                        }
                    }
                }
            }
        });


        // Load-more is triggered when two items remain before the end of the list.
        listAdapter.setAutoLoadMoreSize(2);
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page number comes from the count of documents already shown, so folders
                // mixed into the list do not shift it. Example: 13 documents shown count as 2
                // pages, so page 3 is requested. Nothing is requested at root outside search or
                // when the list is empty.
                requestMode = 2;
                currentPage = loadedDocPages(currentItems);
                if (searchDocByFd) {
                    if (!folderHistory.isEmpty() && !currentItems.isEmpty()) {
                        loadFolderDocs(folderHistory.get(folderHistory.size() - 1).pathId, currentPage + 1);
                    }
                } else {
                    if (isSearches && !currentItems.isEmpty()) {
                        if (labelMix) {
                            loadDocPage(currentPage + 1);
                        }
                    }
                }
            }
        });

        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a folder saves the current list, clears it and loads that folder;
                // tapping a document opens it with the latest page's department id and auth flag.
                MultiItemEntity itemBean = currentItems.get(position);
                if ((itemBean instanceof DocPathEntity.DocPathTreeBaseResult)) {
                    if (typeConversionListener != null) {
                        typeConversionListener.onTypeConverted(2, false, "");
                    }
                    final DocPathEntity.DocPathTreeBaseResult labelBean = (DocPathEntity.DocPathTreeBaseResult) itemBean;
                    if ((requireActivity() instanceof BVSearchActivity)) {
                        ((BVSearchActivity) requireActivity()).setTopBarTitle(labelBean.pathName, false);
                    }
                    // folderHistory, itemHistory and titleHistory are pushed together in this
                    // branch, so their sizes stay aligned for navigateUp and the breadcrumb.
                    folderHistory.push(labelBean);

                    // A copy is needed because currentItems is the adapter's own list and is
                    // cleared next; saving the object itself would leave an empty snapshot.
                    Stack<MultiItemEntity> dataCopyList = new Stack();
                    for (int i = 0; i < currentItems.size(); i++) {
                        ((Stack) dataCopyList).add(currentItems.get(i));
                    }
                    itemHistory.add((Stack) dataCopyList);
                    currentItems.clear();
                    adapter.notifyDataSetChanged();

                    if (typeConversionListener != null) {
                        typeConversionListener.onTypeConverted(1, false, labelBean.pathName);
                    }
                    // Remembered so restoreLastTitle can put this folder name back into the
                    // breadcrumb.
                    lastTitle = labelBean.pathName;
                    // Folder mode is set before refreshData, so the refresh listener pages this
                    // folder's documents.
                    searchDocByFd = true;
                    titleHistory.add(labelBean.pathName);
                    titleAdapter.notifyDataSetChanged();
                    refreshData();
                } else if ((itemBean instanceof DocPathEntity.PathDocInfo)) {
                    DocOpener.openDocInDept(requireActivity(),
                            DocOpener.toBvDocInfo((DocPathEntity.PathDocInfo) itemBean, docInfoPage, allPathAuth),
                            docInfoPage == null ? null : docInfoPage.deptId);
                }
            }
        });

        uploadButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUploadActivity();
            }
        });

        titleAdapter = new FolderTitleAdapter(requireActivity(), titleHistory);
        titleListView.setAdapter(titleAdapter);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                // A tap on breadcrumb index which pops one level per pass, depth - which - 1
                // times, and each pass restores the list saved for the parent. Example: at depth
                // 3, tapping index 1 runs once and shows the second folder's list; tapping the
                // last index pops nothing.
                int tempCuListSize = itemHistory.size();

                for (int i = 1; i < tempCuListSize - which; i++) {
                    titleHistory.pop();

                    folderHistory.pop();
                    if (which != tempCuListSize - 1) {
                        currentItems.clear();
                        currentItems.addAll(itemHistory.get(itemHistory.size() - 1));
                    }
                    itemHistory.pop();
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // Cancels the pending document job so its result cannot replace the restored list.
                AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));
                if (currentItems.isEmpty()) {
                    listAdapter.setData(currentItems, computePagePositions(currentItems));
                    listAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty,
                            "没有搜索到相应的资料信息",
                            null);
                } else {
                    listAdapter.clearErrorMsg();

                    listAdapter.setData(currentItems, computePagePositions(currentItems));
                }

                // A restored list shorter than one 12-item page cannot have more pages, so
                // load-more is closed.
                if ((currentItems == null) || (currentItems.size() < 12)) {
                    listAdapter.loadMoreEnd();
                }

                setToolbarTitle(titleHistory.get(titleHistory.size() - 1));
                titleAdapter.notifyDataSetChanged();
            }
        });

        backRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                titleLayout.setVisibility(View.GONE);

                AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));

                ProjLabelFragment.this.setToolbarTitle(requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.title"));

                searchDocByFd = false;
                titleHistory.clear();
                folderHistory.clear();
                itemHistory.clear();
                currentItems.clear();
                currentItems.addAll(rootItems);

                listAdapter.setData(currentItems, computePagePositions(currentItems));
                listAdapter.clearErrorMsg();
                if ((currentItems == null) || (currentItems.size() < 12)) {
                    listAdapter.loadMoreEnd();
                }
                titleAdapter.notifyDataSetChanged();

                if ((requireActivity() instanceof BVSearchActivity))
                    ((BVSearchActivity) requireActivity()).setTopBarTitle("", true);
            }
        });

        listAdapter.setDetailClickListener(new DocPathAdapter.DetailClickListener() {
            @Override
            public void onDetailClick(String docId, DocPathEntity.PathDocInfo projDocInfo) {
                // Clicks are ignored while a detail is showing or when the same document is
                // clicked again; the result arrives in the GetDocDetailInfoResult handler.
                if ((lastDocId.equals(docId)) || (detailShowing))
                    return;
                lastDocId = docId;
                loadDocDetail(docId);
            }
        });

        offlineHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the BIM activity only when the service is available; whether a project
                // name is present selects the mode passed to it.
                IBimService bimService = ServiceLocator.getBimService();
                if ((bimService != null) && (ProjLabelFragment.this.requireActivity() != null)) {
                    if (TextUtils.isEmpty(ProjLabelFragment.this.projName)) {
                        bimService.startBimActivity(ProjLabelFragment.this.requireActivity(),
                                1, 0, null);
                    } else {
                        bimService.startBimActivity(ProjLabelFragment.this.requireActivity(),
                                2, 0, ProjLabelFragment.this.projName);
                    }
                }
            }
        });
    }

    /**
     * Replaces docListParam with defaults: file type 1, newest modification first, no tag,
     * relation or date filters, and a scope that includes child nodes. On the main page the scope
     * is the current organization, with node type 4 for organization types 4 and 6 and 1
     * otherwise; elsewhere it is the project, with node type 5 and id ppid.
     */
    private void resetDocParam() {
        this.docListParam = new DocPathEntity.GetDocListParam();
        this.docListParam.fileType = 1;
        this.docListParam.tagIdList = null;


        // 按修改时间降序：modifytime
        this.docListParam.sortColumn = "modifytime";
        this.docListParam.sortType = "desc";

        this.docListParam.relTypes = null;

        DocPathEntity.DocOrgRelationParam relationParam = new DocPathEntity.DocOrgRelationParam();
        if (this.fromMainPage) {
            if ((SessionCache.getInstance2().getCurrentOrg().getType() == 4) || (SessionCache.getInstance2().getCurrentOrg().getType() == 6)) {
                relationParam.nodeType = 4;
            } else {
                relationParam.nodeType = 1;
            }
            relationParam.nodeId = SessionCache.getInstance2().getCurrentOrg().getId();
            relationParam.containChild = true;
        } else {
            relationParam.nodeType = 5;
            relationParam.nodeId = this.ppid + "";
            relationParam.containChild = true;
        }
        this.docListParam.docOrgRelationParam = relationParam;

        this.docListParam.startDateOfModifytime = null;
        this.docListParam.endDateOfModifytime = null;

        this.docListParam.startDateOfWeavetime = null;
        this.docListParam.endDateOfWeavetime = null;
    }

    public DocDetailView getDocDetailView() {
        return this.docDetailView;
    }

    private void loadDocDetail(String docId) {
        // The result is delivered to onEventMainThread(GetDocDetailInfoResult).
        GetDocDetailInfoJob job = new GetDocDetailInfoJob(docId);
        startJob(job);
    }

    public void onEventMainThread(PdsDocEvent.GetDocDetailInfoResult result) {
        // The detail view is attached to the first child of the current activity's content view,
        // which must be a RelativeLayout. lastDocId is cleared whenever the request fails or the
        // view does not show, so the same document can be requested again.
        if (result.isSucc) {
            DensityUtils.hideSoftInput(requireActivity());
            ViewGroup decoreView = (ViewGroup) AppContext.getInstance().getCurrentActivity()
                    .findViewById(android.R.id.content);
            RelativeLayout llytRoot = (RelativeLayout) decoreView.getChildAt(0);
            this.docDetailView = new DocDetailView(requireActivity(), llytRoot, result.docDetail);
            this.detailShowing = this.docDetailView.show();
            // The end of the hide animation releases the click guard for details.
            this.docDetailView.setAnimaEndListener(new DocDetailView.OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    ProjLabelFragment.this.detailShowing = false;
                    ProjLabelFragment.this.lastDocId = "";
                }
            });
            if (!this.detailShowing) {
                this.lastDocId = "";
                showToast("获取资料详情失败");
            }
        } else {
            this.lastDocId = "";
            showToast("获取资料详情失败");
        }
    }

    private void startUploadActivity() {
        // Project details come from projInfo when it is present; otherwise they come from the host
        // intent, with 12 as the default product id. Inside a folder the upload targets that
        // folder and is refused with a toast when the user lacks permission; at root no folder is
        // passed. enter_type is 4 on the main page, 3 in label-mix search and 2 otherwise.
        Intent uploadIntent = new Intent(requireActivity(), UpLoadDocActivity.class);
        uploadIntent.putExtra("type_key_on_new_intent", 1);
        uploadIntent.putExtra("type_key", 1);

        if (this.projInfo != null) {
            uploadIntent.putExtra("proj", this.projInfo);
            uploadIntent.putExtra("com.luban.ProjNavigationActivity.subtype",
                    this.projInfo.subType);
            uploadIntent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid",
                    this.projInfo.modelFileUuid);
            uploadIntent.putExtra("proj_ducid", this.projInfo.productId);
        } else {
            uploadIntent.putExtra("com.luban.ProjNavigationActivity.subtype",
                    requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype"));
            uploadIntent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid",
                    requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid"));
            uploadIntent.putExtra("proj_ducid",
                    requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        }
        if (!this.folderHistory.isEmpty()) {
            DocPathEntity.DocPathTreeBaseResult node = this.folderHistory.get(this.folderHistory.size() - 1);
            if (!this.hasUploadPermission(node)) {
                Toast.makeText(requireActivity(), "当前文件夹没有上传资料的权限！", Toast.LENGTH_LONG).show();
                return;
            } else {
                uploadIntent.putExtra("uploadFolder", node);
            }
        }

        if (this.fromMainPage) {
            uploadIntent.putExtra("enter_type", 4);
        } else {
            uploadIntent.putExtra("enter_type", this.isSearches && this.labelMix ? 3 : 2);
        }
        uploadIntent.putExtra("hasInitData", 1);
        uploadIntent.putExtra("is_from_mainpage", this.fromMainPage);
        startActivity(uploadIntent);
    }

    private boolean hasUploadPermission(DocPathEntity.DocPathTreeBaseResult targetPath) {
        // allPathAuth overrides the folder check. Otherwise a folder needs an auth status with
        // authType 2, and a null folder or an empty status list is denied.
        if (allPathAuth) {
            return true;
        }

        if (targetPath == null || CollectionUtils.isEmpty(targetPath.authStatuses)) {
            return false;
        }

        for (DocTrendEntity.AuthStatusResult status : targetPath.authStatuses) {
            if (status != null && status.authType != null && status.authType == 2) {
                return true;
            }
        }

        return false;
    }

    private void loadFolderTree() {
        // The scope follows resetDocParam, except that on the main page node type 4 is chosen by
        // isProject() rather than by the organization type.
        DocPathEntity.GetDocPathTreeParam pathTreeParam = new DocPathEntity.GetDocPathTreeParam();
        if (this.fromMainPage) {
            OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
            pathTreeParam.nodeId = orgInfo.getId();
            if (orgInfo.isProject()) {
                pathTreeParam.nodeType = 4;
            } else {
                pathTreeParam.nodeType = 1;
            }
        } else {
            pathTreeParam.nodeId = this.ppid + "";
            pathTreeParam.nodeType = 5;
        }
        GetDocPathListJob job = new GetDocPathListJob(pathTreeParam);
        startJob(job);
    }

    /**
     * 网络请求，获取资料信息
     */
    private void loadDocPage(int currentPage) {
        // A keyword counts as a keyword-only search only when no group filter is active.
        if ((!TextUtils.isEmpty(this.keyword)) && (!this.hasFilter)) {
            this.keywordSearch = true;
        } else {
            this.keywordSearch = false;
        }
        // Clearing the path list searches the whole scope instead of the folder left over from
        // folder browsing.
        this.docListParam.pathIdList = null;

        DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
        pageInfo.currentPage = currentPage;
        // A page size of 12 matches the checks that close load-more after a short page.
        pageInfo.pageSize = 12;

        this.docListParam.pageInfo = pageInfo;

        GetDocByDeptForlderJob job = new GetDocByDeptForlderJob(this.docListParam, this.keywordSearch);
        startJob(job);
        // Kept so breadcrumb, back-to-root and navigateUp can cancel this job.
        this.jobTags = job.getTags();
    }


    private void loadFolderDocs(String pathId, int currentPageNo) {
        // Folder listing never uses keyword mode; it limits docListParam to one path while keeping
        // the other filters.
        this.keywordSearch = false;
        List<String> pathList = new ArrayList();
        pathList.add(pathId);
        this.docListParam.pathIdList = pathList;

        DocPathEntity.PageInfoBean pageInfo = new DocPathEntity.PageInfoBean();
        pageInfo.currentPage = currentPageNo;
        pageInfo.pageSize = 12;
        this.docListParam.pageInfo = pageInfo;

        GetDocByDeptForlderJob job = new GetDocByDeptForlderJob(this.docListParam, this.keywordSearch);
        startJob(job);
        this.jobTags = job.getTags();
    }

    public void onEventMainThread(GetProjDocEvent.ProjDocRes result) {
        // The refresh spinner is ended first in every case. On success, requestMode chooses
        // between rebuilding the list (1) and appending a page (2); in folder mode the rebuilt
        // list is the folder's subfolders followed by its documents.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (result.isSucc) {
            List<DocPathEntity.PathDocInfo> pathDocInfo = null;

            // currentPage only records progress here; load-more recomputes it from the shown
            // documents before each request.
            if (this.requestMode == 1) {
                currentPage = 1;
            } else if (this.requestMode == 2) {
                this.currentPage += 1;
            }

            offlineHint.setVisibility(View.GONE);

            listAdapter.clearErrorMsg();

            this.docInfoPage = result.docInfoPage;
            if (this.docInfoPage != null) {
                pathDocInfo = this.docInfoPage.docInfoList;
            }
            // A missing page means no blanket permission.
            this.allPathAuth = (this.docInfoPage != null && this.docInfoPage.allPathAuth);

            if (this.searchDocByFd) {
                if (this.requestMode == 1) {
                    this.currentItems.clear();
                    if (!this.folderHistory.isEmpty()) {
                        DocPathEntity.DocPathTreeBaseResult node = this.folderHistory.get(this.folderHistory.size() - 1);
                        if ((node != null) && (!CollectionUtils.isEmpty(node.subList))) {
                            this.currentItems.addAll(node.subList);
                        }
                    }
                    if (!CollectionUtils.isEmpty(pathDocInfo)) {
                        this.currentItems.addAll(pathDocInfo);
                    }

                    if(!fromMainPage){
                        this.titleLayout.setVisibility(View.VISIBLE);
                    }

                    if (this.currentItems.isEmpty()) {
                        listAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty,
                                "没有搜索到相应的资料信息",
                                null);
                    }
                    // Rows rebuilt by refresh replace the adapter data together with their folder
                    // and item end positions.
                    listAdapter.setData(currentItems, computePagePositions(currentItems));
                } else {
                    if (this.requestMode == 2) {
                        listAdapter.loadMoreComplete();
                        Stack<MultiItemEntity> docRes = new Stack();
                        if (!CollectionUtils.isEmpty(pathDocInfo)) {
                            docRes.addAll((Collection) pathDocInfo);
                        }
                        // The new page is appended through the adapter; currentItems is the
                        // adapter's list, so the positions are computed from it.
                        listAdapter.appendData((Stack) docRes, computePagePositions(currentItems));
                    }
                }
                // A page shorter than 12 documents is the last one. Example: 5 documents close
                // load-more, while exactly 12 leave it open until a later short or empty page
                // closes it.
                if ((pathDocInfo == null) || (pathDocInfo.size() < 12)) {
                    listAdapter.loadMoreEnd();
                }
            } else {
                if (this.requestMode == 1) {
                    this.currentItems.clear();
                    // Only a keyword-only label-mix search rebuilds rootItems from folders and
                    // documents, so back-to-root restores it; other refreshes keep the earlier
                    // root list.
                    if ((this.labelMix) && (this.keywordSearch)) {
                        this.rootItems.clear();
                        List<DocPathEntity.DocPathTreeBaseResult> folderRes = result.folderNodes;
                        if ((folderRes != null) && (!folderRes.isEmpty())) {
                            this.rootItems.addAll(result.folderNodes);
                            this.currentItems.addAll(result.folderNodes);
                        }
                        if (!CollectionUtils.isEmpty(pathDocInfo)) {
                            this.rootItems.addAll(pathDocInfo);
                        }
                    }
                    if (!CollectionUtils.isEmpty(pathDocInfo)) {
                        this.currentItems.addAll(pathDocInfo);
                    }

                    if (this.currentItems.isEmpty()) {
                        if(!fromMainPage){
                            titleLayout.setVisibility(View.GONE);
                        }
                        listAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty,
                                "没有搜索到相应的资料信息",
                                null);
                    } else {
                        if(!fromMainPage){
                            titleLayout.setVisibility(itemHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }

                    listAdapter.setKeyword(keyword);

                    listAdapter.setData(currentItems, computePagePositions(currentItems));

                    // Here the 12-item check counts all shown items, folders included.
                    if ((this.currentItems == null) || (this.currentItems.size() < 12)) {
                        listAdapter.loadMoreEnd();
                    }
                } else {
                    if (this.requestMode == 2) {
                        listAdapter.loadMoreComplete();
                        Stack<MultiItemEntity> docRes = new Stack();
                        if (!CollectionUtils.isEmpty(pathDocInfo)) {
                            // Appended documents also go into rootItems, so a later back-to-root
                            // keeps them.
                            this.rootItems.addAll(pathDocInfo);
                            docRes.addAll((Collection) pathDocInfo);
                        }
                        listAdapter.appendData((Stack) docRes, computePagePositions(this.currentItems));

                        if ((pathDocInfo == null) || (pathDocInfo.size() < 12)) {
                            listAdapter.loadMoreEnd();
                        }
                    }
                }

                // Upload is offered only on a project document screen, not in search or on the
                // main page.
                if ((requireActivity() instanceof BVSearchActivity) || fromMainPage) {
                    uploadButton.setVisibility(View.GONE);
                } else {
                    uploadButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Errors already handled elsewhere produce no UI here.
            if (!result.isExceptionHandled) {
                // Network type -1 shows the offline hint, which links to the BIM activity.
                if (NetworkUtil2.getNetworkType(requireActivity()) == -1) {
                    offlineHint.setVisibility(View.VISIBLE);
                } else {
                    offlineHint.setVisibility(View.GONE);
                }
                if (this.requestMode == 2) {
                    listAdapter.loadMoreFail();
                }

                // Error 1005 hides upload and prefers the server's message over the default text.
                // Other errors show a retryable error view when the list is empty, or a toast
                // otherwise.
                if (result.errCode == 1005) {
                    uploadButton.setVisibility(View.GONE);
                    String errMsg = "无当权限或内容不存在！\n详情请咨询企业管理员";
                    if ((result.errMsg != null) && (!result.errMsg.isEmpty()))
                        errMsg = result.errMsg;
                    showErrorMsg(errMsg);
                } else if (this.currentItems.isEmpty()) {
                    if(!fromMainPage){
                        if(!searchDocByFd){
                            titleLayout.setVisibility(View.GONE);
                        } else {
                            titleLayout.setVisibility(itemHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }

                    uploadButton.setVisibility(View.GONE);
                    listAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error,
                            result.errMsg,
                            this);
                } else {
                    if(!fromMainPage){
                        titleLayout.setVisibility(itemHistory.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    showToast(result.getErrMsg());
                }
            }
        }
        // Runs after both success and failure, so the filter listener always hears back.
        if (this.filterFinishListener != null)
            this.filterFinishListener.onFinish();
    }

    public void onEventMainThread(ProLabelEvent.LabelListRes result) {
        // A successful tree result resets all navigation: the folders become both the root and the
        // current list, and load-more is closed because the tree arrives in one piece. Failures
        // follow the document-result rules, without the load-more handling.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (result.isSucc) {
            this.allPathAuth = result.allPathAuth;

            offlineHint.setVisibility(View.GONE);

            listAdapter.clearErrorMsg();

            this.folderHistory.clear();
            this.itemHistory.clear();
            this.titleHistory.clear();
            this.currentItems.clear();
            this.rootItems.clear();
            if (!CollectionUtils.isEmpty(result.docPathList)) {
                this.currentItems.addAll(result.docPathList);
                this.rootItems.addAll(result.docPathList);
            }
            if (this.currentItems.isEmpty()) {
                listAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty,
                        "没有搜索到相应的文件夹",
                        null);

                if(!fromMainPage){
                    titleLayout.setVisibility(View.GONE);
                }

            } else {
                if(!fromMainPage){
                    titleLayout.setVisibility(itemHistory.isEmpty() ? View.GONE : View.VISIBLE);
                }

                listAdapter.clearErrorMsg();
            }

            listAdapter.setKeyword(keyword);
            listAdapter.setData(currentItems, computePagePositions(currentItems));

            if (((requireActivity() instanceof BVSearchActivity)) || this.fromMainPage) {
                uploadButton.setVisibility(View.GONE);
            } else {
                uploadButton.setVisibility(View.VISIBLE);
            }
            listAdapter.loadMoreEnd();
        } else {
            if (!result.isExceptionHandled) {
                if (NetworkUtil2.getNetworkType(requireActivity()) == -1) {
                    offlineHint.setVisibility(View.VISIBLE);
                } else {
                    offlineHint.setVisibility(View.GONE);
                }
                if (result.errCode == 1005) {
                    uploadButton.setVisibility(View.GONE);
                    String errMsg = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                    if ((result.errMsg != null) && (!result.errMsg.isEmpty())) {
                        errMsg = result.errMsg;
                    }
                    showErrorMsg(errMsg);
                } else if (this.currentItems.isEmpty()) {
                    uploadButton.setVisibility(View.GONE);
                    listAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error,
                            result.errMsg,
                            this);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    private void showErrorMsg(String errMsg) {
        // When items are on screen, a toast keeps them visible; otherwise the message replaces the
        // list, without a retry listener.
        if (!this.currentItems.isEmpty()) {
            Toast.makeText(requireActivity(), errMsg, Toast.LENGTH_SHORT).show();
        } else {
            listAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error,
                    errMsg, null);
        }
    }

    /**
     * 网络请求错误，重新加载
     */
    @Override
    public void onNetRetry() {
        // Retries through the refresh listener, so it repeats whichever request the current mode
        // makes.
        refreshData();
    }

    public Stack<Stack<MultiItemEntity>> getItemStackHistory() {
        // Callers can check its emptiness before calling navigateUp, which needs at least one
        // saved level.
        return this.itemHistory;
    }

    public void navigateUp() {
        // Goes back one folder level without a request: the last snapshot becomes the list and the
        // top folder is popped. Reaching depth 0 leaves folder mode and resets the search title.
        // titleHistory is not popped here; popTitle does that.
        this.currentItems.clear();
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();
        }
        AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));
        List<MultiItemEntity> currentList = (List) this.itemHistory.get(this.itemHistory.size() - 1);
        for (int i = 0; i < currentList.size(); i++) {
            this.currentItems.add((MultiItemEntity) currentList.get(i));
        }
        this.itemHistory.remove(this.itemHistory.size() - 1);

        this.folderHistory.pop();
        if (this.itemHistory.isEmpty()) {
            if ((requireActivity() instanceof BVSearchActivity)) {
                ((BVSearchActivity) requireActivity()).setTopBarTitle("", true);
            }
            this.searchDocByFd = false;
            if(!fromMainPage){
                this.titleLayout.setVisibility(View.GONE);
            }
        }

        listAdapter.clearErrorMsg();
        this.listAdapter.setData(this.currentItems,
                computePagePositions(this.currentItems));
        if ((this.currentItems == null) || (this.currentItems.size() < 12)) {
            this.listAdapter.loadMoreEnd();
        }
    }

    private void setToolbarTitle(String titleStr) {
        // Only ProjDocActivity and BVSearchActivity hosts get the title; other hosts are ignored.
        if (requireActivity() instanceof ProjDocActivity) {
            ((ProjDocActivity) requireActivity()).getTopBar().setTitle(titleStr);
        } else if (requireActivity() instanceof BVSearchActivity) {
            ((BVSearchActivity) requireActivity()).setTopBarTitle(titleStr, false);
        }
    }

    public void popTitle() {
        // With two or more titles it shows the parent's title and drops the last one; with one or
        // none it restores the host's default bar and clears the breadcrumb.
        if (!this.titleHistory.isEmpty() && (this.titleHistory.size() > 1)) {
            setToolbarTitle(this.titleHistory.get(this.titleHistory.size() - 2));
            this.titleHistory.remove(this.titleHistory.size() - 1);
            this.titleAdapter.notifyDataSetChanged();
        } else {
            if ((requireActivity() instanceof ProjDocActivity)) {
                ((ProjDocActivity) requireActivity()).getTopBar()
                        .setBarConfig(R.drawable.topbar_back_selector,
                                R.drawable.topbar_downloaded_selector, R.drawable.topbar_search_selector,
                                requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.title"), R.drawable.topbar_bg2);
            } else if ((requireActivity() instanceof BVSearchActivity)) {
                ((BVSearchActivity) requireActivity()).setTopBarTitle("", true);
            }
            this.titleHistory.clear();
            this.titleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileStatusClick(DocPathEntity.PathDocInfo projDocInfo, ImageView canclBtn) {
        // 文件状态点击事件
        final String docId = projDocInfo.docid;
        String fileUUID = projDocInfo.fileUuid;
        String fileExt = projDocInfo.suffix;
        String projDocName;

        // A name that already has an extension is kept; otherwise the suffix is added. Example:
        // "plan" with suffix "pdf" becomes "plan.pdf".
        if (!TextUtils.isEmpty(FileUtils.getFileExtension(projDocInfo.docName))) {
            projDocName = projDocInfo.docName;
        } else {
            projDocName = projDocInfo.docName + "." + fileExt;
        }

        DownloadRecord.PROJ_DOC_STATUS status;

        if (BVPhoneTool.isDwgFile(fileExt)) {
            status = ProjDocUtils.resolveDocStatus(1, docId, fileUUID);
        } else {
            status = ProjDocUtils.getDocDownloadStatus(docId);
        }

        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
            // Without download permission checkAuth returns false and nothing starts.
            if (!AuthChecker.checkAuth(requireActivity(), allPathAuth, projDocInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
                return;
            }
            String taskId = ProjDocDownloadMgr.Instance().startDownload(buildDownloadAttr(projDocInfo));
            // Logged with type 1 as soon as a download is requested, before the task id is
            // checked.
            this.collectLog((int) this.ppid, 1);

            // The cancel button slides in from 46dp to its resting place over 300 ms, and only
            // when the manager returned a task id.
            if (null != taskId) {
                canclBtn.setVisibility(View.VISIBLE);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(canclBtn, "translationX",
                        DensityUtils.dp2px(requireActivity(), 46.0F), 0.0F);
                objectAnimator.setDuration(300L).start();
            }
        } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            // A downloading or stopped status implies the manager holds a record for this doc id,
            // whose task id is used.
            DownloadRecord.ProjDocDownloadItem docDownloadItem = (DownloadRecord.ProjDocDownloadItem) ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
            ProjDocDownloadMgr.Instance().stopDownload(docDownloadItem.taskId);
        } else if ((status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) ||
                (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP)) {
            DownloadRecord.ProjDocDownloadItem docDownloadItem = (DownloadRecord.ProjDocDownloadItem) ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
            ProjDocDownloadMgr.Instance().restartDownload(docDownloadItem.taskId);
        } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            // The file is tried under the built name and then with the suffix added again,
            // covering files stored under either name. If neither opens, the download record for
            // that uuid is deleted and the list refreshed, so the row shows as downloadable again.
            String filePath = ProjDocUtils.getFilePath(fileUUID, projDocName);

            boolean openRet = ProjDocUtils.openFile(filePath, requireActivity());
            if (!openRet) {
                filePath = ProjDocUtils.getFilePath(fileUUID, projDocName + "." + fileExt);
                openRet = ProjDocUtils.openFile(filePath, requireActivity());
            }
            if (!openRet) {
                Toast.makeText(requireActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                ProjDocDownload projDocDownload = (ProjDocDownload) BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder()
                        .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID)).unique();
                BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
                refreshData();
            }
        }
    }

    @Override
    public void OnStart(String id) {
        // Start and progress both map to the downloading state; the row reads the current progress
        // from the download record.
        updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void onProgress(String id, int progress) {
        updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String id) {
        // A stopped task keeps its cancel button as it was, because updateDownloadItemStatus only
        // changes it for other states.
        updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    @Override
    public void OnCancle(String id) {
    }

    @Override
    public void onFailed(String id, String errorMsg) {
        // The network toast shows for every failure. A failure carrying that exact cancel message
        // drops the task and shows the row as downloadable again; any other failure marks it
        // failed.
        ToastUtils2.showToast(getContext(), "网络错误");
        if ((errorMsg != null) && (errorMsg.compareTo("Non Wify Network User Cancled Download") == 0)) {
            ProjDocDownloadMgr.Instance().deleteDownload(id);
            updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
        } else {
            updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
        }
    }

    @Override
    public void onSuccess(String id) {
        // The row switches to the exists state, which hides its cancel button.
        ToastUtils2.showToast(getContext(), "资料下载成功");
        updateDownloadItemStatus(id, DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST);
    }

    @Override
    public void onDownloadCountChanged(int totalCount) {
    }

    private DownloadRecord.ProjDocAttr buildDownloadAttr(DocPathEntity.PathDocInfo docInfo) {

        // Project attributes need both a non-main-page fragment and a known projInfo; otherwise
        // the department form built from docInfoPage is used.
        if (!this.fromMainPage && this.projInfo != null) {
            return AuthChecker.toProjDocAttr(
                    docInfo, this.docInfoPage, this.projInfo.ppid, this.projInfo.projName);

        } else {
            return AuthChecker.buildDeptDocAttr(docInfo, this.docInfoPage);
        }
    }

    protected void updateDownloadItemStatus(String taskId,
                                            DownloadRecord.PROJ_DOC_STATUS status) {
        // Finds rows whose document has a download record with this task id and updates only the
        // row views that are visible. A list index maps to a child view by subtracting the first
        // visible position (e.g. first visible 4, item 6 is child 2); scrolled-off rows give a
        // null child and are skipped.
        for (int i = 0; i < this.currentItems.size(); i++) {
            if ((this.currentItems.get(i) instanceof DocPathEntity.PathDocInfo)) {
                DownloadRecord.ProjDocDownloadItem docDownloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(((DocPathEntity.PathDocInfo) this.currentItems.get(i)).docid);
                if (null != docDownloadItem) {
                    if (docDownloadItem.taskId.equals(taskId)) {
                        View itemView = this.recyclerView.getChildAt(i - this.layoutManager.findFirstVisibleItemPosition());
                        if (null != itemView) {
                            BaseViewHolder holder = (BaseViewHolder) this.recyclerView.getChildViewHolder(itemView);
                            this.listAdapter.updateDownloadState(holder, status, docDownloadItem.progress);
                            // The cancel button is hidden once the file exists and shown while
                            // downloading or after a failure; a stopped row keeps its current
                            // visibility.
                            if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                                holder.setVisibility(R.id.cancle_down_btn, View.INVISIBLE);
                            } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) {
                                holder.setVisibility(R.id.cancle_down_btn, View.VISIBLE);
                            } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                                holder.setVisibility(R.id.cancle_down_btn, View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    public ProjLabelFragment getInstance() {
        return this.fragmentInstance;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Enables event-bus registration, which is how the onEventMainThread handlers receive job
        // and detail results.
        return true;
    }

    // Number of 12-item document pages already shown in the list, at least 1.
    private int loadedDocPages(List<MultiItemEntity> items) {
        // Only documents are counted, because folders do not fill pages. Example: 13 documents
        // give (13 + 11) / 12 = 2, 12 give 1, and none still give 1.
        int docCount = 0;
        for (MultiItemEntity item : items) {
            if (item instanceof DocPathEntity.PathDocInfo) {
                docCount++;
            }
        }
        return Math.max(1, (docCount + 11) / 12);
    }

    // 计算文件夹与资料在列表中的末尾位置
    private Pair<Integer, Integer> computePagePositions(List<MultiItemEntity> listData) {
        // Returns the index of the last folder and the index of the last item. Items that are
        // DocPathTreeResult count as folders and everything else as documents. Example: 2 folders
        // and 3 documents give folderPo 1 and labelPo 2, so the result is (1, 4); no folders and 3
        // documents give (-1, 2); an empty list gives (-1, -1).
        int folderPo = -1;
        int labelPo = -1;

        if (listData.isEmpty()) {
            return new Pair<>(folderPo, labelPo);
        }
        for (MultiItemEntity data : listData) {
            if (data instanceof DocPathEntity.DocPathTreeResult) {
                folderPo++;
            } else {
                labelPo++;
            }
        }

        return new Pair<>(folderPo, folderPo + labelPo + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registrations made in onCreate so the singleton manager and the broadcast
        // manager stop calling back into this fragment.
        ProjDocDownloadMgr.Instance().removeObserver(this);
        this.broadcastManager.unregisterReceiver(this.fileUpdateReceiver);
    }

    private String lastTitle;

    public void restoreLastTitle() {
        // Adds the last opened folder's name back to the breadcrumb; does nothing if no folder has
        // been opened yet.
        String copyLastTile = lastTitle;
        if (copyLastTile != null) {
            this.titleHistory.add(copyLastTile);
            this.titleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshData() {
        // Does nothing before the view exists. Otherwise autoRefresh starts the refresh, whose
        // listener from initView sends the request for the current mode.
        if (this.refreshLayout != null) {
            this.refreshLayout.autoRefresh();
        }
    }

    public void resetFilter() {
        // Returns to the unfiltered folder tree: the modes are switched off, the defaults
        // restored, and the adapter emptied with its keyword highlight cleared before refreshing.
        this.searchDocByFd = false;
        this.isSearches = false;
        this.labelMix = false;
        resetDocParam();

        this.keyword = "";
        if (this.listAdapter != null) {
            this.listAdapter.setNewData(null);
            listAdapter.clearErrorMsg();
            this.listAdapter.setKeyword("");
        }

        refreshData();
    }

    private String firstJobTag(Set jobSet) {
        // Returns the first tag in the set, or "" when there is none, so cancelJobs always
        // receives a non-null tag.
        if (jobSet != null && jobSet.size() > 0) {
            return (String) jobSet.iterator().next();
        }
        return "";
    }

    private void collectLog(int ppid, int type) {
        // Builds a JoinPoint that carries ppid and type as boxed arguments and passes it, together
        // with the raw values, to the document log group.
        JoinPoint joinPoint = Factory.makeJP(
                collectLogStaticPart, this, this, Conversions.intObject(ppid), Conversions.intObject(type));
        DocLogGroup.getInstance().logOpenDoc(joinPoint, ppid, type);
    }

    class FileUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only for this action on the local broadcast manager; any matching notice
            // reloads the current view through refreshData.
            if (intent.getAction().equals("dwg_file_update_notify")) {
                ProjLabelFragment.this.refreshData();
            }
        }
    }

    public interface TypeConversionListener {
        /**
         * Opening a folder calls this first with type 2 and an empty title, then with type 1 and
         * the folder's name.
         */
        void onTypeConverted(int targetType, boolean pleaseRefresh,
                             String lastTitle);
    }
}
