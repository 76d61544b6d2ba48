/*
 * Shows the attribute groups of one or more building components in an expandable list, and lets
 * the user edit the values and submit the changes. onCreate reads how the screen was entered: by
 * component-name search, by component handles, or by a scanned code. The pull-to-refresh listener
 * then starts the matching load job, and its result event fills entities, a baseline copy in
 * originalEntities, the candidate-value map and the adapter rows. In edit mode, edits flow through
 * applyAttrValue into entities and the adapter, and commitEdits diffs entities against the
 * baseline to start a single- or multi-component modify job. The result event either promotes
 * entities to the new baseline or leaves edit mode on, and isSubmitted decides whether leaving
 * edit mode rolls entities back.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.UpdateCompInfoByCompNameEvent;
import com.selroria.bimview4phone.jobs.GetCompInfoByNameJob;
import com.selroria.bimview4phone.jobs.GetCompInfoJob;
import com.selroria.bimview4phone.jobs.GetDocByDeptForlderJob;
import com.selroria.bimview4phone.jobs.SearchMultiCompInfoJob;
import com.selroria.bimview4phone.jobs.UpdateCompInfoByCompNameJob;
import com.selroria.bimview4phone.ui.activity.CompAttrChoiceActivity;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.CompInfoEntity;
import com.selroria.mylubancommon.events.CompInfoEvent;
import com.selroria.mylubancommon.events.CompInfoItem;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.ModifyAttrEvent;
import com.selroria.mylubancommon.events.ModifySingleAttrEvent;
import com.selroria.mylubancommon.events.MultiCompInfoEvent;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.jobs.ModifyAttrJob;
import com.selroria.mylubancommon.jobs.ModifySingleAttrJob;
import com.selroria.mylubancommon.ui.activity.LubanActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.adapter3.CompInfoAdapter;
import app.common.ItemBundle;
import app.common.NamedFlag;
import app.compinfo.CompInfoBuilder;
import app.compinfo.DocOpener;
import app.image.loader.AppImageCache;
import app.permission.ChatConstants;
import app.qrcode.QrCodeInfo;
import app.userlog.UserLogger;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;
import app.util2.NetworkUtil2;
import app.util2.Utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构件信息的 Fragment
 */
public class CompInfoFragment extends BVBaseFragment {

    /**
     * Static join-point description for collectLog, built once in the static initializer so that
     * every collectLog call can attach it to its log record.
     */
    private static JoinPoint.StaticPart collectLogStaticPart;

    static {
        initStaticParts();
    }

    /**
     * These are the values of enterType that onCreate, the refresh listener and
     * submitModifications switch on; a bundle without "enter_type" reads as 0, which is
     * TYPE_COMPNAME.
     */
    private final int TYPE_COMPNAME = 0;
    private final int TYPE_HANDLE = 1;
    private final int TYPE_BEQRCODE = 2;
    /**
     * Set in initViewRefs from requireActivity; the date listener also uses it to show its error
     * dialogs.
     */
    FragmentActivity activity;
    /**
     * Project id sent with the handle-based loads and submits, and passed to every collectLog
     * call.
     */
    private long ppid;
    private int enterType = -1; //判別進入該頁面的方式
    private String subType;

    /**
     * Search context for TYPE_COMPNAME; both the name-based load and the name-based update copy
     * its floors, groups, ppid and search key.
     */
    private Common.CompnameResultParam compnameResultParam;

    /**
     * Read only from the TYPE_HANDLE arguments; when true, the floating edit button stays hidden,
     * including after the keyboard closes.
     */
    protected boolean isPartMode;
    /**
     * Components passed in for TYPE_HANDLE; the single-component submit reads element 0, while the
     * multi-component submit reads every element.
     */
    private CompInfoListHolder compInfoWrapper;

    /**
     * Scanned code for TYPE_BEQRCODE; submitSingleModify and fillHandleInfo read its type, floor,
     * handle, name, spec and class code.
     */
    private QrCodeInfo beqrCode;

    /**
     * Chooses between the single- and multi-component paths for loading, diffing and submitting;
     * the name-based load result may overwrite it.
     */
    private boolean isSingleComp = true;
    //参数
    private String compName;
    private String floor; //楼层
    private String guid; //构件唯一标识
    private String bigCatalog; //大类
    private String smallCatalog; //小类
    private int compType;

    //参数。多构件时使用
    private MultiCompInfoEvent.ComponentHandle[] componentHandles;

    private RecyclerView recyclerView;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Each factory stores only the keys its entry type needs, and onCreate reads keys according to
     * enterType, so the enterType passed must match the factory used.
     */
    public static CompInfoFragment newInstanceFromCompInfo(int enterType, long ppid, String subType, CompInfoListHolder compInfoWrapper, boolean isPartMode) {
        CompInfoFragment fragment = new CompInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putLong("ppid", ppid);
        bundle.putString("subtype", subType);
        bundle.putSerializable("compinfo", compInfoWrapper);
        bundle.putBoolean("is_part_mode", isPartMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CompInfoFragment newInstanceFromQrCode(int enterType, QrCodeInfo beqrCode, String subType) {
        CompInfoFragment fragment = new CompInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putSerializable("beqrcode", beqrCode);
        bundle.putString("subtype", subType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CompInfoFragment newInstanceFromCompName(int enterType, String subType, Common.CompnameResultParam compnameResultParam, long ppid) {
        CompInfoFragment fragment = new CompInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putString("subtype", subType);
        bundle.putLong("ppid", ppid);
        bundle.putSerializable("compnameresultparam", compnameResultParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Only the keys for this entry type are read; all other fields keep their defaults,
            // such as isSingleComp true.
            enterType = bundle.getInt("enter_type");

            switch (enterType) {
                case TYPE_COMPNAME:
                    ppid = bundle.getLong("ppid");
                    subType = bundle.getString("subtype");

                    compnameResultParam = (Common.CompnameResultParam) bundle.getSerializable("compnameresultparam");

                    // compName is set only when the search matched exactly one floor with exactly
                    // one component name; otherwise it stays null, and the name-based load sends
                    // null.
                    if (compnameResultParam != null
                            && compnameResultParam.floorCompnames != null
                            && compnameResultParam.floorCompnames.size() == 1
                            && compnameResultParam.floorCompnames.get(0).compNames != null
                            && compnameResultParam.floorCompnames.get(0).compNames.size() == 1)
                    {
                        compName = compnameResultParam.floorCompnames.get(0).compNames.get(0).compname;
                    }

                    break;

                case TYPE_HANDLE:
                    ppid = bundle.getLong("ppid");
                    subType = bundle.getString("subtype");

                    compInfoWrapper = (CompInfoListHolder) bundle.getSerializable("compinfo");
                    isPartMode = bundle.getBoolean("is_part_mode", false);

                    // Exactly one component fills the single-component fields. More than one
                    // builds componentHandles and switches to the multi path. A null wrapper or an
                    // empty list leaves isSingleComp at true with no component fields set.
                    if (compInfoWrapper != null && compInfoWrapper.compInfos.size() == 1) {
                        compName = compInfoWrapper.compInfos.get(0).compName;
                        floor = compInfoWrapper.compInfos.get(0).floor;
                        guid = compInfoWrapper.compInfos.get(0).guid;
                        bigCatalog = compInfoWrapper.compInfos.get(0).bigCatalog;
                        smallCatalog = compInfoWrapper.compInfos.get(0).smallCatalog;
                        isSingleComp = true;
                    } else if (compInfoWrapper != null && compInfoWrapper.compInfos.size() > 1){
                        componentHandles = new MultiCompInfoEvent.ComponentHandle[compInfoWrapper.compInfos.size()];

                        // Each handle takes the component's floor, its guid as the handle, and its
                        // smallCatalog as subClass.
                        for (int i = 0; i < compInfoWrapper.compInfos.size(); i++) {
                            MultiCompInfoEvent.ComponentHandle componentHandle = new MultiCompInfoEvent.ComponentHandle();
                            componentHandle.floor = compInfoWrapper.compInfos.get(i).floor;
                            componentHandle.handle = compInfoWrapper.compInfos.get(i).guid;
                            componentHandle.subClass = compInfoWrapper.compInfos.get(i).smallCatalog;

                            componentHandles[i] = componentHandle;
                        }

                        isSingleComp = false;
                    }

                    break;

                case TYPE_BEQRCODE:
                    beqrCode = (QrCodeInfo) bundle.getSerializable("beqrcode");

                    if (beqrCode != null) {
                        ppid = beqrCode.toComponentInfo().ppid;
                        this.compName = beqrCode.compName;
                        this.floor = beqrCode.floor;
                        this.guid = beqrCode.handle;
                        // A class code like "A/B" gives bigCatalog "A" and smallCatalog "B"; "A"
                        // alone leaves smallCatalog empty, and an empty code leaves both null.
                        if (!TextUtils.isEmpty(beqrCode.classCode)) {
                            String[] classStr = beqrCode.classCode.split("/");
                            this.bigCatalog = classStr.length > 0 ? classStr[0] : "";
                            this.smallCatalog = classStr.length > 1 ? classStr[1] : "";
                        }

                        // parseInt throws NumberFormatException when the code's type is not a
                        // decimal integer.
                        this.compType = Integer.parseInt(beqrCode.type);
                    }

                    subType = bundle.getString("subtype");

                    break;
            }
        }
    }

    //view
    private MaterialRefreshLayout refreshLayout;

    private CompInfoAdapter mAdapter;

    private View footView;

    private CircleBtn circleBtn;
    private ImageButton editBtn; //编辑状态的切换
    private ImageView headerImage;

    /**
     * OPERATE_EDIT means the button will enter edit mode; OPERATE_COMMIT means edit mode is on and
     * the button submits.
     */
    private enum OperateMode {
        OPERATE_EDIT, OPERATE_COMMIT
    }

    private OperateMode operateMode = OperateMode.OPERATE_EDIT;

    private enum VisibilityState {
        SHOW, HIDE
    }

    /**
     * SHOW while the layout listener judges the soft keyboard to be open; the load handlers keep
     * the edit button hidden in that state.
     */
    private VisibilityState visibilityState = VisibilityState.HIDE;

    private List<ModifySingleAttrEvent.AttrNodeModify> singleModifies; //单构件编辑修改结果
    private List<ModifyAttrEvent.AttrModify> multiModifies; //多构件编辑修改结果

    //参数
    private Map<String, Boolean> groupExpandedMap = new HashMap<>();

    /**
     * originalEntities is replaced only by a load result or a successful submit, and exitEditMode
     * restores entities from it when nothing was submitted.
     */
    private List<CompInfoEntity> originalEntities; //原始数据
    List<CompInfoEntity> entities = new ArrayList<>(); //实际数据

    /**
     * Attribute templates from the last load; buildCandidateMap matches groups and items against
     * them by name.
     */
    private List<CompInfoEvent.BVAttrTmplInfo> attrTmplList;

    /**
     * Date the picker opens on; pickMonth is zero-based like Calendar.MONTH, and showDatePicker
     * adds 1 back.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;

    /**
     * Keys are (group index in entities, item index in that group); the adapter rows call these
     * two numbers sortOrder and groupIndex.
     */
    private Map<Pair<Integer, Integer>, ItemBundle> candidateMap; //编辑模式下分组内每个Item的Pair-候选值表
    private List<NamedFlag> choiceAttrs; //choice页面的内容

    private List<NamedFlag> candidateAttrs; //候选attr列表
    private Map<String, MultiCompInfoEvent.AttrMultiNode> multiAttrNodes; //多构件*多种*的节点属性
    /**
     * Target row of the open choice screen, read back in onActivityResult.
     */
    private int choiceGroupPos;
    private int choiceChildPos;
    private List<MultiCompInfoEvent.AttrVal> attrValues; //多构件*多种*的候选值列表
    /**
     * Index into attrValues of the entry chosen on the choice screen; -1 means a template value
     * was chosen or no choice is pending, and applyAttrValue resets it to -1 after each use.
     */
    private int selectedAttrPos = -1;

    /**
     * Timestamps passed to collectLog when an edit session is committed or abandoned.
     */
    private long editStartTime;
    private long editFinishTime;
    /**
     * Limits the automatic refresh to the first time the page becomes visible.
     */
    private boolean hasAutoRefreshed = false;

    /**
     * Set by submitModifications as soon as a job starts, and cleared when its result is a failure.
     * While it is true, exitEditMode does not roll entities back to the baseline.
     */
    private boolean isSubmitted = false;

    /**
     * Set when the page became visible before onActivityCreated, so that the refresh waits until
     * then.
     */
    private boolean pendingRefresh = false;
    private boolean isActivityCreated = false;

    /**
     * Registered on the activity's content view, which outlives this fragment's view, so
     * onDestroyView removes it.
     */
    private View.OnLayoutChangeListener keyboardLayoutListener;

    /**
     * In edit mode, back leaves edit mode and logs the session; this discards the edits unless a
     * submit has started. Outside edit mode, back closes the activity.
     */
    public void handleBackOrCommit() {
        if (this.operateMode == OperateMode.OPERATE_COMMIT) {
            this.exitEditMode();
            this.editFinishTime = Utils.currentTimeMillis();
            this.collectLog(ChatConstants.ApproveAction.EDIT_ATTR.getValue(), false, this.ppid, this.editFinishTime, this.editStartTime);
        } else {
            this.activity.finish();
        }
    }

    /**
     * Only usable after onCreateView, because refreshLayout is assigned there.
     */
    public void triggerRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_comp_info, container, false);
        // initViewRefs must run first, because initViews attaches listeners to the editBtn,
        // mAdapter and refreshLayout it assigns.
        this.initViewRefs(contentView, inflater);
        this.initViews();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A visibility hint that arrived before this point left pendingRefresh set, so the
        // deferred refresh starts now that the views and activity exist.
        if (pendingRefresh) {
            startAutoRefresh();
        }
        isActivityCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is null when initViews never ran for this view.
        if (keyboardLayoutListener != null && activity != null) {
            View container = activity.findViewById(android.R.id.content);
            if (container != null) {
                container.removeOnLayoutChangeListener(keyboardLayoutListener);
            }
            keyboardLayoutListener = null;
        }
    }

    private void initViewRefs(View contentView, LayoutInflater inflater) {
        this.activity = this.requireActivity();
        this.refreshLayout = contentView.findViewById(R.id.mrl_comp_info);
        this.recyclerView = contentView.findViewById(R.id.rv_comp_info);
        this.circleBtn = contentView.findViewById(R.id.cbtn_comp_info);
        // The edit button lives inside the floating circle button, so hiding circleBtn also hides
        // it.
        this.editBtn = this.circleBtn.findViewById(R.id.ibtn_self);
        this.footView = inflater.inflate(R.layout.elv_foot_view, null);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        // The adapter starts with no rows; each load result replaces them through setNewData.
        this.mAdapter = new CompInfoAdapter(null);
        this.recyclerView.setAdapter(mAdapter);

        // A single header view is reused for the component image; updateHeaderImage adds it at
        // most once.
        this.headerImage = new ImageView(this.getContext());

        this.originalEntities = new ArrayList<>();
        this.attrValues = new ArrayList<>();

        this.attrTmplList = new ArrayList<>();
        this.choiceAttrs = new ArrayList<>();
        this.candidateAttrs = new ArrayList<>();
        this.multiAttrNodes = new HashMap<>();
        this.candidateMap = new HashMap<>();

        // isPartMode is already set here because onCreate runs before onCreateView.
        if (this.isPartMode) {
            this.circleBtn.setVisibility(View.GONE);
        }
    }

    private void initViews()
    {
        // Hidden until a load result with rows arrives.
        editBtn.setVisibility(View.INVISIBLE);

        editBtn.setBackgroundResource(R.drawable.ibtn_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OPERATE_EDIT records the start time and turns edit mode on. OPERATE_COMMIT logs
                // the session and submits, which can leave edit mode on if the emoji check or the
                // job fails. The casts throw ClassCastException unless the host activity is a
                // LubanActivity.
                switch (operateMode) {
                    case OPERATE_EDIT:
                        editStartTime = Utils.currentTimeMillis();
                        ((LubanActivity)CompInfoFragment.this.requireActivity()).isEdit = true;
                        enterEditMode();
                        break;
                    case OPERATE_COMMIT:
                        ((LubanActivity)CompInfoFragment.this.requireActivity()).isEdit = false;

                        editFinishTime = Utils.currentTimeMillis();
                        CompInfoFragment.this.collectLog(ChatConstants.ApproveAction.EDIT_ATTR.getValue(), false, ppid, editFinishTime, editStartTime);
                        commitEdits();
                        break;
                }
            }
        });

        this.mAdapter.setEditListener(new CompInfoAdapter.CompInfoEditListener() {
            @Override
            public void onChildTouched(CompInfoAdapter.CompInfoChild child) {
                // A value like "2024-03-05" opens the picker on 2024, month index 2, day 5; an
                // empty value, or one without a dash, opens it on today.
                if (!TextUtils.isEmpty(child.value) && child.value.contains("-")) {
                    final String[] time = child.value.split("-");

                    pickYear = Integer.parseInt(time[0]);
                    pickMonth = Integer.parseInt(time[1]) - 1; // 注意，pickMonth需要减去1
                    pickDay = Integer.parseInt(time[2]);
                } else {
                    final Calendar calendar = Calendar.getInstance();
                    pickYear = calendar.get(Calendar.YEAR);
                    pickMonth = calendar.get(Calendar.MONTH);
                    pickDay = calendar.get(Calendar.DAY_OF_MONTH);
                }

                // sortOrder is the group index and groupIndex the item index within it, matching
                // showDatePicker's (groupPos, childPos).
                showDatePicker(child.sortOrder, child.groupIndex);
            }

            @Override
            public void onChildValueButtonClick(CompInfoAdapter.CompInfoChild child) {
                // The choice list puts template values first, then the extra per-component values
                // from attrValues; onActivityResult relies on this order to map the returned
                // position back.
                choiceAttrs.clear();

                // candidateAttrs is replaced only when this row has a map entry.
                if (candidateMap.containsKey(new Pair<>(child.sortOrder, child.groupIndex))) {
                    candidateAttrs = candidateMap.get(new Pair<>(child.sortOrder, child.groupIndex)).items;
                }
                if(candidateAttrs != null) {
                    for (NamedFlag compAttr : candidateAttrs) {
                        // A template value is pre-checked only when it equals the current value
                        // and is not empty.
                        compAttr.checked = compAttr.name.equals(child.value) && !compAttr.name.isEmpty();
                    }
                    choiceAttrs.addAll(candidateAttrs);
                }
                if (candidateMap.containsKey(new Pair<>(child.sortOrder, child.groupIndex)))
                {
                    List<MultiCompInfoEvent.AttrVal> candidateVals = candidateMap.get(new Pair<>(child.sortOrder, child.groupIndex)).attrVals;
                    attrValues.clear();
                    if (candidateVals != null) {
                        for (MultiCompInfoEvent.AttrVal attrVal : candidateVals) {
                            // Plain values (it not 1) are kept when non-empty. Document values (it
                            // 1) are rebuilt from their docInfo with the file name as the label,
                            // and are dropped when docInfo is null.
                            if (attrVal.it != 1) {
                                if (!attrVal.iv.equals("")) {
                                    attrValues.add(attrVal);
                                }
                            } else {
                                MultiCompInfoEvent.AttrVal attrValNew = new MultiCompInfoEvent.AttrVal();
                                GetProjDocEvent.DocInfo docInfo = attrVal.docInfo;
                                if (docInfo != null) {
                                    attrValNew.iv = docInfo.filename;
                                    attrValNew.it = 1;
                                    attrValNew.docInfo = docInfo;
                                    attrValues.add(attrValNew);
                                }
                            }
                        }
                        // A "<空白>" entry is appended last whenever the row has a per-component
                        // value list, letting the user clear the field; applyAttrValue recognises
                        // it by its text.
                        MultiCompInfoEvent.AttrVal attrValNew = new MultiCompInfoEvent.AttrVal();
                        attrValNew.iv = "<空白>";
                        attrValNew.it = 0;
                        attrValNew.docInfo = null;
                        attrValues.add(attrValNew);
                    }

                    // Plain values that duplicate a template value are removed so that each name
                    // appears once; document entries stay even if a file name matches.
                    if (candidateAttrs != null) {
                        List<MultiCompInfoEvent.AttrVal> tempRemoved = new ArrayList<>();
                        for (NamedFlag item : candidateAttrs) {
                            for (MultiCompInfoEvent.AttrVal val : attrValues) {
                                if (val.iv.equals(item.name) && val.it == 0) {
                                    tempRemoved.add(val);
                                }
                            }
                        }
                        attrValues.removeAll(tempRemoved);
                    }

                    for (MultiCompInfoEvent.AttrVal val : attrValues) {
                        NamedFlag compAttr = new NamedFlag();
                        compAttr.name = val.iv;

                        // Since && binds tighter than ||, an entry is checked when it equals a
                        // non-empty current value, or when it is "<空白>" and the current value is
                        // empty.
                        if (compAttr.name.equals(child.value) && !val.iv.isEmpty() || val.iv.equals("<空白>") && child.value.isEmpty()) {
                            compAttr.checked = true;
                        }

                        choiceAttrs.add(compAttr);
                    }
                }

                Intent intent = new Intent(activity, CompAttrChoiceActivity.class);
                intent.putExtra("CompAttrChoiceActivity.titleName", child.key);
                intent.putExtra("CompAttrChoiceActivity.compAttrs", new CompAttrListHolder(choiceAttrs));

                // Stored because onActivityResult gets back only a position and a string, not the
                // row.
                choiceGroupPos = child.sortOrder;
                choiceChildPos = child.groupIndex;

                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDocInfoClick(GetProjDocEvent.DocInfo docInfo) {
                if (docInfo == null || TextUtils.isEmpty(docInfo.filename)) {
                    return;
                }
                // A document with an id is first looked up with GetDocByDeptForlderJob, and the
                // ProjDocRes handler opens the first match; a document with a file name but no id
                // opens directly.
                if (!TextUtils.isEmpty(docInfo.docId)) {
                    DocPathEntity.GetDocListParam docParam = new DocPathEntity.GetDocListParam();
                    docParam.docIds = Collections.singletonList(docInfo.docId);
                    docParam.fileType = 1;
                    docParam.docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
                    docParam.docOrgRelationParam.nodeId = String.valueOf(ppid);
                    docParam.docOrgRelationParam.nodeType = 5;
                    docParam.docOrgRelationParam.containChild = true;
                    docParam.relTypes = Collections.singletonList(4);
                    docParam.pageInfo = new DocPathEntity.PageInfoBean();
                    docParam.pageInfo.currentPage = 1;
                    docParam.pageInfo.pageSize = 12;
                    startJobWithBusyIndicator(new GetDocByDeptForlderJob(docParam, false), "请稍候...");
                } else {
                    DocOpener.openDoc(activity, docInfo);
                }
            }

            @Override
            public void onChildValueChanged(CompInfoAdapter.CompInfoChild child) {
                // Typed text is stored with value type 0 in entities and the row, but
                // notifyDataSetChanged is skipped.
                applyAttrValue(child.value, child.sortOrder, child.groupIndex, 0, false);
            }
        });

        // For example, a 2000-pixel-high screen gives a 500-pixel threshold: the content bottom
        // shrinking from 1900 to 1200 counts as the keyboard opening, and growing back by more
        // than 500 counts as it closing.
        Pair screenPair = DensityUtils.getScreenSize(this.activity);
        int screenHeight = (Integer) screenPair.second;
        // 键盘高度，具体数字视情况而定
        final int keyboardHeight = screenHeight / 4;

        ViewGroup container = this.activity.findViewById(android.R.id.content);
        keyboardLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 如果之前有bottom和oldBottom，即页面已经加载好
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeight) {
                    onKeyboardShown();
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardHeight) {
                    onKeyboardHidden();
                }
            }
        };
        container.addOnLayoutChangeListener(keyboardLayoutListener);

        // Each entry type has its own load job, and TYPE_HANDLE picks the single or multi job from
        // isSingleComp; the matching onEventMainThread handler ends the refresh animation.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                switch (enterType) {
                    case TYPE_COMPNAME:
                        loadCompInfoByName();
                        break;

                    case TYPE_HANDLE:
                        if (isSingleComp) {
                            loadCompInfo();
                        } else {
                            loadMultiCompInfo();
                        }

                        break;

                    case TYPE_BEQRCODE:
                        loadCompInfoWithType();

                        break;
                }

                DensityUtils.hideKeyboard(activity);
            }
        });

        mAdapter.setOnItemClickListener(new listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                com.chad.library2.adapter.base.entity.MultiItemEntity multiItemEntity = (com.chad.library2.adapter.base.entity.MultiItemEntity) adapter.getItem(position);
                // Item type 1 is a group header. expand and collapse are given the position plus
                // the header count. The state is saved by group name so that buildVisibleListItems
                // can restore it.
                if (multiItemEntity.getItemType() == 1) {
                    CompInfoAdapter.CompInfoGroup expandItem = (CompInfoAdapter.CompInfoGroup) multiItemEntity;
                    if (expandItem.isExpanded()) {
                        adapter.collapse(position + adapter.getHeaderLayoutCount(), false);
                        groupExpandedMap.put(expandItem.groupName, false);
                    } else {
                        adapter.expand(position + adapter.getHeaderLayoutCount(), false);
                        groupExpandedMap.put(expandItem.groupName, true);
                        CompInfoFragment.this.collectLog(ChatConstants.ApproveAction.COMP_ATTR_EXPAN.getValue(), false, ppid, -1, -1);
                    }
                }
            }
        });
    }

    /**
     * Result of the document lookup started in onDocInfoClick. Success opens the first document in
     * its department; a failure shows a toast unless it was already handled.
     */
    public void onEventMainThread(com.selroria.bimview4phone.events.GetProjDocEvent.ProjDocRes result) {
        dismissBusyIndicator();
        if (result.isSucc && result.docInfoPage != null && !CollectionUtils.isEmpty(result.docInfoPage.docInfoList)) {
            FragmentActivity activity = requireActivity();
            DocPathEntity.PathDocInfo pathDocInfo = result.docInfoPage.docInfoList.get(0);
            DocPathEntity.DocInfoPage infoPage = result.docInfoPage;
            DocOpener.openDocInDept(activity, DocOpener.toBvDocInfo(pathDocInfo, infoPage, infoPage.allPathAuth), result.docInfoPage.deptId);
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 1 applies a choice; any other result leaves the row unchanged.
                if (resultCode == 1) {
                    // The returned position indexes choiceAttrs. With 3 template values, position
                    // 4 maps to attrValues index 1, while position 2 gives -1, so the returned
                    // string is applied as it is. When candidateAttrs is null, the position is
                    // used directly.
                    int pos = data.getIntExtra("CompAttrChoiceActivity.compAttrPos", -1);
                    if (this.candidateAttrs != null) {
                        if (pos >= this.candidateAttrs.size()) {
                            selectedAttrPos = pos - this.candidateAttrs.size();
                        } else {
                            selectedAttrPos = -1;
                        }
                    } else {
                        selectedAttrPos = pos;
                    }
                    String value = data.getStringExtra("CompAttrChoiceActivity.compAttrItem");
                    applyChoiceResult(value, choiceGroupPos, choiceChildPos, 0);
                }
                break;
        }
    }

    // ***********************************************编辑**********************************************************************************************************
    private void enterEditMode() {
        // The commit icon replaces the edit icon, and operateMode switches so that the next click
        // commits.
        editBtn.setBackgroundResource(R.drawable.cbtn_comp_check_open);

        operateMode = OperateMode.OPERATE_COMMIT;
        //进入编辑前展开所有收起的自定义类型(※)分组
        List<Integer> positions = new ArrayList<>();
        List<String> groupNames = new ArrayList<>();
        for (com.chad.library2.adapter.base.entity.MultiItemEntity entity : mAdapter.getData()) {
            if (entity instanceof CompInfoAdapter.CompInfoGroup) {
                if (((CompInfoAdapter.CompInfoGroup) entity).groupName.contains("※") && !((CompInfoAdapter.CompInfoGroup) entity).isExpanded()) {
                    positions.add(mAdapter.getData().indexOf(entity));
                    groupNames.add(((CompInfoAdapter.CompInfoGroup) entity).groupName);
                }
            }
        }

        if (!positions.isEmpty()) {
            // Each expand inserts that group's children and shifts later groups down, so offset
            // accumulates the inserted counts. For example, with collapsed groups at 2 and 5 and
            // the first adding 3 rows, the second is expanded at 8, plus the header count.
            int offset = 0;
            for (Integer p : positions) {
                int step = mAdapter.expand(p + offset + mAdapter.getHeaderLayoutCount(), false, false);
                groupExpandedMap.put(groupNames.get(positions.indexOf(p)), true);
                offset += step;
            }
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the last row, counting header views.
        this.recyclerView.smoothScrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getHeaderLayoutCount());

        this.mAdapter.setEditable(true);
        // Pull-to-refresh is disabled while editing, so a reload cannot replace the entities being
        // edited.
        this.refreshLayout.setEnabled(false);

        // Each edit session starts unsubmitted, so leaving it without starting a submit rolls the
        // edits back.
        isSubmitted = false;
    }

    private void commitEdits() {
        // Both branches diff the working entities against the baseline group by group, comparing
        // every pair of items with the same key, and collect each changed value.
        if (isSingleComp) {
            boolean isModified = false;

            singleModifies = new ArrayList<>(); //修改需要提交的内容
            List<CompInfoEntity> tempEntities = new ArrayList<>(); //提交需要变更的内容

            boolean containsEmoji = false;
            // tempEntities is a fresh copy, so the diff reads a snapshot of entities.
            tempEntities.addAll(copyEntities(entities));

            for (CompInfoEntity original : originalEntities) {
                for (CompInfoEntity tempEntity : tempEntities) {
                    if (original.mGroupName.equals(tempEntity.mGroupName)) {
                        for (CompInfoItem originalItem : original.mItemList) {
                            for (CompInfoItem item : tempEntity.mItemList) {
                                // Single-component items must also share the group's mAZkey; a
                                // null baseline mAZkey, key or value skips the pair.
                                if (original.mAZkey != null && original.mAZkey.equals(tempEntity.mAZkey) &&
                                        originalItem.ik != null &&  originalItem.ik.equals(item.ik)) {
                                    if (originalItem.iv != null && !originalItem.iv.equals(item.iv)) {
                                        ModifySingleAttrEvent.AttrNodeModify attrModify = new ModifySingleAttrEvent.AttrNodeModify();
                                        // Keys and group names are sent after stripMarker; cpk and
                                        // pv are copied from the edited group and item.
                                        attrModify.ik = CompInfoBuilder.stripMarker(item.ik);
                                        attrModify.iv = item.iv;
                                        attrModify.it = item.type;
                                        attrModify.pk = CompInfoBuilder.stripMarker(tempEntity.mGroupName);
                                        attrModify.cpk = tempEntity.mAZkey;
                                        attrModify.pv = item.pv;

                                        singleModifies.add(attrModify);
                                        isModified = true;

                                        // Once one value is found to contain an emoji, the
                                        // remaining values are not checked.
                                        if (!containsEmoji) {
                                            containsEmoji = Utils.containsEmoji(attrModify.iv);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (isModified) {
                // An emoji blocks the whole submit: a dialog is shown, and edit mode stays on with
                // the edits intact.
                if (!containsEmoji) {
                    submitModifications(enterType, singleModifies, null);
                } else {
                    new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.prompt_title))
                        .setMessage("提交内容包含特殊字符")
                        .setPositiveButton("确定", null)
                        .show().setCanceledOnTouchOutside(true);
                }
            } else {
                // 与之前数据没有任何的修改
                exitEditMode();
            }
        } else { //多构件
            boolean isModified = false;

            multiModifies = new ArrayList<>(); //修改需要提交的内容
            List<CompInfoEntity> tempEntities = new ArrayList<>(); //提交需要变更的内容
            boolean containsEmoji = false;
            tempEntities.addAll(copyEntities(entities));

            for (CompInfoEntity original : originalEntities) {
                for (CompInfoEntity tempEntity : tempEntities) {
                    if (original.mGroupName.equals(tempEntity.mGroupName)) {
                        for (CompInfoItem originalItem : original.mItemList) {
                            for (CompInfoItem item : tempEntity.mItemList) {
                                // Multi-component items are matched by key alone, with no mAZkey
                                // check.
                                if (originalItem.ik.equals(item.ik) && !originalItem.iv.equals(item.iv)) {
                                    ModifyAttrEvent.AttrModify attrModify = new ModifyAttrEvent.AttrModify();
                                    attrModify.ik = CompInfoBuilder.stripMarker(item.ik);
                                    // Document values are sent as the document id, while entities
                                    // hold the file name for display.
                                    if (item.type == 1) {
                                        attrModify.iv = item.docInfo.docId;
                                    } else {
                                        attrModify.iv = item.iv;
                                    }
                                    attrModify.it = item.type;
                                    attrModify.pk = CompInfoBuilder.stripMarker(tempEntity.mGroupName);

                                    multiModifies.add(attrModify);
                                    isModified = true;

                                    if (!containsEmoji) {
                                        containsEmoji = Utils.containsEmoji(attrModify.iv);
                                    }

                                    //重置候选自定义类型
                                    if (originalItem.iv.equals("*多种*")) {
                                        // A row that was "*多种*" now has a single value, so its
                                        // per-component candidates are dropped and
                                        // hasCustomAttrList is recomputed from the template values
                                        // alone. The baseline indexes serve for entities because
                                        // both lists are same-order copies of one load.
                                        int groupPos = originalEntities.indexOf(original);
                                        int childPos = original.mItemList.indexOf(originalItem);
                                        candidateMap.get(new Pair<>(groupPos, childPos)).attrVals = null;
                                        entities.get(groupPos).mItemList.get(childPos).hasCustomAttrList = candidateMap.get(new Pair<>(groupPos, childPos)).items != null && !candidateMap.get(new Pair<>(groupPos, childPos)).items.isEmpty();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (isModified) {
                if (!containsEmoji) {
                    submitModifications(enterType, null, multiModifies);
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.prompt_title))
                            .setMessage("提交内容包含特殊字符")
                            .setPositiveButton("确定", null)
                            .show().setCanceledOnTouchOutside(true);
                }
            } else {
                // 与之前数据没有任何的修改
                exitEditMode();
            }
        }

    }

    /**
     * When no submit has started, entities revert to a copy of the baseline and the rows are
     * rebuilt with their saved expansion state. After a successful submit, the rows already show
     * the saved values and are left as they are.
     */
    private void exitEditMode() {
        if (!isSubmitted) {
            entities.clear();
            entities.addAll(copyEntities(originalEntities));

            mAdapter.setNewData(buildVisibleListItems(entities));
        }

        editBtn.setBackgroundResource(R.drawable.ibtn_edit);

        operateMode = OperateMode.OPERATE_EDIT;

        this.mAdapter.setEditable(false);
        // Re-enables the pull-to-refresh that enterEditMode turned off.
        this.refreshLayout.setEnabled(true);
        DensityUtils.hideKeyboard(this.activity);
    }

    /**
     * Called from the layout listener; hides the floating button and footer and lets rows take
     * focus while the keyboard is up.
     */
    private void onKeyboardShown() {
        circleBtn.setVisibility(View.GONE);
        mAdapter.removeFooterView(footView);
        mAdapter.setFocusable(true);
        visibilityState = VisibilityState.SHOW;
    }

    /**
     * Restores the floating button except in part mode, and adds the footer back.
     */
    private void onKeyboardHidden() {
        if (!isPartMode) {
            circleBtn.setVisibility(View.VISIBLE);
        }
        mAdapter.addFooterView(footView);
        mAdapter.setFocusable(false);
        visibilityState = VisibilityState.HIDE;
    }

    /**
     * Rebuilds template candidates for every item. A group matches a template group by stripped
     * name, and an item matches a sub-attribute by stripped key. Each template value becomes an
     * unchecked NamedFlag keyed by (group index, item index). Clearing the map drops any
     * per-component values, so buildMultiCandidates must run after this.
     */
    private void buildCandidateMap() {
        candidateMap.clear();
        for (int i = 0; i < entities.size(); i++) {
            for (int j = 0; j < attrTmplList.size(); j++) {
                if (CompInfoBuilder.stripMarker(entities.get(i).mGroupName).equals(attrTmplList.get(j).attrGroupName)) {
                    for (int k = 0; k < entities.get(i).mItemList.size(); k++) {
                        for (int l = 0; l < attrTmplList.get(j).subAttrInfos.size(); l++) {
                            if (CompInfoBuilder.stripMarker(entities.get(i).mItemList.get(k).ik).equals(attrTmplList.get(j).subAttrInfos.get(l).attrName)) {
                                //由于键值之间修改，因此候选项只通过Map中的值列表来获取
                                ItemBundle bundle = new ItemBundle();
                                List<NamedFlag> items = new ArrayList<>();

                                for (String value : attrTmplList.get(j).subAttrInfos.get(l).attrValues) {
                                    NamedFlag compAttr = new NamedFlag();

                                    compAttr.name = value;

                                    items.add(compAttr);
                                }
                                bundle.items = items;

                                candidateMap.put(new Pair<>(i, k), bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds per-component value lists from CompInfoBuilder's cache to candidateMap. A cache entry
     * matches a group when stripMarker of the group name plus the node key equals the entry's key.
     * Only nodes with more than one value are attached, either to an existing bundle or to a new
     * one.
     */
    private void buildMultiCandidates() {
        multiAttrNodes.clear();
        multiAttrNodes.putAll(CompInfoBuilder.getAttrMultiCache());

        for (int i = 0; i < entities.size(); i++) {
            for (Map.Entry<String, MultiCompInfoEvent.AttrMultiNode> entry : multiAttrNodes.entrySet()) {
                if (CompInfoBuilder.stripMarker(entities.get(i).mGroupName + entry.getValue().ik).equals(entry.getKey())) {
                    for (int j = 0; j < entities.get(i).mItemList.size(); j++) {
                        if (CompInfoBuilder.stripMarker(entities.get(i).mItemList.get(j).ik).equals(entry.getValue().ik)) {
                            if (entry.getValue().ivs.size() > 1) {
                                if (candidateMap.containsKey(new Pair<>(i, j))) {
                                    candidateMap.get(new Pair<>(i, j)).attrVals = entry.getValue().ivs;
                                } else {
                                    ItemBundle bundle = new ItemBundle();
                                    bundle.attrVals = entry.getValue().ivs;

                                    candidateMap.put(new Pair<>(i, j), bundle);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns "2024-03-05" into 20240305 so dates compare as integers; the parts are joined as
     * written, so the order matches the calendar when each part is zero-padded. A value without
     * "-" gives 0. Fewer than three parts throw ArrayIndexOutOfBoundsException, and non-digit
     * parts make parseInt throw.
     */
    final int parseDateKey(String dateTimeStr) {
        if (!dateTimeStr.contains("-")) {
            return 0;
        }

        String[] start = dateTimeStr.split("-");
        return Integer.parseInt(start[0] + start[1] + start[2]);
    }

    /**
     * Opens a day-precision picker at the pick* date and routes its result to a new
     * CompInfoDateSelectListener for the row; the error dialogs call this again with unchanged
     * pick* values.
     */
    final void showDatePicker(int groupPos, int childPos) {
        new DateSelectDialog.Builder(this.activity.getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY)
                .setInit(true)
                .setStartStamp(DateUtils.toTimestamp(pickYear, pickMonth + 1, pickDay))
                .setListener(new CompInfoDateSelectListener(this, groupPos, childPos))
                .build();
    }

    /**
     * Entry point for picker and choice-screen results; unlike typed edits, these refresh the
     * whole list.
     */
    final void applyChoiceResult(String value, int groupPos, int childPos, int valueType) {
        applyAttrValue(value, groupPos, childPos, valueType, true);
    }

    /**
     * Writes a value into both entities and the matching adapter row. When a per-component value
     * was chosen (selectedAttrPos set), that entry decides the result: a document sets type 1 and
     * its docInfo, "<空白>" clears the value to type 0, and a plain value is stored as type 0.
     * Otherwise, value and valueType are stored as given, and the item's docInfo is left
     * unchanged.
     */
    private void applyAttrValue(String value, int groupPos, int childPos, int valueType, boolean reload) {
        String newValue = value;
        int newValueType = valueType;
        GetProjDocEvent.DocInfo newDocInfo = null;

        if (selectedAttrPos != -1 && selectedAttrPos < this.attrValues.size()) {
            if (this.attrValues.get(selectedAttrPos).it == 1) {
                this.entities.get(groupPos).mItemList.get(childPos).iv = this.attrValues.get(selectedAttrPos).docInfo.filename;
                this.entities.get(groupPos).mItemList.get(childPos).type = 1;
                this.entities.get(groupPos).mItemList.get(childPos).docInfo = this.attrValues.get(selectedAttrPos).docInfo;
                newValue = this.attrValues.get(selectedAttrPos).docInfo.filename;
                newValueType = 1;
                newDocInfo = this.attrValues.get(selectedAttrPos).docInfo;
            } else if (this.attrValues.get(selectedAttrPos).iv.equals("<空白>")){
                this.entities.get(groupPos).mItemList.get(childPos).iv = "";
                this.entities.get(groupPos).mItemList.get(childPos).type = 0;
                this.entities.get(groupPos).mItemList.get(childPos).docInfo = null;
                newValue = "";
                newValueType = 0;
            } else {
                this.entities.get(groupPos).mItemList.get(childPos).iv = value;
                this.entities.get(groupPos).mItemList.get(childPos).type = 0;
                this.entities.get(groupPos).mItemList.get(childPos).docInfo = null;
                newValue = value;
                newValueType = 0;
            }
        } else {
            this.entities.get(groupPos).mItemList.get(childPos).iv = value;
            this.entities.get(groupPos).mItemList.get(childPos).type = valueType;
        }

        // Rows are found by (sortOrder, groupIndex) and updated in place, so the list shows the
        // new value without being rebuilt from entities.
        List<com.chad.library2.adapter.base.entity.MultiItemEntity> list = this.mAdapter.getData();
        for (com.chad.library2.adapter.base.entity.MultiItemEntity entity : list) {
            if (entity instanceof CompInfoAdapter.CompInfoChild
                    && ((CompInfoAdapter.CompInfoChild)entity).sortOrder == groupPos
                    && ((CompInfoAdapter.CompInfoChild)entity).groupIndex == childPos) {
                ((CompInfoAdapter.CompInfoChild)entity).value = newValue;
                ((CompInfoAdapter.CompInfoChild)entity).valueType = newValueType;
                ((CompInfoAdapter.CompInfoChild)entity).docInfo = newDocInfo;
            }
        }
        // Typed edits pass false here, while picker and choice results pass true.
        if (reload) {
            this.mAdapter.notifyDataSetChanged();
        }

        // Clearing the pending choice makes later typed or picked values take the plain path.
        selectedAttrPos = -1;
    }

    /**
     * Copies each group and item into new objects in the same order, so indexes line up and edits
     * to one list do not change the other; docInfo and pv remain shared references.
     */
    private List<CompInfoEntity> copyEntities(List<CompInfoEntity> original) {
        List<CompInfoEntity> dummy = new ArrayList<>();
        for (CompInfoEntity entity : original) {
            CompInfoEntity temp = new CompInfoEntity();
            temp.mGroupName = entity.mGroupName;

            List<CompInfoItem> tempItems = new ArrayList<>();
            for (CompInfoItem item : entity.mItemList) {
                CompInfoItem tempItem = new CompInfoItem();

                tempItem.ik = item.ik;
                tempItem.iv = item.iv;
                tempItem.type = item.type;
                tempItem.docInfo = item.docInfo;//这里submit时是docid，entities是文件名
                tempItem.pv = item.pv;
                tempItem.hasCustomAttrList = item.hasCustomAttrList;

                tempItems.add(tempItem);
            }

            temp.mItemList = tempItems;
            temp.mAZkey = entity.mAZkey;

            dummy.add(temp);
        }

        return dummy;
    }

    /**
     * isSubmitted is set once the job starts, not when it succeeds; a failed result clears it. A
     * failed submit leaves edit mode on.
     */
    private void submitModifications(int type, List<ModifySingleAttrEvent.AttrNodeModify> singleModifies, List<ModifyAttrEvent.AttrModify> multiModifies) {
        // TYPE_COMPNAME passes both lists and lets submitCompnameUpdate choose by isSingleComp;
        // TYPE_BEQRCODE always takes the single path.
        switch (type) {
            case TYPE_COMPNAME:
                submitCompnameUpdate(singleModifies, multiModifies);
                break;
            case TYPE_HANDLE:
                if (isSingleComp) {
                    submitSingleCompModify(singleModifies);
                } else {
                    submitMultiCompModify(multiModifies);
                }
                break;
            case TYPE_BEQRCODE:
                submitSingleModify(singleModifies);
                break;
        }

        isSubmitted = true;
    }

    private void submitSingleModify(List<ModifySingleAttrEvent.AttrNodeModify> modifies) {
        ModifySingleAttrEvent.SingleModifyParam param = new ModifySingleAttrEvent.SingleModifyParam();
        ModifyAttrEvent.HandleInfo handle = new ModifyAttrEvent.HandleInfo();
        // Types 3 to 6 send the code's spec and every other type sends an empty spec, while the
        // other handle fields are filled the same way; parseInt throws when the type is not an
        // integer.
        if (Integer.parseInt(beqrCode.type) == 3 || Integer.parseInt(beqrCode.type) == 4 || Integer.parseInt(beqrCode.type) == 5 || Integer.parseInt(beqrCode.type) == 6)
        {
            handle.floor = beqrCode.floor;
            handle.handle = beqrCode.handle;
            handle.attrName = beqrCode.compName;
            fillHandleInfo(handle);
            handle.spec = beqrCode.spec;
        } else {
            handle.floor = beqrCode.floor;
            handle.handle = beqrCode.handle;
            handle.attrName = beqrCode.compName;
            fillHandleInfo(handle);
            handle.spec = "";
        }

        // ppid is read again from the scanned code rather than from the field.
        param.ppid = beqrCode.toComponentInfo().ppid;
        param.projType = subType;
        param.handleInfo = handle;
        param.modifyInfoList = modifies;

        startJobWithBusyIndicator(new ModifySingleAttrJob(param), "正在提交...");
    }

    /**
     * Without a classCode, the compClass and subClass come from the "大类/小类" item of the "基本信息"
     * group: "A/B" gives "A" and "B", and an empty value gives "" and "". If that item is missing,
     * both stay unset. With a classCode, a plain "A" gives "A" and an empty subClass.
     */
    private void fillHandleInfo(ModifyAttrEvent.HandleInfo handle) {
        if (beqrCode.classCode == null || beqrCode.classCode.isEmpty()) {
            for (CompInfoEntity entity : entities) {
                if (entity.mGroupName.equals("基本信息")) {
                    for (CompInfoItem item : entity.mItemList) {
                        if (item.ik.equals("大类/小类")) {
                            if (!item.iv.isEmpty()) {
                                String[] temp = item.iv.split("/");
                                handle.compClass = temp.length >= 1 ? temp[0] : "";
                                handle.subClass = temp.length >= 2 ? temp[1] : "";
                            } else {
                                handle.compClass = "";
                                handle.subClass = "";
                            }
                        }
                    }
                }
            }
        } else {
            String[] classParts = beqrCode.classCode.split("/");
            handle.compClass = Utils.trimTrailingBackslash(classParts[0]);
            handle.subClass = classParts.length > 1 ? classParts[1] : "";
        }
    }

    private void submitSingleCompModify(List<ModifySingleAttrEvent.AttrNodeModify> modifies) {
        ModifySingleAttrEvent.SingleModifyParam param = new ModifySingleAttrEvent.SingleModifyParam();
        param.ppid = ppid;
        param.projType = subType;

        ModifyAttrEvent.HandleInfo handle = new ModifyAttrEvent.HandleInfo();

        // Only the first component is sent; onCreate takes this path only when it found exactly
        // one component.
        GraphDefine.CompInfo compInfo = compInfoWrapper.compInfos.get(0);

        // A subtype containing "az" in any letter case sends the component's major as spec; any
        // other subtype sends an empty spec.
        if (subType.toLowerCase().contains("az")) {
            handle.floor = compInfo.floor;
            handle.handle = compInfo.guid;
            handle.attrName = compInfo.compName;
            handle.compClass = compInfo.bigCatalog;
            handle.subClass = compInfo.smallCatalog;

            handle.spec = compInfo.major;
        } else {
            handle.floor = compInfo.floor;
            handle.handle = compInfo.guid;
            handle.attrName = compInfo.compName;
            handle.compClass = compInfo.bigCatalog;
            handle.subClass = compInfo.smallCatalog;

            handle.spec = "";
        }

        param.handleInfo = handle;
        param.modifyInfoList = modifies;

        startJobWithBusyIndicator(new ModifySingleAttrJob(param), "正在提交...");
    }

    private void submitMultiCompModify(List<ModifyAttrEvent.AttrModify> modifies) {
        ModifyAttrEvent.MultiModifyParam param = new ModifyAttrEvent.MultiModifyParam();
        param.ppid = ppid;
        param.projType = subType;

        // One handle per component in wrapper order, following the same "az" rule for spec.
        List<ModifyAttrEvent.HandleInfo> handleInfos = new ArrayList<>();

        if (subType.toLowerCase().contains("az")) {
            for (GraphDefine.CompInfo compInfo : compInfoWrapper.compInfos) {
                ModifyAttrEvent.HandleInfo handle = new ModifyAttrEvent.HandleInfo();

                handle.floor = compInfo.floor;
                handle.handle = compInfo.guid;
                handle.attrName = compInfo.compName;
                handle.compClass = compInfo.bigCatalog;
                handle.subClass = compInfo.smallCatalog;

                handle.spec = compInfo.major;

                handleInfos.add(handle);
            }
        } else {
            for (GraphDefine.CompInfo compInfo : compInfoWrapper.compInfos) {
                ModifyAttrEvent.HandleInfo handle = new ModifyAttrEvent.HandleInfo();
                handle.floor = compInfo.floor;
                handle.handle = compInfo.guid;
                handle.attrName = compInfo.compName;
                handle.compClass = compInfo.bigCatalog;
                handle.subClass = compInfo.smallCatalog;

                handle.spec = "";

                handleInfos.add(handle);
            }
        }

        param.handleInfos = handleInfos;
        param.modifyInfoList = modifies;

        startJobWithBusyIndicator(new ModifyAttrJob(param), "正在提交...");
    }

    /**
     * Sends the search context from compnameResultParam along with the changes; only the list
     * matching isSingleComp is filled, and the other field stays unset.
     */
    private void submitCompnameUpdate(List<ModifySingleAttrEvent.AttrNodeModify> simpleList, List<ModifyAttrEvent.AttrModify> multiList) {
        UpdateCompInfoByCompNameEvent.Arg arg = new UpdateCompInfoByCompNameEvent.Arg();
        UpdateCompInfoByCompNameEvent.CompDetailUpdateParam updateParam = new UpdateCompInfoByCompNameEvent.CompDetailUpdateParam();

        updateParam.projType = compnameResultParam.projType;
        updateParam.floorCompnames = compnameResultParam.floorCompnames;
        updateParam.subType = subType;
        updateParam.singleCompnent = isSingleComp;
        updateParam.ppid = compnameResultParam.ppid;
        if (isSingleComp) updateParam.simpleModify = simpleList;
        else updateParam.multiModify = multiList;
        updateParam.searchKey = compnameResultParam.searchKey;
        updateParam.groups = compnameResultParam.groups;

        arg.param = updateParam;

        startJobWithBusyIndicator(new UpdateCompInfoByCompNameJob(arg), "正在提交...");
    }

    /**
     * All three submit result handlers work the same way. isSubmitted follows the result. On
     * success, entities become the new baseline before exitEditMode, so nothing is rolled back. On
     * failure, edit mode and the edits stay, and a toast is shown unless the error was already
     * handled.
     */
    public void onEventMainThread(ModifySingleAttrEvent res) {
        ((LbBaseActivity) CompInfoFragment.this.requireActivity()).dismissBusyIndicator();
        isSubmitted = res.isSucc;

        if (res.isSucc) {
            Toast.makeText(activity, "修改属性成功", Toast.LENGTH_SHORT).show();
            originalEntities.clear();
            originalEntities.addAll(copyEntities(entities));

            exitEditMode();
        } else if (!res.isExceptionHandled) {
            Toast.makeText(activity, res.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling for the multi-component submit result.
     */
    public void onEventMainThread(ModifyAttrEvent res) {
        ((LbBaseActivity) CompInfoFragment.this.requireActivity()).dismissBusyIndicator();
        isSubmitted = res.isSucc;

        if (res.isSucc) {
            Toast.makeText(activity, "修改属性成功", Toast.LENGTH_SHORT).show();
            originalEntities.clear();
            originalEntities.addAll(copyEntities(entities));

            exitEditMode();
        } else if (!res.isExceptionHandled) {
            Toast.makeText(activity, res.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling for the name-based submit result.
     */
    public void onEventMainThread(UpdateCompInfoByCompNameEvent.Res res) {
        ((LbBaseActivity) CompInfoFragment.this.requireActivity()).dismissBusyIndicator();
        isSubmitted = res.isSucc;

        if (res.isSucc) {
            Toast.makeText(activity, "修改属性成功", Toast.LENGTH_SHORT).show();
            originalEntities.clear();
            originalEntities.addAll(copyEntities(entities));

            exitEditMode();
        } else if (!res.isExceptionHandled) {
            Toast.makeText(activity, res.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as loadCompInfo, but also sends the component type read from the scanned code.
     */
    private void loadCompInfoWithType() {
        CompInfoEvent.CompInfoParamV2 param = new CompInfoEvent.CompInfoParamV2();
        param.projId = ppid;
        param.floor = floor;
        param.handle = guid;
        param.compClass = bigCatalog;
        param.subClass = smallCatalog;
        param.projType = subType;
        param.type = compType;
        startJob(new GetCompInfoJob(param, new CompInfoEvent.CompInfoLocalParam(this.isPartMode, compName)));
    }

    /**
     * The result arrives as CompInfoEvent.CompInfoResult.
     */
    private void loadCompInfo() {
        CompInfoEvent.CompInfoParamV2 param = new CompInfoEvent.CompInfoParamV2();
        param.projId = ppid;
        param.floor = floor;
        param.handle = guid;
        param.compClass = bigCatalog;
        param.subClass = smallCatalog;
        param.projType = subType;
        startJob(new GetCompInfoJob(param, new CompInfoEvent.CompInfoLocalParam(this.isPartMode, compName)));
    }

    /**
     * The result arrives as MultiCompInfoEvent; the handles were built in onCreate.
     */
    private void loadMultiCompInfo() {
        MultiCompInfoEvent.MultiCompAttrParam param = new MultiCompInfoEvent.MultiCompAttrParam();
        param.ppid = ppid;
        param.projType = subType;

        param.handles = componentHandles;

        startJob(new SearchMultiCompInfoJob(param));
    }

    /**
     * byNameParam carries the search context, and compName is set only when the search found a
     * single name; the result arrives as GetCompInfoByNameResult.
     */
    private void loadCompInfoByName() {
        CompInfoEvent.GetCompInfoByNameParam param = new CompInfoEvent.GetCompInfoByNameParam();

        CompInfoEvent.CompInfoByNameParam byNameParam = new CompInfoEvent.CompInfoByNameParam();
        param.compnameResultParam = byNameParam;

        byNameParam.floorCompnames = compnameResultParam.floorCompnames;
        byNameParam.subType = subType;
        byNameParam.groups = compnameResultParam.groups;
        byNameParam.ppid = compnameResultParam.ppid;
        byNameParam.searchKey = compnameResultParam.searchKey;

        param.compName = compName;

        startJob(new GetCompInfoByNameJob(param));
    }

    /**
     * Builds rows for a fresh load. Every group gets a header, and only the first group starts
     * expanded with its children in the list. Other groups keep their children as sub-items for
     * later expansion, and the expansion map is reset to match.
     */
    private List<com.chad.library2.adapter.base.entity.MultiItemEntity> buildAllListItems(List<CompInfoEntity> srcList) {
        //每次重建时重置分组展开状态
        groupExpandedMap.clear();

        List<com.chad.library2.adapter.base.entity.MultiItemEntity> allRes = new ArrayList<>();

        for (CompInfoEntity entity : srcList) {
            CompInfoAdapter.CompInfoGroup compGroup = new CompInfoAdapter.CompInfoGroup();
            compGroup.groupName = entity.mGroupName;
            compGroup.groupOrder = srcList.indexOf(entity);
            compGroup.setExpanded(compGroup.groupOrder == 0 ? true : false);

            allRes.add(compGroup);

            groupExpandedMap.put(compGroup.groupName, compGroup.groupOrder == 0);

            // A group without items still gets a header, but no children.
            if (entity.mItemList == null || entity.mItemList.isEmpty()) {
                continue;
            }

            List<CompInfoAdapter.CompInfoChild> subList = new ArrayList<>();
            for (CompInfoItem item : entity.mItemList) {
                CompInfoAdapter.CompInfoChild child = new CompInfoAdapter.CompInfoChild();
                child.name = entity.mGroupName;
                child.sortOrder = compGroup.groupOrder;
                // groupIndex is the item's index in its group, the second part of the candidateMap
                // key.
                child.groupIndex = entity.mItemList.indexOf(item);
                child.key = item.ik;
                child.value = item.iv;
                child.valueType = item.type;
                child.docInfo = item.docInfo;
                child.editable = item.hasCustomAttrList;

                subList.add(child);
            }

            compGroup.setSubItems(subList);

            if (compGroup.groupOrder == 0) {
                allRes.addAll(subList);
            }
        }

        return allRes;
    }

    /**
     * Works like buildAllListItems but restores the saved expansion state by group name, and
     * unknown names start collapsed; used when edits are rolled back.
     */
    private List<com.chad.library2.adapter.base.entity.MultiItemEntity> buildVisibleListItems(List<CompInfoEntity> srcList) {
        List<com.chad.library2.adapter.base.entity.MultiItemEntity> visibleRes = new ArrayList<>();

        for (CompInfoEntity entity : srcList) {
            CompInfoAdapter.CompInfoGroup compGroup = new CompInfoAdapter.CompInfoGroup();
            compGroup.groupName = entity.mGroupName;
            compGroup.groupOrder = srcList.indexOf(entity);
            // containsKey is checked first, because unboxing a missing Boolean would throw
            // NullPointerException.
            boolean isExpanded = groupExpandedMap.containsKey(compGroup.groupName) && groupExpandedMap.get(compGroup.groupName);
            compGroup.setExpanded(isExpanded);

            visibleRes.add(compGroup);

            if (entity.mItemList == null || entity.mItemList.isEmpty()) {
                continue;
            }

            List<CompInfoAdapter.CompInfoChild> subList = new ArrayList<>();
            for (CompInfoItem item : entity.mItemList) {
                CompInfoAdapter.CompInfoChild child = new CompInfoAdapter.CompInfoChild();
                child.name = entity.mGroupName;
                child.sortOrder = compGroup.groupOrder;
                child.groupIndex = entity.mItemList.indexOf(item);
                child.key = item.ik;
                child.value = item.iv;
                child.valueType = item.type;
                child.docInfo = item.docInfo;
                child.editable = item.hasCustomAttrList;

                subList.add(child);
            }

            compGroup.setSubItems(subList);

            if (isExpanded) {
                visibleRes.addAll(subList);
            }
        }

        return visibleRes;
    }

    /**
     * Handles the single-component load. On success with data, entities take the new groups, and
     * candidates are rebuilt when templates came with the result. The header, rows and footer are
     * then refreshed, and the baseline is copied from entities last, after the template step.
     */
    public void onEventMainThread(CompInfoEvent.CompInfoResult result) {
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            if (result.result != null) {
                this.entities.clear();
                // entities holds the same item objects as result.result, so rows built from
                // result.result see any change made through entities.
                this.entities.addAll(result.result);

                // The edit button stays hidden when there are no groups or the keyboard is open.
                this.editBtn.setVisibility(this.entities.isEmpty() || this.visibilityState == VisibilityState.SHOW ? View.INVISIBLE : View.VISIBLE);

                if (result.attrTmplList != null) {
                    this.attrTmplList.clear();
                    this.attrTmplList.addAll(result.attrTmplList);
                    buildCandidateMap();
                    CompInfoBuilder.markCustomAttrItems(this.attrTmplList, this.entities, this.multiAttrNodes);
                }

                updateHeaderImage(result.uuid);
                this.mAdapter.setNewData(buildAllListItems(result.result));

                // The footer is added only when missing, so repeated loads do not stack footers.
                if (this.mAdapter.getFooterLayout() == null || this.mAdapter.getFooterLayout().getChildCount() == 0) {
                    this.mAdapter.addFooterView(footView);
                }

                this.originalEntities.clear();
                this.originalEntities.addAll(copyEntities(this.entities));
            }
        } else if (NetworkUtil2.getNetworkType(this.requireActivity()) == -1) {
            showOfflineItems();
        } else if (!result.isExceptionHandled) {
            // Codes 1000 and 1005 show an empty-state message, falling back to a fixed text when
            // the server sent none; any other error shows a retry view that runs the refresh
            // again.
            if (result.errCode == 1000) {
                final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "构件未计算或构件已删除";
                showEmptyMessage(errMsg);
            } else if (result.errCode == 1005) {
                final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                showEmptyMessage(errMsg);
            } else {
                final String errMsg = result.getErrMsg();
                showErrorMessage(errMsg, R.drawable.hint_net_error, new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        refreshLayout.autoRefresh();
                    }
                });
            }

            // After an error, the edit button shows only if any rows remain.
            this.editBtn.setVisibility(this.mAdapter.getData().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Handles the multi-component load the same way as the single one, adding per-component
     * candidates after the template candidates; a successful result without data is shown as
     * empty.
     */
    public void onEventMainThread(MultiCompInfoEvent result) {
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            if (result.result != null) {
                this.entities.clear();
                this.entities.addAll(result.result);

                this.editBtn.setVisibility(this.entities.isEmpty() || this.visibilityState == VisibilityState.SHOW ? View.INVISIBLE : View.VISIBLE);

                if (result.attrTmplList != null) {
                    this.attrTmplList.clear();
                    this.attrTmplList.addAll(result.attrTmplList);
                    buildCandidateMap();
                    buildMultiCandidates();
                    CompInfoBuilder.markCustomAttrItems(this.attrTmplList, this.entities, this.multiAttrNodes);
                }

                updateHeaderImage(result.uuid);
                this.mAdapter.setNewData(buildAllListItems(result.result));

                if (this.mAdapter.getFooterLayout() == null || this.mAdapter.getFooterLayout().getChildCount() == 0) {
                    this.mAdapter.addFooterView(footView);
                }

                this.originalEntities.clear();
                this.originalEntities.addAll(copyEntities(this.entities));

            } else {
                showEmptyMessage(result.errMsg);
            }
        } else {
            if (!result.isExceptionHandled) {
                if (result.errorCode == 1000) {
                    final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "构件未计算或构件已删除";
                    showEmptyMessage(errMsg);
                } else if (result.errorCode == 1005) {
                    final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                    showEmptyMessage(errMsg);
                } else {
                    String errMsg = result.errMsg;
                    showErrorMessage(errMsg, R.drawable.hint_net_error, new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            }

            this.editBtn.setVisibility(!this.mAdapter.getData().isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Handles the name-based load; the result's single flag switches isSingleComp before
     * candidates are built and before any later submit.
     */
    public void onEventMainThread(CompInfoEvent.GetCompInfoByNameResult result) {
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            if (result.result != null) {
                this.entities.clear();
                this.entities.addAll(result.result);

                this.editBtn.setVisibility(this.entities.isEmpty() || this.visibilityState == VisibilityState.SHOW ? View.INVISIBLE : View.VISIBLE);

                isSingleComp = result.single;
                if (result.attrTmplList != null) {
                    this.attrTmplList.clear();
                    this.attrTmplList.addAll(result.attrTmplList);
                    buildCandidateMap();
                    // Per-component candidates apply only when the search matched several
                    // components.
                    if (!isSingleComp)
                        buildMultiCandidates();
                    CompInfoBuilder.markCustomAttrItems(this.attrTmplList, this.entities, this.multiAttrNodes);
                }

                updateHeaderImage(result.uuid);
                this.mAdapter.setNewData(buildAllListItems(result.result));

                if (this.mAdapter.getFooterLayout() == null || this.mAdapter.getFooterLayout().getChildCount() == 0) {
                    this.mAdapter.addFooterView(footView);
                }

                this.originalEntities.clear();
                this.originalEntities.addAll(copyEntities(this.entities));
            } else {
                showEmptyMessage(result.errMsg);
            }
        } else {
            if (!result.isExceptionHandled) {
                if (result.errCode == 1000) {
                    final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "构件未计算或构件已删除";
                    showEmptyMessage(errMsg);
                } else if (result.errCode == 1005) {
                    final String errMsg = !TextUtils.isEmpty(result.errMsg) ? result.errMsg : "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                    showEmptyMessage(errMsg);
                } else {
                    String errMsg = result.getErrMsg();
                    showErrorMessage(errMsg, R.drawable.hint_net_error, new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            }

            this.editBtn.setVisibility(!this.mAdapter.getData().isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds a local two-group view from the launch arguments alone. entities and the baseline
     * stay unchanged, and the edit button is hidden.
     */
    private void showOfflineItems() {
        CompInfoEvent.CompInfoV2 compInfoV2 = new CompInfoEvent.CompInfoV2();
        compInfoV2.attrGroups = new ArrayList<>();

        CompInfoEvent.CompAttrGroupVo groupVo = new CompInfoEvent.CompAttrGroupVo();
        groupVo.groupName = "基本信息";
        groupVo.attrItems = new ArrayList<>();

        CompInfoEvent.CompAttrItemVo itemVo = new CompInfoEvent.CompAttrItemVo();
        itemVo.name = "构件名称";
        itemVo.value = this.compName;
        groupVo.attrItems.add(itemVo);

        itemVo = new CompInfoEvent.CompAttrItemVo();
        itemVo.name = "大类/小类";
        itemVo.value = this.bigCatalog + "/" + this.smallCatalog;
        groupVo.attrItems.add(itemVo);

        if (this.compInfoWrapper != null && !CollectionUtils.isEmpty(this.compInfoWrapper.compInfos)) {
            GraphDefine.CompInfo compInfo = this.compInfoWrapper.compInfos.get(0);

            // When the subtype contains "az", the major and system number of the first component
            // are also shown.
            if (subType.toLowerCase().contains("az")) {
                itemVo = new CompInfoEvent.CompAttrItemVo();
                itemVo.name = "专业";
                itemVo.value = compInfo.major;
                groupVo.attrItems.add(itemVo);

                itemVo = new CompInfoEvent.CompAttrItemVo();
                itemVo.name = "系统编号";
                itemVo.value = compInfo.sysNumber;
                groupVo.attrItems.add(itemVo);
            }
        }

        compInfoV2.attrGroups.add(groupVo);

        groupVo = new CompInfoEvent.CompAttrGroupVo();
        groupVo.groupName = "位置信息";
        groupVo.attrItems = new ArrayList<>();

        itemVo = new CompInfoEvent.CompAttrItemVo();
        // The label depends on the product id from the activity intent, which defaults to 12 when
        // absent.
        Integer productId = this.requireActivity().getIntent().getIntExtra("proj_ducid", 12);
        itemVo.name = ProjectHelper.isSpecialProduct(productId) ? "部位" : "楼层";
        itemVo.value = this.floor;
        groupVo.attrItems.add(itemVo);

        compInfoV2.attrGroups.add(groupVo);

        this.mAdapter.setNewData(buildAllListItems(CompInfoBuilder.buildCompInfoList(compInfoV2, null)));

        if (this.mAdapter.getFooterLayout() == null || this.mAdapter.getFooterLayout().getChildCount() == 0) {
            this.mAdapter.addFooterView(footView);
        }
        this.editBtn.setVisibility(View.INVISIBLE);
    }

    private void showEmptyMessage(String errMsg) {
        showErrorMessage(errMsg, R.drawable.hint_data_empty, null);
    }

    /**
     * With no data loaded, the message replaces the list; with data loaded, it is shown as a toast
     * so the rows stay visible.
     */
    private void showErrorMessage(String errMsg, int drawableResId, BaseQuickAdapter.OnNetRetryListener retryListener) {
        if (this.entities.isEmpty()) {
            this.mAdapter.setErrorMsg(this.activity, drawableResId, errMsg, retryListener);
        } else {
            Toast.makeText(this.activity, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty uuid removes the header when exactly one header view is present. Otherwise the
     * image view is added once and loaded through AppImageCache with memory and disk caching.
     */
    private void updateHeaderImage(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            if (this.mAdapter.getHeaderLayout() != null && this.mAdapter.getHeaderLayout().getChildCount() == 1) {
                this.mAdapter.removeAllHeaderView();
            }
        } else {
            if (this.mAdapter.getHeaderLayout() == null || this.mAdapter.getHeaderLayout().getChildCount() == 0) {
                this.mAdapter.addHeaderView(this.headerImage);
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            AppImageCache.getInstance().displayImage2(uuid, this.headerImage, options);
        }
    }

    private void startAutoRefresh() {
        hasAutoRefreshed = true;
        this.refreshLayout.autoRefresh();
    }

    /**
     * Refreshes once, on first visibility; before onActivityCreated, the refresh is deferred
     * through pendingRefresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasAutoRefreshed) {
            if (!isActivityCreated) {
                pendingRefresh = true;
            } else {
                startAutoRefresh();
            }
        }
    }

    /**
     * Serializable wrapper that lets the component list travel in the argument bundle.
     */
    public static class CompInfoListHolder implements Serializable {
        public List<GraphDefine.CompInfo> compInfos;

        public CompInfoListHolder(List<GraphDefine.CompInfo> compInfos) {
            this.compInfos = compInfos;
        }
    }

    /**
     * Serializable wrapper for the choice list sent to CompAttrChoiceActivity.
     */
    public static class CompAttrListHolder implements Serializable {
        public List<NamedFlag> compAttrs;

        public CompAttrListHolder(List<NamedFlag> compAttrs) {
            this.compAttrs = compAttrs;
        }
    }

    // 日志切面：collectLog 的连接点
    private static void initStaticParts() {
        // Describes collectLog's signature once for the join point; this runs from the static
        // initializer, before any collectLog call.
        Factory factory = new Factory("CompInfoFragment.java", CompInfoFragment.class);
        collectLogStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.CompInfoFragment", "java.lang.String:boolean:long:long:long", "function:isSucc:ppid:finishOpenTime:startOpenTime", "", "void"), 1624);
    }

    /**
     * Packs the arguments into a join point with collectLog's static part and passes them to
     * UserLogger. The group-expand call passes -1 for both times.
     */
    private void collectLog(String function, boolean isSucc, long ppid, long finishOpenTime, long startOpenTime) {
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this, new Object[]{function, Conversions.booleanObject(isSucc), Conversions.longObject(ppid), Conversions.longObject(finishOpenTime), Conversions.longObject(startOpenTime)});
        UserLogger.getInstance().record(joinPoint, function, isSucc, ppid, finishOpenTime, startOpenTime);
    }
}
