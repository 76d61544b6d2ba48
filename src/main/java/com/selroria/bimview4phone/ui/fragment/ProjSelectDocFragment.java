/*
 * Shows the folders and documents of a project or of a department node, and lets the user go into
 * folders, search or filter, download or open documents, and tick documents into a selection that
 * is handed back to the hosting activity. refreshList starts the refresh layout, and its listener
 * picks a loader (folder tree, one folder's documents, or a keyword/filter query) that queues a
 * background job. Results come back through the onEventMainThread handlers, which fill
 * currentDocList, rootDocList and the adapter. pathNodeStack, titleStack and pathStackHistory each
 * gain or lose one entry per folder level, and selectedUuids drives every row's checked flag.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.selroria.bimview4phone.ui.activity.ChooseDocActivity;
import com.selroria.bimview4phone.ui.activity.ProjDocActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.events.DocPathEntity.DocPathTreeBaseResult;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.events.DocTrendEntity.AuthStatusResult;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.PROJ_DOC_STATUS;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.DocDetailView;
import com.selroria.mylubancommon.ui.view.HorizontalListView;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.TagConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import app.adapter3.DocPathAdapter2;
import app.adapter3.FolderTitleAdapter;

import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util.ToastUtils2;

import app.util2.DensityUtils;
import app.util2.FileUtils;

import app.enums.DocAuthType;

import app.compinfo.BVPhoneTool;
import app.compinfo.DocOpener;

import app.permission.AppConfig;

import org.AuthChecker;

import core.AppContext;

import listener.OnItemClickListener;

/**
 * 选择资料/标签
 */

public class ProjSelectDocFragment extends BVLazyLoadingFragment
        implements BaseQuickAdapter.OnNetRetryListener,
        IProjDocDownloadObserver, DocPathAdapter2.OnDownloadClickListener, DocPathAdapter2.OnCheckClickListener {

    /**
     * Together with labelMix, makes refresh and load-more run the keyword/filter query instead of
     * loading the folder tree.
     */
    private boolean isSearching = false;
    private boolean labelMix = false;

    /**
     * True while a folder is open. Refresh and load-more then query by the pathId on top of
     * pathNodeStack, and results also list that folder's subfolders.
     */
    private boolean byFolderDoc = false;
    /**
     * Set by each loader before its job starts. On a first-page result with labelMix set, it
     * decides whether rootDocList is rebuilt from the search result.
     */
    private boolean keywordSearch = false;
    private String keyword = "";
    private LinearLayout titleLayout;
    private TextView backRootText;
    private ProjInfo projInfo;
    private MaterialRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private CircleBtn uploadButton;


    /**
     * Items the list shows now. Adapter positions from click callbacks index into it, and it is
     * cleared and refilled on every navigation or first-page load.
     */
    private Stack<com.chad.library2.adapter.base.entity.MultiItemEntity> currentDocList;
    /**
     * Top-level items restored by the back-to-root label. They come from the folder tree, or from
     * a keyword search when labelMix and keywordSearch are both set.
     */
    private Stack<com.chad.library2.adapter.base.entity.MultiItemEntity> rootDocList;
    /**
     * One snapshot of currentDocList per folder entered, taken just before the list is cleared, so
     * its size equals the current folder depth.
     */
    private Stack<Stack<com.chad.library2.adapter.base.entity.MultiItemEntity>> pathStackHistory;
    /**
     * Folders entered, innermost on top. The top supplies the pathId for loads and the target
     * folder for uploads.
     */
    private Stack<DocPathTreeBaseResult> pathNodeStack;
    /**
     * Request body shared by all document loads. resetDocListParam gives it defaults and
     * applyFilterParam fills in the filter, while each loader overwrites pathIdList and pageInfo.
     */
    private DocPathEntity.GetDocListParam docListParam;

    /**
     * Filter groups now applied. They are seeded from the argument wrapper in initView and
     * replaced on each applyFilter call.
     */
    public List<Common.DynamicGroupParam> groupParamList;

    private String currentTitle;
    private String labelValue;
    private String labelName;
    private String deptId;
    private String nodeId;
    private Integer nodeType;
    private boolean detailShowing = false;
    private boolean allPathAuth;


    private BVSearchActivity.GroupWrapper dynamicGroupParam;

    /**
     * Tags of the last document-list job, used by back navigation to cancel a load still in
     * flight.
     */
    private Set jobTags;
    private HorizontalListView titleListView;
    /**
     * Breadcrumb names shown by titleAdapter, pushed and popped in step with pathNodeStack.
     */
    private Stack<String> titleStack;
    /**
     * Set to 1 by pull-to-refresh (first page, replace) and 2 by load-more (next page, append).
     * The result handler branches on it; with the initial 0, neither branch runs.
     */
    private int requestType = 0;
    /**
     * Full info for each ticked document, returned to the caller as the added list.
     */
    public List<AddAttachBaseAdapter.BvDocInfo> selectedDocs = new ArrayList<>();
    /**
     * File uuids of ticked documents. syncCheckedState and onCheckClick test membership here, not
     * in selectedDocs.
     */
    public List<String> selectedUuids = new ArrayList<>();
    /**
     * Documents whose unticking must be confirmed in a dialog, because the dialog warns their
     * edits cannot be restored.
     */
    private List<String> editUuids = new ArrayList<>();
    /**
     * Uuids selected when the fragment was created, kept to work out which ones the user removed.
     */
    public List<String> initialUuids = new ArrayList<>();
    /**
     * Static, so its contents are shared by every instance of this fragment.
     */
    public static List<String> deletedUuids = new ArrayList<>();

    private FolderTitleAdapter titleAdapter;
    private BVSearchActivity.FinishListener searchFinishCallback;

    private FileUpdateReceiver updateReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private com.selroria.bimview4phone.ui.fragment.ProjLabelFragment.TypeConversionListener labelListener;
    private RvWrapContentLinearLayoutManager layoutManager;
    public SelectCountListener selectListener;

    private DocPathAdapter2 docAdapter;
    /**
     * Project id from the arguments. Outside the main page it becomes the query nodeId, with
     * nodeType 5.
     */
    private long ppidValue = -1;
    private boolean fromMainPage;

    /**
     * Compared against the clicked docId to ignore a repeated detail request; resetDetailState
     * sets it back to "".
     */
    private String lastDocId = "";
    private DocDetailView docDetailDialog;
    private DocPathEntity.DocInfoPage docInfoPage;

    /**
     * Last page loaded successfully. Load-more asks for pageIndex + 1, and only a successful
     * result moves it, so a failed load-more retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Whether the last applied filter had an effective condition. When true, a keyword query is
     * not flagged as keywordSearch.
     */
    private boolean hasActiveFilter;

    /**
     * Packs the arguments that onCreate reads back: not searching, folder-tree mode, opened from
     * the main page, with the given selection, edited uuids and department node. The two lists are
     * cast to Serializable, so callers must pass serializable list types.
     */
    public static ProjSelectDocFragment newInstance(int ppid, List<AddAttachBaseAdapter.BvDocInfo> selectedDocs, List<String> editUuids, String deptId, String nodeId, Integer nodeType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_searches", false);
        bundle.putInt("ppid", ppid);
        bundle.putBoolean("getdoc_by_fd", false);
        bundle.putString("BVSearchActivity.keyword", "");
        bundle.putBoolean("label_is_mix", false);
        bundle.putSerializable("BVSearchActivity.DynamicGroupParam", null);
        bundle.putString("label_value", null);
        bundle.putString("label_name", "");
        bundle.putBoolean("is_from_mainpage", true);
        bundle.putSerializable("select_docs", (Serializable) selectedDocs);
        bundle.putSerializable("editUuid", (Serializable) editUuids);
        bundle.putString("dept_id", deptId);
        bundle.putString("nodeId", nodeId);
        bundle.putSerializable("nodeType", nodeType);

        ProjSelectDocFragment fragment = new ProjSelectDocFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.getInstance().needRefresh) {
            AppConfig.getInstance().needRefresh = false;
            refreshList();
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_proj_label, container, false);
        bindView(view);
        initView();
        return view;
    }

    @Override
    public void initData() {
        refreshList();
    }

    /**
     * A filtered call resets docListParam to defaults, applies the new filter and switches to
     * search mode (labelMix, not in a folder). An unfiltered call clears the keyword and filters
     * and returns to tree mode. Both end with a refresh.
     */
    public void applyFilter(boolean isFiltered, Common.FilterParam filterParam) {
        hasActiveFilter = hasActiveFilter(filterParam);
        if (isFiltered) {
            groupParamList.clear();
            resetDocListParam();
            if (filterParam != null) {
                groupParamList.addAll(filterParam.groupParamList);
                applyFilterParam(filterParam);
            }
            this.byFolderDoc = false;
            this.isSearching = true;
            this.labelMix = true;
        } else {
            groupParamList.clear();
            this.keyword = "";
            resetDocListParam();
            this.isSearching = false;
            this.labelMix = false;
        }

        refreshList();
    }

    /**
     * 是否有有效的筛选条件
     */
    private boolean hasActiveFilter(Common.FilterParam filterParam) {
        if (CollectionUtils.isEmpty(filterParam.groupParamList)) {
            return false;
        }

        if (filterParam instanceof Common.CustomTimeFilterParam) {
            Common.CustomTimeFilterParam cFilterParam = (Common.CustomTimeFilterParam) filterParam;
            if (cFilterParam.startTime != null || cFilterParam.endTime != null
                    || cFilterParam.startTime2 != null || cFilterParam.endTime2 != null) {
                return true;
            }
        }

        for (Common.DynamicGroupParam groupParam : filterParam.groupParamList) {
            if (groupParam == null) {
                continue;
            }

            if (groupParam.type.intValue() == 1001) {
                if (!"1".equals(groupParam.value.key)) {
                    return true;
                }
            } else if (groupParam.type.intValue() == 405) {
                if (!TextUtils.isEmpty(groupParam.value.key)) {
                    return true;
                }
            } else if (groupParam.type.intValue() == 1003) {
                if (!TextUtils.isEmpty(groupParam.value.key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps the stored node type to the type sent in queries: 3 becomes 4, 6 becomes 5, and null or
     * anything else becomes 1.
     */
    private int getQueryNodeType() {
        if (nodeType == null) {
            return 1;
        }

        switch (nodeType) {
            case 3:
                return 4;
            case 6:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Translates a filter into docListParam. A null filter only clears the keyword. Otherwise the
     * search key becomes docName (null when empty), and each group entry sets its own field by
     * type. Tag keys from type 405 are collected and stored only when at least one exists.
     */
    private void applyFilterParam(Common.FilterParam filterParam) {
        if (docListParam == null) {
            docListParam = new DocPathEntity.GetDocListParam();
        }

        if (filterParam == null) {
            this.keyword = "";
            return;
        }

        keyword = filterParam.searchKey;
        docListParam.docName = TextUtils.isEmpty(filterParam.searchKey) ? null : filterParam.searchKey;
        if (CollectionUtils.isEmpty(filterParam.groupParamList)) {
            return;
        }

        List<String> tagIdList = new ArrayList<>();
        for (Common.DynamicGroupParam groupWrapper : filterParam.groupParamList) {
            if (groupWrapper == null) {
                continue;
            }

            // The key is parsed as the file type. A non-numeric key is logged and leaves the
            // previous value, which is 1 after resetDocListParam.
            if (groupWrapper.type.intValue() == 1001) {
                try {
                    docListParam.fileType = Integer.parseInt(groupWrapper.value.key);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (groupWrapper.type.intValue() == 405) {
                if (!TextUtils.isEmpty(groupWrapper.value.key)) {
                    tagIdList.add(groupWrapper.value.key);
                }
            } else if (groupWrapper.type.intValue() == 10001) {
                // Time ranges are copied only when the filter is the custom-time subclass, which
                // carries the start and end fields.
                if (filterParam instanceof Common.CustomTimeFilterParam) {
                    docListParam.startDateOfModifytime = ((Common.CustomTimeFilterParam) filterParam).startTime;
                    docListParam.endDateOfModifytime = ((Common.CustomTimeFilterParam) filterParam).endTime;
                }
            } else if (groupWrapper.type.intValue() == 10002) {
                if (filterParam instanceof Common.CustomTimeFilterParam) {
                    docListParam.startDateOfWeavetime = ((Common.CustomTimeFilterParam) filterParam).startTime2;
                    docListParam.endDateOfWeavetime = ((Common.CustomTimeFilterParam) filterParam).endTime2;
                }
            } else if (groupWrapper.type.intValue() == 1003) {
                // A 1003 key is split on "-". Two parts are a relation type scoped to the current
                // context. Three parts are relation type, node type and node id. Any other count
                // scopes to the context with children included and leaves relTypes unchanged.
                docListParam.compGroupIds = null;
                String[] split = groupWrapper.value.key.split("-");
                if (split.length == 2) {
                    int relTypes = Integer.parseInt(split[0]);
                    docListParam.relTypes = Collections.singletonList(relTypes);
                    DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                    // The context is the given node (mapped by getQueryNodeType) or the department
                    // when opened from the main page, and otherwise the project with nodeType 5.
                    if (fromMainPage) {
                        if (nodeType != null) {
                            docOrgRelationParam.nodeId = nodeId;
                            docOrgRelationParam.nodeType = getQueryNodeType();
                        } else {
                            docOrgRelationParam.nodeType = 1;
                            docOrgRelationParam.nodeId = deptId;
                        }
                    } else {
                        docOrgRelationParam.nodeType = 5;
                        docOrgRelationParam.nodeId = "" + ppidValue;
                    }

                    // Children are included only for relation types 2 through 5. Example: key
                    // "3-x" gives relTypes [3] with containChild true, while "1-x" gives
                    // containChild false.
                    docOrgRelationParam.containChild = relTypes >= 2 && relTypes <= 5;
                    docListParam.docOrgRelationParam = docOrgRelationParam;
                } else if (split.length == 3) {
                    int relTypes = Integer.parseInt(split[0]);
                    // These locals hide the fields of the same name, which is why the
                    // relation-type-5 branch below reads this.nodeType and this.nodeId.
                    int nodeType = Integer.parseInt(split[1]);
                    String nodeId = split[2];

                    // A node type of 2 to 5 is queried directly without children. Otherwise,
                    // relation type 5 scopes to the current context and narrows by group id.
                    // Example: "5-9-abc" gives relTypes [5], containChild true and compGroupIds
                    // ["abc"].
                    if (nodeType >= 2 && nodeType <= 5) {
                        docListParam.relTypes = Collections.singletonList(relTypes);
                        DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                        docOrgRelationParam.nodeType = nodeType;
                        docOrgRelationParam.nodeId = nodeId;
                        docOrgRelationParam.containChild = false;
                        docListParam.docOrgRelationParam = docOrgRelationParam;
                    } else if (relTypes == 5) {
                        docListParam.relTypes = Collections.singletonList(relTypes);
                        DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                        if (this.nodeType != null) {
                            docOrgRelationParam.nodeId = this.nodeId;
                            docOrgRelationParam.nodeType = getQueryNodeType();
                        } else {
                            docOrgRelationParam.nodeType = 1;
                            docOrgRelationParam.nodeId = deptId;
                        }
                        docOrgRelationParam.containChild = true;
                        docListParam.docOrgRelationParam = docOrgRelationParam;

                        docListParam.compGroupIds = Collections.singletonList(nodeId);
                    }
                } else {
                    DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                    if (fromMainPage) {
                        if (nodeType != null) {
                            docOrgRelationParam.nodeId = nodeId;
                            docOrgRelationParam.nodeType = getQueryNodeType();
                        } else {
                            docOrgRelationParam.nodeType = 1;
                            docOrgRelationParam.nodeId = deptId;
                        }
                    } else {
                        docOrgRelationParam.nodeType = 5;
                        docOrgRelationParam.nodeId = "" + ppidValue;
                    }
                    docOrgRelationParam.containChild = true;
                    docListParam.docOrgRelationParam = docOrgRelationParam;
                }
            }
        }


        // Null rather than an empty list when no tag entry had a key.
        docListParam.tagIdList = CollectionUtils.isEmpty(tagIdList) ? null : tagIdList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations here are undone in onDestroy. Download progress comes back through
        // the IProjDocDownloadObserver callbacks, and file-update broadcasts trigger a refresh.
        ProjDocDownloadMgr.Instance().addObserver(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        updateReceiver = new FileUpdateReceiver();
        localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter("dwg_file_update_notify"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            ppidValue = bundle.getInt("ppid");
            isSearching = bundle.getBoolean("is_searches");
            labelMix = bundle.getBoolean("label_is_mix");
            keyword = bundle.getString("BVSearchActivity.keyword");
            dynamicGroupParam = (BVSearchActivity.GroupWrapper) bundle.getSerializable("BVSearchActivity.DynamicGroupParam");
            labelValue = bundle.getString("label_value");
            labelName = bundle.getString("label_name");
            byFolderDoc = bundle.getBoolean("getdoc_by_fd");
            fromMainPage = bundle.getBoolean("is_from_mainpage");

            deptId = bundle.getString("dept_id");
            nodeId = bundle.getString("nodeId");
            nodeType = (Integer) bundle.getSerializable("nodeType");

            // selectedDocs is replaced by the caller's list. Each uuid goes into selectedUuids for
            // the row check marks and into initialUuids for the later removed-item diff.
            selectedDocs = (List<AddAttachBaseAdapter.BvDocInfo>) bundle.getSerializable("select_docs");
            editUuids.clear();
            if (selectedDocs != null) {
                for (AddAttachBaseAdapter.BvDocInfo docInfo : selectedDocs) {
                    selectedUuids.add(docInfo.fileuuid);
                    initialUuids.add(docInfo.fileuuid);
                }
            }
            if (bundle.getStringArrayList("editUuid") != null) {
                editUuids.addAll(bundle.getStringArrayList("editUuid"));
            }
        }
        // Download records are set up for the department on the main page and for the project
        // otherwise, matching the scope used by the queries.
        if (fromMainPage) {
            ProjDocDownloadMgr.Instance().initDownloadRecordDept(deptId);
        }else{
            ProjDocDownloadMgr.Instance().initDownloadRecord(ppidValue);
        }
    }

    /**
     * Creates the navigation stacks and finds the views. It runs from CreateRootView, so
     * refreshList does nothing before this point because refreshLayout is still null.
     */
    private void bindView(final View view) {
        this.rootDocList = new Stack<>();
        this.currentDocList = new Stack<>();
        this.pathStackHistory = new Stack<>();
        this.titleStack = new Stack<>();
        this.pathNodeStack = new Stack<>();
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLV);
        recyclerView = (RecyclerView) view.findViewById(R.id.proj_label_list);
        uploadButton = (CircleBtn) view.findViewById(R.id.cbtn_up_doc);
        titleListView = (HorizontalListView) view.findViewById(R.id.title_list);
        backRootText = (TextView) view.findViewById(R.id.back_root_tv);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_list_ly);
    }

    /**
     * Builds the adapter over currentDocList and registers the refresh, load-more, item,
     * breadcrumb, back-to-root and detail listeners. It resets docListParam so the first load has
     * defaults, and reads the project from the host activity's "proj" extra for uploads.
     */
    private void initView() {
        projInfo = (ProjInfo) getActivity().getIntent().getSerializableExtra("proj");

        groupParamList = new ArrayList<>();
        if (dynamicGroupParam != null && dynamicGroupParam.groups != null) {
            groupParamList.addAll(dynamicGroupParam.groups);
        }
        layoutManager = new RvWrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        docAdapter = new DocPathAdapter2(currentDocList, countFolderAndLabelItems(currentDocList));
        recyclerView.setAdapter(docAdapter);
        docAdapter.setOnDownloadClickListener(this);
        docAdapter.setOnCheckClickListener(this);

        resetDocListParam();

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestType = 1;
                if (byFolderDoc) {
                    if (!pathNodeStack.isEmpty()) {
                        loadDocListByPath(pathNodeStack.get(pathNodeStack.size() - 1).pathId, 1);
                    }
                } else {
                    if (!isSearching) {
                        loadDocPathTree();
                    } else {
                        if (labelMix) {
                            loadDocListByKeyword(1);
                        }
                    }
                }
            }
        });

        docAdapter.setAutoLoadMoreSize(2); //设置预加载数
        docAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only folder contents and labelMix searches are paged. The folder-tree result
                // ends load-more directly, and an empty list never asks for another page.
                requestType = 2;
                if (byFolderDoc) {
                    if (!pathNodeStack.isEmpty() && !currentDocList.isEmpty()) {
                        loadDocListByPath(pathNodeStack.get(pathNodeStack.size() - 1).pathId, pageIndex + 1);
                    }
                } else {
                    if (isSearching) {
                        if (!currentDocList.isEmpty()) {
                            if (labelMix) {
                                loadDocListByKeyword(pageIndex + 1);
                            }
                        }
                    }
                }
            }
        });

        docAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                com.chad.library2.adapter.base.entity.MultiItemEntity itemBean = currentDocList.get(position);
                if (itemBean instanceof DocPathEntity.DocPathTreeBaseResult) {
                    if (labelListener != null) {
                        labelListener.onTypeConverted(2, false, "");
                    }
                    //获取节点信息
                    DocPathEntity.DocPathTreeBaseResult labelBean = (DocPathEntity.DocPathTreeBaseResult) itemBean;
                    if (getActivity() instanceof BVSearchActivity) {
                        ((BVSearchActivity) getActivity()).setTopBarTitle(labelBean.pathName, false);
                    }
                    pathNodeStack.push(labelBean);

                    Stack<MultiItemEntity> list = new Stack<>();
                    for (MultiItemEntity entily : currentDocList) {
                        list.add(entily);
                    }
                    pathStackHistory.add(list);
                    currentDocList.clear();
                    adapter.notifyDataSetChanged();

                    if (labelListener != null) {
                        labelListener.onTypeConverted(1, false, labelBean.pathName);
                    }
                    currentTitle = labelBean.pathName;
                    byFolderDoc = true;
                    titleStack.add(labelBean.pathName);
                    titleAdapter.notifyDataSetChanged();
                    refreshList();
                } else if (itemBean instanceof DocPathEntity.PathDocInfo) {
                    // docInfoPage and allPathAuth come from the last list and tree results, and
                    // docInfoPage may be null, in which case no department id is passed.
                    DocOpener.openDocInDept(getActivity(), DocOpener.toBvDocInfo((DocPathEntity.PathDocInfo) itemBean, docInfoPage, allPathAuth),
                            docInfoPage == null ? null : docInfoPage.deptId);
                }
            }
        });
        uploadButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadActivity();
            }
        });

        titleAdapter = new FolderTitleAdapter(getActivity(), titleStack);
        titleListView.setAdapter(titleAdapter);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tempCuListSize = pathStackHistory.size();
                for (int y = 1; y < tempCuListSize - position; y++) {
                    titleStack.pop();
                    pathNodeStack.pop();
                    if (position != tempCuListSize - 1) {
                        currentDocList.clear();
                        currentDocList.addAll(pathStackHistory.get(pathStackHistory.size() - 1));
                    }
                    pathStackHistory.pop();
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // Cancels the job started by the last document loader, so a late result cannot
                // overwrite the restored list.
                AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));

                if (currentDocList.isEmpty()) {
                    docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
                    docAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应的资料信息", null);
                } else {
                    docAdapter.clearErrorMsg();
                    docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
                    syncCheckedState();
                }

                // Pages hold 12 items, so a restored list shorter than that cannot have more
                // pages.
                if (currentDocList == null || currentDocList.size() < 12) {
                    docAdapter.loadMoreEnd();
                }

                setActionBarTitle(titleStack.get(titleStack.size() - 1));
                titleAdapter.notifyDataSetChanged();
            }
        });

        backRootText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                titleLayout.setVisibility(View.GONE);
                AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));
                setActionBarTitle(getActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.title"));
                byFolderDoc = false;
                titleStack.clear();
                pathNodeStack.clear();
                pathStackHistory.clear();
                currentDocList.clear();
                currentDocList.addAll(rootDocList);
                docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
                syncCheckedState();
                docAdapter.clearErrorMsg();
                if (currentDocList == null || currentDocList.size() < 12) {
                    docAdapter.loadMoreEnd();
                }
                titleAdapter.notifyDataSetChanged();
                if (getActivity() instanceof BVSearchActivity) {
                    ((BVSearchActivity) getActivity()).setTopBarTitle("", true);
                }
            }
        });

        /**
         * 详情
         */
        docAdapter.setOnDetailClickListener(new DocPathAdapter2.OnDetailClickListener() {
            @Override
            public void onDetailClick(String docId, DocPathEntity.PathDocInfo projDocInfo) {
                if (lastDocId.equals(docId)) {
                    return;
                }

                if (detailShowing) {
                    return;
                }

                startDocDetailJob(docId);
            }
        });
    }

    /**
     * 获取资料详情
     */
    private void startDocDetailJob(String docId) {
        // The busy indicator shown here is dismissed by the GetDocDetailInfoResult handler.
        GetDocDetailInfoJob getDocDetailInfoJob = new GetDocDetailInfoJob(docId);
        startJobWithBusyIndicator(getDocDetailInfoJob, "正在加载中...", null);
    }

    /**
     * 获取文档详情
     */
    public void onEventMainThread(final PdsDocEvent.GetDocDetailInfoResult docDetailInfoResult) {
        // The detail view is attached to the first child of the activity's content view, which
        // must be a RelativeLayout. show() reports whether it appeared, and the animation-end
        // listener clears detailShowing and lastDocId so details can be opened again.
        dismissBusyIndicator();
        if (docDetailInfoResult.isSucc) {
            RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) requireActivity().findViewById(android.R.id.content)).getChildAt(0);
            docDetailDialog = new DocDetailView(getActivity(), llytRoot, docDetailInfoResult.docDetail);
            detailShowing = docDetailDialog.show();
            // 动画结束
            docDetailDialog.setAnimaEndListener(() -> resetDetailState());
            if (!detailShowing) {
                showToast("获取资料详情失败");
            }
        } else if (!docDetailInfoResult.isExceptionHandled) {
            // Errors already handled elsewhere (isExceptionHandled) are not shown a second time.
            showToast(docDetailInfoResult.getErrMsg());
        }
    }

    private void resetDetailState() {
        this.detailShowing = false;
        this.lastDocId = "";
    }

    /**
     * Replaces docListParam with defaults: file type 1, newest modification first, no tags,
     * relation types or date ranges, and the current context (node, department or project) with
     * children included. pathIdList and pageInfo are left for the loaders to set.
     */
    private void resetDocListParam() {
        docListParam = new DocPathEntity.GetDocListParam();
        docListParam.fileType = 1;
        docListParam.tagIdList = null;
        docListParam.sortColumn = "modifytime";
        docListParam.sortType = "desc";
        docListParam.relTypes = null;

        DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
        if (fromMainPage) {
            if (nodeType != null) {
                docOrgRelationParam.nodeType = getQueryNodeType();
                docOrgRelationParam.nodeId = nodeId;
            } else {
                docOrgRelationParam.nodeId = deptId;
                docOrgRelationParam.nodeType = 1;
            }
            docOrgRelationParam.containChild = true;
        } else {
            docOrgRelationParam.nodeType = 5;
            docOrgRelationParam.nodeId = "" + ppidValue;
            docOrgRelationParam.containChild = true;
        }
        this.docListParam.docOrgRelationParam = docOrgRelationParam;

        this.docListParam.startDateOfModifytime = null;
        this.docListParam.endDateOfModifytime = null;
        this.docListParam.startDateOfWeavetime = null;
        this.docListParam.endDateOfWeavetime = null;
    }

    public DocDetailView getDocDetailDialog() {
        return docDetailDialog;
    }

    /**
     * Forwards the host intent's project, subtype, model uuid and doc id (default 12) to the
     * upload screen. Inside a folder, the top folder must grant upload auth, or a toast is shown
     * and nothing starts. enter_type is 4 from the main page, 3 for a labelMix search and 2
     * otherwise.
     */
    public void openUploadActivity() {
        Intent upLoadIntent = new Intent(getActivity(), UpLoadDocActivity.class);
        upLoadIntent.putExtra("type_key_on_new_intent", 1);
        upLoadIntent.putExtra("type_key", 1);
        if (projInfo != null) {
            upLoadIntent.putExtra("proj", projInfo);
        }
        upLoadIntent.putExtra("com.luban.ProjNavigationActivity.subtype",
                getActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype"));
        upLoadIntent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid",
                getActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid"));
        upLoadIntent.putExtra("proj_ducid",
                getActivity().getIntent().getIntExtra("proj_ducid", 12));

        if (!pathNodeStack.isEmpty()) {
            DocPathEntity.DocPathTreeBaseResult result = pathNodeStack.get(pathNodeStack.size() - 1);
            if (!hasUploadAuth(result)) {
                Toast.makeText(getActivity(), "当前文件夹没有上传资料的权限！", Toast.LENGTH_LONG).show();
                return;
            } else {
                upLoadIntent.putExtra("uploadFolder", result);
            }
        }
        if (fromMainPage) {
            upLoadIntent.putExtra("enter_type", 4);
        } else {
            upLoadIntent.putExtra("enter_type", isSearching && labelMix ? 3 : 2);
        }
        upLoadIntent.putExtra("hasInitData", 1);
        upLoadIntent.putExtra("is_from_mainpage", fromMainPage);

        startActivity(upLoadIntent);
    }

    /**
     * Grants upload only when some auth status has authType 2. A null folder or an empty status
     * list gives false.
     */
    private boolean hasUploadAuth(DocPathTreeBaseResult folder) {
        if (folder == null || CollectionUtils.isEmpty(folder.authStatuses)) {
            return false;
        }

        for (AuthStatusResult authStatusResult : folder.authStatuses) {
            if (authStatusResult != null && authStatusResult.authType != null) {
                if (authStatusResult.authType.intValue() == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 加载文件夹列表
     */
    private void loadDocPathTree() {
        DocPathEntity.GetDocPathTreeParam param = new DocPathEntity.GetDocPathTreeParam();
        if (fromMainPage) {
            if (nodeType != null) {
                param.nodeId = nodeId;
                param.nodeType = getQueryNodeType();
            } else {
                param.nodeId = deptId;
                param.nodeType = 1;
            }
        } else {
            param.nodeId = "" + ppidValue;
            param.nodeType = 5;
        }

        GetDocPathListJob job = new GetDocPathListJob(param);
        startJob(job);
    }

    /**
     * 加载资料列表
     */
    private void loadDocListByKeyword(int pageIndex) {
        // keywordSearch is true only for a non-empty keyword with no effective filter. It decides
        // whether the first-page result also rebuilds rootDocList with the returned folder nodes.
        if (!TextUtils.isEmpty(keyword) && !hasActiveFilter) {
            this.keywordSearch = true;
        } else {
            this.keywordSearch = false;
        }

        // Cleared so a search covers the whole scope rather than the folder last opened.
        this.docListParam.pathIdList = null;

        DocPathEntity.PageInfoBean pageInfoBean = new DocPathEntity.PageInfoBean();
        pageInfoBean.currentPage = pageIndex;
        pageInfoBean.pageSize = 12;
        this.docListParam.pageInfo = pageInfoBean;

        Job job = new GetDocByDeptForlderJob(this.docListParam, this.keywordSearch);
        startJob(job);
        // Tags are kept so back navigation can cancel this job through firstJobTag.
        jobTags = job.getTags();
    }

    /**
     * Restricts the shared query to one folder id and requests the given page of 12, keeping any
     * active filter fields in docListParam.
     */
    private void loadDocListByPath(String pathId, int pageIndex) {
        this.keywordSearch = false;

        List<String> ids = new ArrayList<>();
        ids.add(pathId);
        docListParam.pathIdList = ids;

        DocPathEntity.PageInfoBean pageInfoBean = new DocPathEntity.PageInfoBean();
        pageInfoBean.currentPage = pageIndex;
        pageInfoBean.pageSize = 12;
        this.docListParam.pageInfo = pageInfoBean;

        Job job = new GetDocByDeptForlderJob(this.docListParam, this.keywordSearch);
        startJob(job);
        jobTags = job.getTags();
    }

    public void onEventMainThread(final GetProjDocEvent.ProjDocRes docRes) {
        // Applies a document-list result. requestType 1 resets pageIndex and replaces the list,
        // and requestType 2 advances pageIndex and appends. On failure, code 1005 shows an access
        // message, an empty list shows a retry view, and a non-empty list just shows a toast.
        // searchFinishCallback runs after every outcome.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (docRes.isSucc) {
            if (requestType == 1) {
                pageIndex = 1;
            } else if (requestType == 2) {
                pageIndex++;
            }
            docAdapter.clearErrorMsg();
            this.docInfoPage = docRes.docInfoPage;
            List<DocPathEntity.PathDocInfo> docInfoList = docInfoPage == null ? null : docInfoPage.docInfoList;
            if (byFolderDoc) {
                if (requestType == 1) {
                    // A folder's first page lists the subfolders from its node's subList before
                    // the returned documents, so folders always lead the list as
                    // countFolderAndLabelItems expects.
                    currentDocList.clear();
                    if (!pathNodeStack.isEmpty()) {
                        DocPathTreeBaseResult docFor = pathNodeStack.get(pathNodeStack.size() - 1);
                        if (docFor != null && !CollectionUtils.isEmpty(docFor.subList)) {
                            currentDocList.addAll(docFor.subList);
                        }
                    }

                    if (!CollectionUtils.isEmpty(docInfoList)) {
                        currentDocList.addAll(docInfoList);
                    }

                    if (!fromMainPage) {
                        titleLayout.setVisibility(View.VISIBLE);
                    }

                    if (currentDocList.isEmpty()) {
                        docAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应的资料信息", null);
                    }
                    docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
                    syncCheckedState();
                } else if (requestType == 2) {
                    docAdapter.loadMoreComplete();
                    Stack<MultiItemEntity> moreDocs = new Stack<>();
                    if (!CollectionUtils.isEmpty(docInfoList)) {
                        moreDocs.addAll((Collection<? extends MultiItemEntity>) (Collection) docInfoList);
                    }
                    docAdapter.appendData((Stack) moreDocs, countFolderAndLabelItems(currentDocList));
                }

                // Fewer than 12 documents in the page means the folder has no more pages.
                if (docInfoList == null || docInfoList.size() < 12) {
                    docAdapter.loadMoreEnd();
                }
            } else {
                if (requestType == 1) {
                    currentDocList.clear();
                    // Only a pure keyword search with labelMix rebuilds rootDocList, from the
                    // returned folder nodes followed by the documents, so back-to-root returns to
                    // these results. Its folder nodes are also shown only in this case.
                    if (labelMix && keywordSearch) {
                        rootDocList.clear();
                        if (docRes.folderNodes != null && !docRes.folderNodes.isEmpty()) {
                            rootDocList.addAll(docRes.folderNodes);
                            currentDocList.addAll(docRes.folderNodes);
                        }
                        if (!CollectionUtils.isEmpty(docInfoList)) {
                            rootDocList.addAll(docInfoList);
                        }
                    }

                    if (!CollectionUtils.isEmpty(docInfoList)) {
                        currentDocList.addAll(docInfoList);
                    }
                    if (currentDocList.isEmpty()) {
                        if (!fromMainPage) {
                            titleLayout.setVisibility(View.GONE);
                        }
                        docAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应的资料信息", null);
                    } else {
                        if (!fromMainPage) {
                            titleLayout.setVisibility(pathStackHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }

                    docAdapter.setKeyWord(keyword);
                    docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
                    syncCheckedState();
                    if (currentDocList == null || currentDocList.size() < 12) {
                        docAdapter.loadMoreEnd();
                    }
                } else if (requestType == 2) {
                    docAdapter.loadMoreComplete();
                    Stack<MultiItemEntity> moreDocs = new Stack<>();
                    if (!CollectionUtils.isEmpty(docInfoList)) {
                        // Later pages are also added to rootDocList, so back-to-root restores
                        // every page loaded so far.
                        rootDocList.addAll(docInfoList);
                        moreDocs.addAll((Collection<? extends MultiItemEntity>) (Collection) docInfoList);
                    }
                    docAdapter.appendData((Stack) moreDocs, countFolderAndLabelItems(currentDocList));
                    if (docInfoList == null || docInfoList.size() < 12) {
                        docAdapter.loadMoreEnd();
                    }
                }
                // Upload is hidden inside the search activity and on the main page.
                if (getActivity() instanceof BVSearchActivity || fromMainPage) {
                    uploadButton.setVisibility(View.GONE);
                } else {
                    uploadButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (!docRes.isExceptionHandled) {
            if (requestType == 2) {
                docAdapter.loadMoreFail();
            }
            if (docRes.errCode == 1005) {
                uploadButton.setVisibility(View.GONE);
                String tempErrStr = "无当权限或内容不存在！\n详情请咨询企业管理员";
                if (docRes.errMsg != null && !docRes.errMsg.isEmpty()) {
                    tempErrStr = docRes.errMsg;
                }
                showErrorMsg(tempErrStr);
            } else {
                if (currentDocList.isEmpty()) {
                    if (!fromMainPage) {
                        if (!byFolderDoc) {
                            titleLayout.setVisibility(View.GONE);
                        } else {
                            titleLayout.setVisibility(pathStackHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }

                    uploadButton.setVisibility(View.GONE);
                    // Passing this as the retry listener lets the error view call onNetRetry,
                    // which reloads through refreshList.
                    docAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error, docRes.errMsg, this);
                } else {
                    if (!fromMainPage) {
                        titleLayout.setVisibility(pathStackHistory.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    showToast(docRes.getErrMsg());
                }
            }
        }

        if (searchFinishCallback != null) {
            searchFinishCallback.onFinish();
        }
    }

    /**
     * Applies a folder-tree result. On success currentDocList and rootDocList both become the
     * returned folders, and allPathAuth is stored for later opens, downloads and selections.
     * Load-more always ends, because the tree is not paged.
     */
    public void onEventMainThread(final ProLabelEvent.LabelListRes labelListRes) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (labelListRes.isSucc) {
            allPathAuth = labelListRes.allPathAuth;
            docAdapter.clearErrorMsg();
            currentDocList.clear();
            rootDocList.clear();
            if (!CollectionUtils.isEmpty(labelListRes.docPathList)) {
                currentDocList.addAll(labelListRes.docPathList);
                rootDocList.addAll(labelListRes.docPathList);
            }

            if (currentDocList.isEmpty()) {
                docAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应的文件夹", null);
                if (!fromMainPage) {
                    titleLayout.setVisibility(View.GONE);
                }
            } else {
                if (!fromMainPage) {
                    titleLayout.setVisibility(pathStackHistory.isEmpty() ? View.GONE : View.VISIBLE);
                }

                docAdapter.clearErrorMsg();
            }

            docAdapter.setKeyWord(keyword);
            docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
            syncCheckedState();
            if (getActivity() instanceof BVSearchActivity || fromMainPage) {
                uploadButton.setVisibility(View.GONE);
            } else {
                uploadButton.setVisibility(View.VISIBLE);
            }
            docAdapter.loadMoreEnd();
        } else if (!labelListRes.isExceptionHandled) {
            if (labelListRes.errCode == 1005) {
                uploadButton.setVisibility(View.GONE);
                String tempErrStr = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                if (labelListRes.errMsg != null && !labelListRes.errMsg.isEmpty()) {
                    tempErrStr = labelListRes.errMsg;
                }
                showErrorMsg(tempErrStr);
            } else {
                if (currentDocList.isEmpty()) {
                    uploadButton.setVisibility(View.GONE);
                    docAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error, labelListRes.errMsg, this);
                } else {
                    showToast(labelListRes.getErrMsg());
                }
            }
        }
    }

    /**
     * Keeps the content visible when there is some, showing the message as a toast. Otherwise it
     * fills the empty list with an error view that has no retry.
     */
    private void showErrorMsg(String errorMsg) {
        if (!currentDocList.isEmpty()) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            docAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error, errorMsg, null);
        }
    }

    @Override
    public void onNetRetry() {
        refreshList();
    }

    /**
     * Sets each row's check flag from selectedUuids, so ticks survive list replacement and folder
     * navigation. Items with item type 0 are cast to PathDocInfo, so only documents may report
     * that type.
     */
    private void syncCheckedState() {
        for (MultiItemEntity multiItemEntity : currentDocList) {
            if (multiItemEntity.getItemType() == 0) {
                DocPathEntity.PathDocInfo docInfo = (DocPathEntity.PathDocInfo) multiItemEntity;
                if (selectedUuids.contains(docInfo.fileUuid)) {
                    docInfo.isChecked = true;
                } else {
                    docInfo.isChecked = false;
                }
            }
        }
    }

    /**
     * Returns the live stack rather than a copy, so callers can test the folder depth before
     * calling goBackOneLevel.
     */
    public Stack<Stack<MultiItemEntity>> getPathStackHistory() {
        return pathStackHistory;
    }

    /**
     * Steps out of one folder. pathStackHistory must not be empty, since the last snapshot is read
     * unguarded. The snapshot becomes the list, one entry is popped from each stack, and tree mode
     * returns once the history is empty.
     */
    public void goBackOneLevel(final boolean isRefreshList) {
        currentDocList.clear();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        AppContext.getJobManager().cancelJobs(TagConstraint.ALL, firstJobTag(jobTags));
        List<MultiItemEntity> currentList = pathStackHistory.get(pathStackHistory.size() - 1);
        for (int y = 0; y < currentList.size(); y++) {
            currentDocList.add(currentList.get(y));
        }
        pathStackHistory.remove(pathStackHistory.size() - 1);
        pathNodeStack.pop();
        titleStack.pop();
        titleAdapter.notifyDataSetChanged();
        if (pathStackHistory.isEmpty()) {
            if (getActivity() instanceof BVSearchActivity) {
                ((BVSearchActivity) getActivity()).setTopBarTitle("", true);
            }
            byFolderDoc = false;
            if (!fromMainPage) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        docAdapter.clearErrorMsg();
        docAdapter.replaceData(currentDocList, countFolderAndLabelItems(currentDocList));
        syncCheckedState();
        if (currentDocList == null || currentDocList.size() < 12) {
            docAdapter.loadMoreEnd();
        }
    }

    /**
     * Reloads the list when the local broadcast registered in onCreate arrives.
     */
    class FileUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent inetent) {
            if (inetent.getAction().equals("dwg_file_update_notify")) {
                refreshList();
            }
        }
    }

    /**
     * Only the two known host activities have a title to set; with any other host the call does
     * nothing.
     */
    private void setActionBarTitle(String tTitle) {
        if (getActivity() instanceof ProjDocActivity) {
            ((ProjDocActivity) getActivity()).getTopBar().setTitle(tTitle);
        } else if (getActivity() instanceof BVSearchActivity) {
            ((BVSearchActivity) getActivity()).setTopBarTitle(tTitle, false);
        }
    }

    @Override
    public void onDownloadClick(DocPathEntity.PathDocInfo projDocInfo, ImageView canclBtn) {
        String docId = projDocInfo.docid;
        final String fileUUID = projDocInfo.fileUuid;
        final String fileExt = projDocInfo.suffix;
        final String projDocName;
        PROJ_DOC_STATUS db_status;

        // The extension is added to the display name only when it has none. Example: name "plan"
        // with suffix "dwg" gives "plan.dwg".
        if (!TextUtils.isEmpty(FileUtils.getExtension(projDocInfo.docName))) {
            projDocName = projDocInfo.docName;
        } else {
            projDocName = projDocInfo.docName + '.' + fileExt;
        }

        // DWG files get their state from resolveDocStatus with the file uuid, and other files from
        // the doc id alone.
        if (BVPhoneTool.isDwgFile(fileExt)) {
            db_status = ProjDocUtils.resolveDocStatus(1, docId, fileUUID);
        } else {
            db_status = ProjDocUtils.getDocDownloadStatus(docId);
        }

        if (db_status == PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
            // begin download
            if (!AuthChecker.checkAuth(getActivity(), allPathAuth, projDocInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
                return;
            }
            String taskId = ProjDocDownloadMgr.Instance().startDownload(buildProjDocAttr(projDocInfo));
            ignoreTypeChange((int) ppidValue, 1);
            if (taskId != null) {
                canclBtn.setVisibility(View.VISIBLE);
                ObjectAnimator animator_c1 = ObjectAnimator.ofFloat(canclBtn, "translationX", DensityUtils.dip2px(getActivity(), 46.0F), 0);
                animator_c1.setDuration(300);
                animator_c1.start();
            }
        } else if (db_status == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            // stop download
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
            ProjDocDownloadMgr.Instance().stopDownload(downloadItem.taskId);
        } else if (db_status == PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || db_status == PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            // resume download
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
            ProjDocDownloadMgr.Instance().restartDownload(downloadItem.taskId);
        } else if (db_status == PROJ_DOC_STATUS.FILE_EXIST) {
            // show the file
            String tPro = ProjDocUtils.getFilePath(fileUUID, projDocName);
            boolean openStatus = ProjDocUtils.openFile(tPro, getActivity());
            if (!openStatus) {
                // retry with the extension appended to the name
                tPro = ProjDocUtils.getFilePath(fileUUID, projDocName + "." + fileExt);
                openStatus = ProjDocUtils.openFile(tPro, getActivity());
            }
            if (!openStatus) {
                Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                ProjDocDownload projDocDownload = BVPhoneDBHelper.getInstance()
                        .getProjDocDownloadDao()
                        .queryBuilder().where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID)).unique();
                BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
                refreshList();
            }
        }
    }


    @Override
    public void onCheckClick(int position, View v) {
        MultiItemEntity itemBean = currentDocList.get(position);
        if (!(itemBean instanceof DocPathEntity.PathDocInfo)) {
            return;
        }
        DocPathEntity.PathDocInfo docInfo = (DocPathEntity.PathDocInfo) itemBean;

        ImageView checkIv = (ImageView) v;
        if (!docInfo.isChecked) {
            if (getActivity() != null && getActivity() instanceof ChooseDocActivity && ((ChooseDocActivity) getActivity()).getLeftCount() == 0) {
                showToast(getResources().getString(R.string.select_file_over));
                return;
            }

            selectedDocs.add(buildBvDocInfo(docInfo));
            selectedUuids.add(docInfo.fileUuid);
            if (selectListener != null) {
                selectListener.onSelectCountChanged(selectedUuids.size(), true);
            }
        } else {
            if (editUuids.contains(docInfo.fileUuid)) {
                new android.app.AlertDialog.Builder(getActivity()).setTitle("是否确定?")
                        .setMessage("当前文档内容已编辑，删除后不可还原，确定删除?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedUuids.remove(docInfo.fileUuid);
                        removeSelectedByUuid(docInfo.fileUuid);
                        docInfo.isChecked = false;
                        docAdapter.notifyItemChanged(position);
                        if (selectListener != null) {
                            selectListener.onSelectCountChanged(selectedUuids.size(), false);
                        }
                    }
                }).show();
                return;
            } else {
                selectedUuids.remove(docInfo.fileUuid);
                removeSelectedByUuid(docInfo.fileUuid);
            }

            if (selectListener != null) {
                selectListener.onSelectCountChanged(selectedUuids.size(), false);
            }
        }
        // Flipped only after the lists and count listener are updated, so the row's state matches
        // selectedUuids when it is redrawn.
        docInfo.isChecked = !docInfo.isChecked;
        docAdapter.notifyItemChanged(position);
    }

    /**
     * Removes the first entry with the uuid and returns at once, so the list is never iterated
     * after it has been changed.
     */
    private void removeSelectedByUuid(String uuid) {
        for (AddAttachBaseAdapter.BvDocInfo docInfo : selectedDocs) {
            if (TextUtils.equals(uuid, docInfo.fileuuid)) {
                selectedDocs.remove(docInfo);
                return;
            }
        }
    }

    /**
     * Copies the list row into the selection record returned to the caller. Both times are
     * formatted by DateUtils, each auth status is reduced to its authType (an empty list when
     * there are none), and the current allPathAuth is stored with it.
     */
    private AddAttachBaseAdapter.BvDocInfo buildBvDocInfo(DocPathEntity.PathDocInfo docInfo) {
        AddAttachBaseAdapter.BvDocInfo bvDocInfo = new AddAttachBaseAdapter.BvDocInfo();
        bvDocInfo.docId = docInfo.docid;
        bvDocInfo.fileuuid = docInfo.fileUuid;
        bvDocInfo.filename = docInfo.docName;
        bvDocInfo.filesize = docInfo.fileSize;
        bvDocInfo.fileMd5 = docInfo.fileMd5;
        bvDocInfo.extension = docInfo.suffix;
        bvDocInfo.thumbnailUuid = docInfo.thumbnailUuid;
        bvDocInfo.docType = docInfo.docType;
        bvDocInfo.modifyTime = DateUtils.formatDateOrTime(docInfo.updateTime, true);
        bvDocInfo.weaveTime = DateUtils.formatDateOrTime(docInfo.weaveTime, true);
        bvDocInfo.modifyUser = docInfo.updater;
        bvDocInfo.tags = docInfo.tagInfoList;
        bvDocInfo.nodeType = docInfo.nodeType;
        bvDocInfo.nodeId = docInfo.nodeId;
        bvDocInfo.relType = docInfo.relType;
        bvDocInfo.nodeName = docInfo.relTypeStr;
        bvDocInfo.isPreview = docInfo.previewable;
        List<Integer> authStatuses = new ArrayList<>();
        if (!CollectionUtils.isEmpty(docInfo.authStatuses)) {
            for (DocTrendEntity.AuthStatusResult authRes : docInfo.authStatuses) {
                authStatuses.add(authRes.authType);
            }
        }
        bvDocInfo.authStatuses = authStatuses;
        bvDocInfo.allPathAuth = allPathAuth;
        return bvDocInfo;
    }

    /**
     * Returns added documents, removed uuids and edited uuids to the host with result code 3, then
     * closes it.
     */
    public void finishWithSelection() {
        collectDeletedUuids();
        Intent intent = new Intent();
        intent.putExtra(ChooseDocActivity.keyAddDoc, (Serializable) selectedDocs);
        intent.putExtra(ChooseDocActivity.keyDeleteDoc, (Serializable) deletedUuids);
        intent.putExtra("key_edit_uuid", (Serializable) editUuids);
        getActivity().setResult(3, intent);
        getActivity().finish();
    }

    /**
     * Removed uuids are those selected at creation but not now. Example: initial [a, b] and
     * selected [b, c] add [a]. Entries are appended to the static list, so ones added earlier
     * remain.
     */
    private void collectDeletedUuids() {
        List<String> deleteList = new ArrayList<>();
        for (String uuid : initialUuids) {
            if (!selectedUuids.contains(uuid)) {
                deleteList.add(uuid);
            }
        }

        deletedUuids.addAll(deleteList);
    }

    @Override
    public void OnStart(String taskId) {
        refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void onProgress(String taskId, int progress) {
        refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String taskId) {
        refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    @Override
    public void OnCancle(String taskId) {

    }

    @Override
    public void onFailed(String taskId, String reason) {
        ToastUtils2.showToast(getContext(), "网络错误");
        if (reason != null && reason.compareTo("Non Wify Network User Cancled Download") == 0) {
            ProjDocDownloadMgr.Instance().deleteDownload(taskId);
            refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
        } else {
            refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
        }
    }

    @Override
    public void onSuccess(String taskId) {
        ToastUtils2.showToast(getContext(), "资料下载成功");
        refreshDownloadItem(taskId, PROJ_DOC_STATUS.FILE_EXIST);
    }

    @Override
    public void onDownloadCountChanged(int ongoingCount) {
    }

    private DownloadRecord.ProjDocAttr buildProjDocAttr(DocPathEntity.PathDocInfo projDocInfo) {
        return AuthChecker.buildDeptDocAttr(projDocInfo, docInfoPage);
    }

    /**
     * Finds the row whose download task matches taskId. The child index is the adapter position
     * minus the first visible position, and getChildAt gives null for rows that are off screen,
     * which are skipped. The cancel button is hidden when the file exists, shown while downloading
     * or failed, and left as is when stopped.
     */
    protected void refreshDownloadItem(final String taskId, PROJ_DOC_STATUS projDownloadStatus) {
        for (int i = 0; i < currentDocList.size(); i++) {
            Object item = currentDocList.get(i);
            if (item instanceof DocPathEntity.PathDocInfo) {
                DownloadRecord.ProjDocDownloadItem docDownloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(((DocPathEntity.PathDocInfo) item).docid);
                if (docDownloadItem != null) {
                    if (docDownloadItem.taskId.equals(taskId)) {
                        View view = recyclerView.getChildAt(
                                i - layoutManager.findFirstVisibleItemPosition());
                        if (view != null) {
                            BaseViewHolder viewHolder =
                                    (BaseViewHolder) recyclerView.getChildViewHolder(view);
                            docAdapter.updateDownloadProgress(viewHolder, projDownloadStatus, docDownloadItem.progress);
                            if (projDownloadStatus == PROJ_DOC_STATUS.FILE_EXIST) {
                                viewHolder.setVisibility(R.id.cancle_down_btn, View.INVISIBLE);
                            } else if (projDownloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) {
                                viewHolder.setVisibility(R.id.cancle_down_btn, View.VISIBLE);
                            } else if (projDownloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                                viewHolder.setVisibility(R.id.cancle_down_btn, View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Returns the index of the last folder and the index of the last item, counting on folders
     * being listed first. Example: 2 folders then 3 documents give (1, 4). An empty list gives
     * (-1, -1).
     */
    private Pair<Integer, Integer> countFolderAndLabelItems(List<MultiItemEntity> listData) {
        int folderPo = -1;
        int labelPo = -1;

        if (listData.isEmpty()) {
            return new Pair<>(folderPo, labelPo);
        }

        for (MultiItemEntity data : listData) {
            if (data instanceof DocPathTreeBaseResult) {
                folderPo++;
            } else {
                labelPo++;
            }
        }

        return new Pair<>(folderPo, labelPo + folderPo + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the observer and receiver registrations made in onCreate.
        ProjDocDownloadMgr.Instance().removeObserver(this);
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshList() {
        // Runs nothing until bindView has set refreshLayout. The load itself is chosen in the
        // refresh listener set in initView.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Returns the first tag in the set's iteration order, or "" when there is no job yet.
     */
    private String firstJobTag(Set jobTags) {
        if (jobTags != null && jobTags.size() > 0) {
            Iterator it = jobTags.iterator();
            return (String) it.next();
        }
        return "";
    }

    /**
     * Told the new selection size and whether the change was an addition.
     */
    public interface SelectCountListener {
        void onSelectCountChanged(int count, boolean add);
    }

    public void setSelectListener(SelectCountListener listener) {
        this.selectListener = listener;
    }

    private void ignoreTypeChange(int ppid, int type) {
    }
}
