package com.selroria.bimview4phone.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ComLocationEvent;
import com.selroria.bimview4phone.events.CompHandleEntity;
import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.events.GetCompListEvent;
import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;
import com.selroria.bimview4phone.jobs.GetCompHandleJob;
import com.selroria.bimview4phone.jobs.GetCompHandleListJob;
import com.selroria.bimview4phone.jobs.GetCompListJob;
import com.selroria.bimview4phone.jobs.GetConsumptionQuantityJob;
import com.selroria.bimview4phone.jobs.GetHandleAndQdDimJob;
import com.selroria.bimview4phone.ui.activity.AddConsumptionActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.ConsumptionEditActivity;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.CompListInfo;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.LubanActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.multilevel.treelist.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import app.adapter3.CheckTreeAdapter;
import app.compinfo.BVPhoneTool;
import app.util2.DensityUtils;
import app.tree.CheckStateField;
import app.tree.IdField;
import app.tree.LabelField;
import app.tree.ListInfoField;
import app.tree.ParentIdField;
import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import util.CollectionUtils;
import app.util.ProjectHelper;

/**
 * Implements OnRetryListener so that the network-error view set in the CompListRes handler can
 * call onNetRetry, which restarts the pull-down refresh.
 */
public class SearchCompFragment extends BVBaseFragment implements PullToRefreshBase.OnRetryListener{

    /**
     * Project description assembled once in bindView from the hosting activity's intent and
     * forwarded to CompInformationActivity; its projType also chooses the relation-mode and
     * consumption rules further down.
     */
    private ProjInfo projInfo;
    private PullToRefreshListView refreshList;
    /**
     * Tree adapter over beanList; its node list (getNodes) holds the live check states that
     * getCheckedNodes, checkAll, exitMultiSelect and startConsumptionQuery read.
     */
    private CheckTreeAdapter adapter;
    /**
     * checkAllSelected mirrors the check-all button's toggle and is reset on every full reload;
     * singleGroup is set by buildBeanList when the reply has exactly one top-level node, so that
     * the first row is toggled open after loading.
     */
    private boolean checkAllSelected, singleGroup;
    /**
     * Only ppid is filled in here; its convert() result goes to CompLocationActivity as compParam.
     */
    private CompSearchEvent.SearchFloorArg searchFloorArg;
    /**
     * Upper bound on checkedCount, enforced only while needCount is true: with 9998 already
     * counted, checking a node whose num is 3 gives 10001 and is refused with a toast.
     */
    private static final int COM_NUM_LIMITED = 10000;
    /**
     * Set by refreshWithCount and sent with every hierarchy request; it also decides whether the
     * selection limit and the selected-count text apply.
     */
    private boolean needCount;
    /**
     * True while a child load for expandNode is in flight; it makes the CompListRes handler append
     * rows instead of rebuilding the list, and is cleared on the reply, on error or when the busy
     * dialog is cancelled.
     */
    private boolean loadingChildren;
    private TreeNode expandNode;
    /**
     * Adapter position where loaded children are inserted, always one past the tapped row (poto +
     * 1).
     */
    private int expandPosition;
    private boolean isRelation;
    /**
     * Passed through untouched to CompLocationActivity and the consumption screens.
     */
    private String consumptionValue;
    /**
     * Flat list of tree rows shared with the adapter; a full reload clears and refills this same
     * list so the adapter keeps its reference.
     */
    private List<CompTreeBean> beanList;
    /**
     * Running sum of the num values of nodes the user toggled; a missing num counts as -1, so the
     * sum can be zero or negative, which the action buttons' dispatch relies on when choosing a
     * path.
     */
    private int checkedCount;
    /**
     * Snapshot from getCheckedNodes taken by each action button; the later, asynchronous steps of
     * the chain read this snapshot rather than the live tree.
     */
    private List<TreeNode> checkedNodes;
    private Integer projType;
    private String subType;
    private String projName;
    //项目所属部门ID
    private String deptId;
    //项目所属部门名称
    private String deptName;
    private String modelFileUuid;
    private String buweiFileUuid;
    private int projId;
    private Integer projModel;
    private String originalImageUuid;
    private String thumbImageUuid;
    private String updateTime;
    /**
     * Used only in relation mode for project types other than 1: the last toggled node, compared
     * with isSameComp to decide whether earlier checks must be cleared.
     */
    private TreeNode lastSelectedNode;
    /**
     * Overlay shown while the action buttons animate; it swallows touches so the list cannot be
     * used mid-animation.
     */
    private View coverView;
    private CircleBtn mulSelButton;
    /**
     * Action that started the current chain: 0 component info, 1 component status, 2 consumption,
     * -1 before any action. The handle and detail replies read it to pick the matching resolve or
     * open method.
     */
    private int operationType=-1;
    /**
     * Rebuilt by groupCheckedNodesByFloor from checkedNodes, keyed by floor value; being a
     * HashMap, its iteration order (and thus the order of floorCompnames) does not follow the tree
     * order.
     */
    private Map<String,List<TreeNode>> nodesByFloor = new HashMap<>();
    /**
     * Param saved when a detail request starts, and reused when the GetCompHandleResult reply
     * arrives to open the information screen.
     */
    private Common.CompnameResultParam lastResultParam;
    /**
     * Caches a component handle under the key BVPhoneTool.formatComponentKey(floor, subClass,
     * compName); filled when a handle lookup returns exactly one handle and read on the resolve
     * methods' second pass. Entries stay for later selections with the same key.
     */
    private Map<String, String> handleByKey = new HashMap<>();
    /**
     * Set by requestChildComps so that the next CompListRes reply is treated as the component-name
     * lookup of a pending handle request rather than a tree update.
     */
    private boolean awaitingHandle;
    /**
     * True opens AddConsumptionActivity, false ConsumptionEditActivity; also forwarded to
     * CompLocationActivity when a component is tapped.
     */
    private boolean addOrEdit=true;
    private Integer isExtractLocationTree;
    /**
     * Calculation item chosen for consumption entry; startConsumptionQuantityJob needs it for
     * project type 1 and it is forwarded to the consumption screen.
     */
    private ConsumptionEntity.QdDim selectedQdDim;
    private String sectionId;
    private String sectionName;
    /**
     * Shows the selected-component total; visible only in check mode with needCount on.
     */
    private TextView selectedCountText;

    public SearchCompFragment() {
    }

    public static SearchCompFragment newInstance() {
        SearchCompFragment fragment = new SearchCompFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView must run before setupListeners, which uses refreshList, mulSelButton,
        // isRelation and projType that bindView sets.
        View view = inflater.inflate(R.layout.fragment_search_comp, container, false);
        bindView(view);
        setupListeners(view);
        return view;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Opts this fragment into event-bus registration; every onEventMainThread handler below
        // depends on it.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Waits for the pull-to-refresh header to finish laying out before calling setRefreshing,
        // which fires onPullDownToRefresh and so the first requestCompList.
        refreshList.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                refreshList.setRefreshing();
            }
        });
    }

    private void bindView(View view) {
        // Every value comes from the hosting activity's intent; missing int extras fall back to -1
        // (isExtractLocationTree to 0), missing strings stay null.
        projId = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.id", -1);
        projType = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.type", -1);
        subType = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype");
        deptId = requireActivity().getIntent().getStringExtra("hey_deptid");
        modelFileUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid");
        projName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.projname");
        deptName = requireActivity().getIntent().getStringExtra("proj_deptname");
        sectionId = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionId");
        sectionName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionName");
        isRelation = requireActivity().getIntent().getBooleanExtra("CompSearchActivity.isRelation",false);
        consumptionValue = requireActivity().getIntent().getStringExtra("ChooseCompTypeActivity.consumptionValue");
        buweiFileUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid");
        projModel = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.projModle", -1);
        originalImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.originalImage");
        thumbImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.thumbImage");
        updateTime = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.updateTime");
        isExtractLocationTree = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", 0);


        searchFloorArg = new CompSearchEvent.SearchFloorArg();
        // projId becomes the ppid carried by searchFloorArg and projInfo, the project id sent with
        // every request.
        searchFloorArg.ppid = projId;

        projInfo = new ProjInfo();
        projInfo.deptId = deptId;
        projInfo.ppid = searchFloorArg.ppid;
        projInfo.projType = projType;
        projInfo.projName = projName;
        projInfo.deptName = deptName;
        projInfo.subType = subType;
        projInfo.modelFileUuid = modelFileUuid;
        projInfo.buweiFileUuid = null;
        projInfo.projModel = projModel;
        projInfo.originalImageUUID = originalImageUuid;
        projInfo.thumbImageUUID = thumbImageUuid;
        projInfo.updateTime = updateTime;
        projInfo.isExtractLocationTree = isExtractLocationTree;
        projInfo.sectionId = sectionId;
        projInfo.sectionName = sectionName;

        refreshList = view.findViewById(R.id.pulltorefresh_list);
        View footerView = LayoutInflater.from(requireActivity()).inflate(R.layout.listview_footer_item,null);
        refreshList.getRefreshableView().addFooterView(footerView);
        // Returning true consumes every touch on the footer, so it never acts as a clickable list
        // row.
        footerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        selectedCountText = view.findViewById(R.id.comp_selected_count_text);
        coverView = view.findViewById(R.id.search_cover);
        // Held as a field because the CompListRes handler shows or hides it depending on whether
        // rows were loaded.
        mulSelButton = (CircleBtn)view.findViewById(R.id.ib_mulSel);
    }

    /**
     * Creates the adapter over beanList and wires the refresh, tree-click, check and action-button
     * listeners; it ends by hiding the multi-select button until the first successful load shows
     * it.
     */
    private void setupListeners(final View containerView) {
        // Starts empty so any code reading checkedNodes before a selection sees an empty list
        // instead of null.
        checkedNodes = new ArrayList<>();
        try {
            beanList = new ArrayList<>();
            // The constructor declares IllegalAccessException, hence the try block; if it throws,
            // none of the listeners below are attached.
            adapter = new CheckTreeAdapter(refreshList.getRefreshableView(), requireActivity(), beanList, 0, 1, isRelation,projType);
            refreshList.setAdapter(adapter);
            // Only pulling from the top refreshes; onPullUpToRefresh is left empty.
            refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    ((ListView) refreshList.getRefreshableView()).setEnabled(false);
                    requestCompList();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });

            adapter.setOnTreeNodeClickListener(new TreeListAdapter.OnTreeNodeClickListener() {
                @Override
                public void onNodeClick(TreeNode node, int position, int poto) {
                    // Nodes that already have children return here, so re-tapping a subclass whose
                    // components were loaded does not fetch them again.
                    if (!node.getChildren().isEmpty()) {
                        return;
                    }
                    if (adapter.isCheckMode()) {
                        if (node.getListInfo().type == 4) {
                            // isCheck reads the state before toggling: 1 (unchecked) or 3 (half)
                            // means this tap will check it, so num is added. The limit test comes
                            // first so a refused tap leaves both count and state unchanged.
                            boolean isCheck = node.getCheckState() == 1 || node.getCheckState() == 3;
                            if (isCheck) {
                                if (needCount && checkedCount + node.getListInfo().num > COM_NUM_LIMITED) {
                                    ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                                    return;
                                }
                                checkedCount += node.getListInfo().num;
                            }else {
                                checkedCount -= node.getListInfo().num;
                            }

                            // The counter text is refreshed on every toggle, even while needCount
                            // is off and the text is hidden.
                            selectedCountText.setText(String.format("共选中%d个构件", checkedCount));
                            toggleNodeState(node);
                            loadingChildren=false;
                        } else if (node.getListInfo().type == 3) {
                            // Tapping a subclass (type 3) loads its components lazily: the node,
                            // the loading flag and the insert position are stored before
                            // loadChildComps so the reply can be placed under it.
                            node.setExpanded(true);
                            expandNode = node;
                            loadingChildren = true;
                            expandPosition = poto + 1;
                            loadChildComps();
                        }
                    }else {
                        if (node.getListInfo().type == 3) {
                            node.setExpanded(true);
                            expandNode = node;
                            loadingChildren = true;
                            expandPosition = poto + 1;
                            loadChildComps();
                        } else if (node.getListInfo().type == 4) {

                            // In relation mode a component whose parent category is refused by
                            // isConsumptionSupported cannot be opened.
                            if(isRelation){
                                if(!isConsumptionSupported(node.getParent())){
                                    Toast.makeText(requireActivity(),"所选"+node.getParent().getName()+"不支持添加消耗量，请重新选择",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            loadingChildren = false;
                            // Outside check mode a tapped component opens CompLocationActivity
                            // with a project copy and a single filter for that component.
                            CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
                            arg.projInfo = new ProjInfo();
                            arg.projInfo.ppid = searchFloorArg.ppid;
                            arg.projInfo.projType = projType;
                            arg.projInfo.projName = projName;
                            arg.projInfo.deptId = deptId;
                            arg.projInfo.deptName = deptName;
                            arg.projInfo.subType = subType;
                            arg.projInfo.modelFileUuid = modelFileUuid;
                            arg.projInfo.isExtractLocationTree = isExtractLocationTree;
                            // buweiFileUuid is only passed along when the project has an extracted
                            // location tree (flag value 1).
                            if(isExtractLocationTree == 1){
                                arg.projInfo.buweiFileUuid = buweiFileUuid;
                            }
                            arg.projInfo.projModel = projModel;
                            arg.projInfo.originalImageUUID = originalImageUuid;
                            arg.projInfo.thumbImageUUID = thumbImageUuid;
                            arg.projInfo.updateTime = updateTime;
                            arg.projInfo.sectionId = sectionId;
                            arg.projInfo.sectionName = sectionName;
                            arg.aliasName = node.getListInfo().floor;
                            arg.floorName = node.getListInfo().floorRaw;
                            // isFullModel is true only when the node has a grandparent whose num
                            // is exactly 1.
                            arg.isFullModel = node.getParent() != null && node.getParent().getParent() != null && node.getParent().getParent().getListInfo().num == 1;
                            arg.compFilters = new ArrayList<>();
                            // The filter takes this node's display name, its parent's display name
                            // and its grandparent's rawName, so a component tapped here must sit
                            // at least two levels deep.
                            arg.compFilters.add(new Common.CompnameSubcompclass(node.getName(), node.getParent().getName(), node.getParent().getParent().getListInfo().rawName));
                            arg.compParam = searchFloorArg.convert();
                            arg.subType = subType;
                            arg.modelFileUuid = modelFileUuid;
                            // ducId falls back to 12 when the hosting intent lacks "proj_ducid".
                            arg.ducId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);
                            Intent intent = new Intent(requireActivity(), CompLocationActivity.class);
                            intent.putExtra("startup_param", arg);
                            intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                            intent.putExtra("isRelation",isRelation);
                            intent.putExtra("consumptionId",consumptionValue);
                            intent.putExtra("addOrEdit",addOrEdit);
                            CompLocationActivity.startCompLocation((MyLubanBaseActivity) requireActivity(), searchFloorArg.ppid, intent);
                        }
                    }
                }
            });

            adapter.setListener(new CheckTreeAdapter.OnNodeCheckListener() {

                @Override
                public void onNodeClick(TreeNode node) {
                    // Relation mode restricts which checks may coexist before toggling; normal
                    // mode counts the selection like the tree click listener.
                    if (isRelation) {
                        // Project type 1 is single-select: every other checked or half-checked
                        // node is reset to unchecked, then the tapped node toggles. Example: A
                        // checked, tap B, result A unchecked and B checked.
                        if (projInfo.projType == 1) {
                            List<Node> adapterData = adapter.getNodes();
                            for (TreeNode bean : (List<TreeNode>) (List) adapterData){
                                if(bean.equals(node)){
                                    continue;
                                }
                                if (bean.getCheckState() == 0 || bean.getCheckState() == 3) {
                                    bean.setCheckState(1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            // Other project types keep earlier checks only when the new node
                            // shares the subclass, category and floor path of the last one
                            // (isSameComp); otherwise all checks are cleared first. The first tap,
                            // with lastSelectedNode null, clears nothing.
                            if( lastSelectedNode !=null){
                                if(!(isSameComp(lastSelectedNode,node))){
                                    List<Node> adapterData = adapter.getNodes();
                                    for (TreeNode bean : (List<TreeNode>) (List) adapterData){
                                        if (bean.getCheckState() == 0 || bean.getCheckState() == 3) {
                                            bean.setCheckState(1);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        toggleNodeState(node);
                        lastSelectedNode = node;
                    }else {

                        // Same counting and limit rule as the check-mode branch of the tree click
                        // listener.
                        boolean isCheck = node.getCheckState() == 1 || node.getCheckState() == 3;
                        if (isCheck) {
                            if (needCount && checkedCount + node.getListInfo().num > COM_NUM_LIMITED) {
                                ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                                return;
                            }
                            checkedCount += node.getListInfo().num;
                        }else {
                            checkedCount -= node.getListInfo().num;
                        }

                        selectedCountText.setText(String.format("共选中%d个构件", checkedCount));
                        toggleNodeState(node);
                    }
                }
            });

            containerView.findViewById(R.id.ib_mulSel).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters check mode; the count text appears only when counts were requested.
                    selectedCountText.setVisibility(needCount?View.VISIBLE:View.GONE);
                    adapter.setCheckMode(true);
                    adapter.notifyDataSetChanged();
                    containerView.findViewById(R.id.ib_close).setVisibility(View.VISIBLE);
                    containerView.findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
                    // 340 is the dp spread that animateButtons divides among the five action
                    // buttons.
                    animateButtons(containerView,true,340);
                }
            });
            containerView.findViewById(R.id.ib_close).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    exitMultiSelect();
                }
            });

            // 构件状态
            containerView.findViewById(R.id.ib_compStatus).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses the action when the counted selection is already over the limit.
                    if (needCount && checkedCount > COM_NUM_LIMITED) {
                        ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                        return;
                    }
                    // Refreshes the snapshot that buildCompnameResultParam and the later handle
                    // steps read.
                    checkedNodes = getCheckedNodes();
                    if (checkedNodes.isEmpty()) {
                        Toast.makeText(requireActivity(), "当前没有选择构件", Toast.LENGTH_SHORT).show();
                    } else {
                        operationType = 1;
                        Common.CompnameResultParam param = buildCompnameResultParam();
                        operationType = 1;
                        // Dispatch: a count of 1 first resolves the single component's handle; a
                        // count above 1 opens the information screen at once; with no positive
                        // count, several top-level nodes open directly, and one node goes to
                        // startSingleCompHandleJob.
                        if(checkedCount == 1){
                            resolveType1Comp(param,null);
                        }else if(checkedCount > 1){
                            openCompInformationType1(param,null);
                        }else if(checkedNodes.size()>1){
                            openCompInformationType1(param,null);
                        }else{
                            startSingleCompHandleJob(param);
                        }

                    }
                }
            });

            //构件信息
            containerView.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needCount && checkedCount > COM_NUM_LIMITED) {
                        ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                        return;
                    }
                    checkedNodes = getCheckedNodes();
                    if (checkedNodes.isEmpty()) {
                        Toast.makeText(requireActivity(), "当前没有选择构件", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same dispatch as the status button, but with operationType 0 and the
                        // single-info variants.
                        operationType = 0;
                        Common.CompnameResultParam param = buildCompnameResultParam();
                        if(checkedCount == 1){
                            resolveSingleComp(param, null);
                        }else if(checkedCount > 1){
                            openCompInformationSingle(param,null);
                        }else if(checkedNodes.size()>1){
                            openCompInformationSingle(param,null);
                        }else{
                            startSingleCompHandleJob(param);
                        }

                    }
                }
            });

            // 构件消耗量
            containerView.findViewById(R.id.ib_compConsumption).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    checkedNodes = getCheckedNodes();
                    if (checkedNodes.isEmpty()) {
                        ((LubanActivity) requireActivity()).showToast("当前没有选择构件");
                    } else {
                        // Consumption cannot span floors: countFloors above 1 refuses before
                        // anything is built.
                        if(countFloors(checkedNodes)>1){
                            ((LubanActivity) requireActivity()).showToast("不支持跨楼层查看消耗量");
                            return;
                        }

                        operationType = 2;
                        // Here the limit test runs after the floor test, unlike the other action
                        // buttons.
                        if (needCount && checkedCount > COM_NUM_LIMITED) {
                            ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                            return;
                        }
                        Common.CompnameResultParam param = buildCompnameResultParam();
                        if(checkedCount == 1){
                            resolveMultiComp(param, null);
                        }else if(checkedCount > 1){
                            openCompInformationMulti(param,null);
                        }else if(checkedNodes.size()>1){
                            openCompInformationMulti(param,null);
                        }else{
                            startSingleCompHandleJob(param);
                        }
                    }
                }
            });

            // 全选
            containerView.findViewById(R.id.ib_checkALL).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between check-all and uncheck-all, swapping the button icon to offer
                    // the opposite action next.
                    if (checkAllSelected) {
                        ((CircleBtn) containerView.findViewById(R.id.ib_checkALL)).setButtonStyle(R.drawable.cbtn_comp_check_all, requireActivity().getResources().getColor(R.color.cir_btn_color1));
                        checkAll(false);
                        checkAllSelected = false;
                    } else {
                        ((CircleBtn) containerView.findViewById(R.id.ib_checkALL)).setButtonStyle(R.drawable.cbtn_comp_uncheck_all, requireActivity().getResources().getColor(R.color.cir_btn_color1));
                        checkAll(true);
                        checkAllSelected = true;
                    }
                }
            });

            // 模型查看
            containerView.findViewById(R.id.ib_compModel).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needCount && checkedCount > COM_NUM_LIMITED) {
                        ((LubanActivity) requireActivity()).showToast(String.format("选择的构件数过多，不能超过%d！", COM_NUM_LIMITED));
                        return;
                    }

                    // Model view needs a fresh snapshot and refuses an empty one.
                    List<TreeNode> checkList = getCheckedNodes();
                    if (checkList.isEmpty()) {
                        ((LubanActivity) requireActivity()).showToast("请选择构件！");
                        return;
                    } else{
                        String floor="";
                        // Every checked node must carry the same floor value; the first node sets
                        // floor and any later different value refuses the view.
                        for (TreeNode mNode:checkList){
                            if(!floor.equals("") && !floor.equals(mNode.getListInfo().floor)){
                                ((LubanActivity) requireActivity()).showToast("只能查看相同楼层下模型");
                                return;
                            }
                            floor =mNode.getListInfo().floor;
                        }
                    }

                    if (checkList.isEmpty()) {
                        return;
                    }
                    CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
                    arg.projInfo = new ProjInfo();
                    arg.projInfo.ppid = searchFloorArg.ppid;
                    arg.projInfo.projType = projType;
                    arg.projInfo.projName = projName;
                    arg.projInfo.deptId = deptId;
                    arg.projInfo.deptName = deptName;
                    arg.projInfo.subType = subType;
                    arg.projInfo.modelFileUuid = modelFileUuid;
                    arg.projInfo.isExtractLocationTree = isExtractLocationTree;
                    if(isExtractLocationTree == 1){
                        arg.projInfo.buweiFileUuid = buweiFileUuid;
                    }
                    arg.projInfo.projModel = projModel;
                    arg.projInfo.originalImageUUID = originalImageUuid;
                    arg.projInfo.thumbImageUUID = thumbImageUuid;
                    arg.projInfo.updateTime = updateTime;
                    arg.projInfo.sectionId = sectionId;
                    arg.projInfo.sectionName = sectionName;
                    arg.aliasName = checkList.get(0).getListInfo().floor;
                    arg.floorName = checkList.get(0).getListInfo().floorRaw;
                    arg.compFilters = new ArrayList<>();
                    // A single whole-floor node opens the full model; otherwise one filter per
                    // node is built from its own and its ancestors' rawNames, and types 0 and 1 in
                    // a mixed selection add no filter.
                    if (checkList.size() == 1 && checkList.get(0).getListInfo().type == 0) {
                        arg.isFullModel = true;
                    } else {
                        arg.isFullModel = false;
                        for (TreeNode node : checkList) {

                            switch (node.getListInfo().type){
                                case 2:
                                    arg.compFilters.add(new Common.CompnameSubcompclass(null, null, node.getListInfo().rawName));
                                    break;
                                case 3:
                                    arg.compFilters.add(new Common.CompnameSubcompclass(null, node.getListInfo().rawName, node.getParent().getListInfo().rawName));
                                    break;
                                case 4:
                                    arg.compFilters.add(new Common.CompnameSubcompclass(node.getListInfo().rawName, node.getParent().getListInfo().rawName, node.getParent().getParent().getListInfo().rawName));
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                    // searchFloorArg only has ppid set, so compParam carries the project scope.
                    arg.compParam = searchFloorArg.convert();
                    arg.subType = subType;
                    arg.modelFileUuid = modelFileUuid;
                    arg.ducId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);
                    Intent intent = new Intent(requireActivity(), CompLocationActivity.class);
                    intent.putExtra("startup_param", arg);
                    intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                    CompLocationActivity.startCompLocation((MyLubanBaseActivity) requireActivity(), searchFloorArg.ppid, intent);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mulSelButton.setVisibility(View.INVISIBLE);
    }

    private void requestCompList() {
        // Resets the check-all toggle because the reload replaces every row and its state.
        checkAllSelected=false;
        GetCompListEvent.ComponentHierarchyParam par = new GetCompListEvent.ComponentHierarchyParam();
        par.ppid = projId;
        par.needCount = needCount;
        // Requests the whole hierarchy for the project; the null extra arguments mark it as a
        // plain tree load, handled in the rebuild branch of the CompListRes handler.
        GetCompListJob job = new GetCompListJob(par, null, null);
        startJob(job);
    }

    private void loadChildComps() {
        // Blocks further taps until the child reply arrives or the busy dialog is cancelled.
        refreshList.getRefreshableView().setEnabled(false);
        GetCompListEvent.ComponentHierarchyParam par = new GetCompListEvent.ComponentHierarchyParam();
        par.ppid = projId;
        // Scopes the query to one subclass: compClass from the parent's rawName, subClass and
        // floor from the tapped node, each null when the info is missing.
        par.compClass = expandNode.getParent() == null || expandNode.getParent().getListInfo() == null ? null : expandNode.getParent().getListInfo().rawName;
        par.subClass = expandNode.getListInfo() == null ? null : expandNode.getListInfo().rawName;
        par.floor = expandNode.getListInfo() == null ? null : expandNode.getListInfo().floor;
        par.needCount = needCount;
        GetCompListJob job = new GetCompListJob(par, null, null);
        // Cancelling the busy dialog clears loadingChildren and re-enables the list, so a late
        // reply would then go through the rebuild branch.
        startJobWithBusyIndicator(job, "正在加载", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadingChildren = false;
                ((ListView) refreshList.getRefreshableView()).setEnabled(true);
            }
        });
    }

    /**
     * Builds the consumption query attached to every information-screen launch, or returns null
     * when nothing is checked, which the open methods turn into a toast.
     */
    protected GetMultiCompConsumptionEvent.SearchCompRequestArg buildConsumptionRequest() {
        checkedNodes = getCheckedNodes();
        if (checkedNodes == null || checkedNodes.isEmpty()) {
            return null;
        }

        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionArg = new GetMultiCompConsumptionEvent.SearchCompRequestArg();
        compConsumptionArg.ppid = projId;
        // The whole selection counts as all-floor when the first checked node is a floor (type 0);
        // then no per-component list is sent.
        compConsumptionArg.allFloor = checkedNodes.get(0).getListInfo().type == 0;
        if (!compConsumptionArg.allFloor) {
            List<GetMultiCompConsumptionEvent.SearchCompParam> list = new ArrayList<>();
            for (TreeNode node : checkedNodes) {
                if (node.getListInfo().type == 2) {
                    // Each checked category, subclass or component becomes one entry filled from
                    // its own level upward; missing info turns into an empty string, and other
                    // types add nothing.
                    GetMultiCompConsumptionEvent.SearchCompParam item = new GetMultiCompConsumptionEvent.SearchCompParam(
                            null,
                            null,
                            node.getListInfo() == null ? "" : node.getListInfo().rawName);

                    list.add(item);
                }
                else if (node.getListInfo().type == 3) {
                    GetMultiCompConsumptionEvent.SearchCompParam item = new GetMultiCompConsumptionEvent.SearchCompParam(
                            null,
                            node.getListInfo() == null ? "" : node.getListInfo().rawName,
                            node.getParent() == null || node.getParent().getListInfo() == null ? "" : node.getParent().getListInfo().rawName);
                    list.add(item);
                }
                else if(node.getListInfo().type == 4) {
                    GetMultiCompConsumptionEvent.SearchCompParam item = new GetMultiCompConsumptionEvent.SearchCompParam(
                            node.getListInfo() == null ? "" : node.getListInfo().rawName,
                            node.getParent() == null || node.getParent().getListInfo() == null ? "" : node.getParent().getListInfo().rawName,
                            node.getParent() == null || node.getParent().getParent() == null || node.getParent().getParent().getListInfo() == null ? "" : node.getParent().getParent().getListInfo().rawName);
                    list.add(item);
                }
            }
            compConsumptionArg.compParam = list;
        }

        // The floor comes from the first node only; the consumption button has already refused
        // selections spanning floors.
        compConsumptionArg.floor = checkedNodes.get(0).getListInfo() == null ? "" : checkedNodes.get(0).getListInfo().floor;
        return compConsumptionArg;
    }

    /**
     * Turns checkedNodes into one FloorCompname per floor; returns null when nothing is checked,
     * so callers must refresh checkedNodes first.
     */
    protected Common.CompnameResultParam buildCompnameResultParam(){
        if (checkedNodes.isEmpty()) {
            return null;
        }
        groupCheckedNodesByFloor();
        Common.CompnameResultParam arg = new Common.CompnameResultParam();
        arg.ppid = searchFloorArg.ppid;
        arg.projType = projType;
        arg.floorCompnames = new ArrayList<>();
        for (String str : nodesByFloor.keySet()) {
            // A floor selected as a whole (a single type 0 node) becomes an all-floor entry.
            if (nodesByFloor.get(str).size() == 1 && nodesByFloor.get(str).get(0).getListInfo().type == 0) {
                Common.FloorCompname floorCompname = new Common.FloorCompname();
                floorCompname.allFloor = true;
                floorCompname.floor = str;
                floorCompname.compNames = new ArrayList<>();
                // subClassName is the rawName of the floor's first grandchild, or empty when that
                // path is missing; it is only attached when checkedCount is exactly 1, otherwise
                // compNames stays empty.
                String subClassName = !nodesByFloor.get(str).get(0).getChildren().isEmpty() && !nodesByFloor.get(str).get(0).getChildren().get(0).getChildren().isEmpty() ? nodesByFloor.get(str).get(0).getChildren().get(0).getChildren().get(0).getListInfo().rawName : "";
                if(checkedCount==1){
                    floorCompname.compNames.add(new Common.CompnameSubcompclass(null, subClassName, null));
                }
                arg.floorCompnames.add(floorCompname);
            } else {
                Common.FloorCompname floorCompname = new Common.FloorCompname();
                floorCompname.allFloor = false;
                floorCompname.floor = str;
                List<Common.CompnameSubcompclass> compNames = new ArrayList<>();
                // Other floors get one entry per node, names climbing the parents by type.
                // Example: subclass "x" under category "y" becomes (null, "x", "y"); a type 0 or 1
                // node gives an all-null entry.
                for (TreeNode node : nodesByFloor.get(str)) {
                    Common.CompnameSubcompclass className;
                    switch (node.getListInfo().type){
                        case 2:
                            className = new Common.CompnameSubcompclass(null, null, node.getListInfo().rawName);
                            break;
                        case 3:
                            className = new Common.CompnameSubcompclass(null, node.getListInfo().rawName, node.getParent().getListInfo().rawName);
                            break;
                        case 4:
                            className = new Common.CompnameSubcompclass(node.getListInfo().rawName, node.getParent().getListInfo().rawName, node.getParent() == null || node.getParent().getParent()==null ? null : node.getParent().getParent().getListInfo().rawName);
                            break;
                        default:
                            className = new Common.CompnameSubcompclass(null, null, null);
                            break;
                    }
                    compNames.add(className);
                }
                floorCompname.compNames = compNames;
                arg.floorCompnames.add(floorCompname);
            }
        }
        return arg;
    }

    /**
     * Groups checkedNodes by floor value into nodesByFloor, which it clears first.
     */
    protected void groupCheckedNodesByFloor() {
        nodesByFloor.clear();
        for (TreeNode node:checkedNodes){
            if(nodesByFloor.containsKey(node.getListInfo().floor)){
                nodesByFloor.get(node.getListInfo().floor).add(node);
            }else {
                List<TreeNode> list = new ArrayList<>();
                list.add(node);
                nodesByFloor.put(node.getListInfo().floor,list);
            }
        }

        // If a floor's list contains a whole-floor node, the list is cut down to that node alone,
        // so the floor is treated as fully selected.
        for (String key:nodesByFloor.keySet()){
            for (TreeNode node:nodesByFloor.get(key)){
                if(node.getListInfo().type == 0){
                    nodesByFloor.get(key).clear();
                    nodesByFloor.get(key).add(node);
                    break;
                }
            }
        }
    }

    /**
     * Handles every hierarchy reply: a pending handle lookup, a full reload or a child load,
     * chosen in that order from awaitingHandle and loadingChildren.
     */
    public void onEventMainThread(GetCompListEvent.CompListRes res) {
        // Whatever the outcome, the refresh spinner stops, the list is re-enabled and any busy
        // dialog is dismissed.
        refreshList.onRefreshComplete();
        refreshList.getRefreshableView().setEnabled(true);
        if (((LubanActivity) requireActivity()).getBusyIndicator() != null) {
            ((LubanActivity) requireActivity()).getBusyIndicator().dismiss();
        }
        if (res.isSucc) {
            if(awaitingHandle){
                awaitingHandle=false;
                // Only the first returned child is used: its value becomes the compname of the
                // pending request and of arg2's first entry, then the handle job is started.
                if(!res.result.isEmpty()){
                    ComLocationEvent.CompHandleArg netArg = (ComLocationEvent.CompHandleArg) res.arg;
                    List<Common.CompnameSubcompclass> subcompclasses = new ArrayList<>();
                    subcompclasses.add(new Common.CompnameSubcompclass(res.result.get(0).value, res.subClassName, res.compClassName));
                    netArg.getComHandleArg.floorCompname.compNames  = subcompclasses;
                    ((Common.CompnameResultParam)netArg.arg2).floorCompnames.get(0).compNames.get(0).compname = res.result.get(0).value;
                    startJobWithBusyIndicator(new GetCompHandleJob(netArg), R.string.searching);
                }else{
                    ((LubanActivity) requireActivity()).showToast("没有获取到构件Handle");
                }

            }else if (!loadingChildren) {
                // A full reload drops all selections: the count goes to 0 and beanList is rebuilt
                // from the reply.
                checkedCount = 0;
                selectedCountText.setText(String.format("共选中%d个构件", checkedCount));
                refreshList.clearErrorMsg();
                beanList.clear();
                beanList.addAll(buildBeanList(res.result));
                adapter.updateData(-1, beanList);
                // With a single top-level node the first row is toggled right away.
                if (singleGroup) adapter.toggleNode(0);
                // An empty result hides multi-select and shows the empty hint.
                if (beanList.isEmpty()) {
                    mulSelButton.setVisibility(View.INVISIBLE);
                    refreshList.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相关信息", null);
                }else {
                    mulSelButton.setVisibility(View.VISIBLE);
                }

                // Relation mode never offers multi-select; selection there goes through the check
                // listener.
                if(isRelation) {
                    mulSelButton.setVisibility(View.INVISIBLE);
                }
            } else {
                ((LubanActivity) requireActivity()).dismissBusyIndicator();
                loadingChildren = false;
                // Children are appended even when the result is empty; appendChildComps returns
                // early in that case.
                appendChildComps(res.result, expandNode);
                if (res.result.isEmpty()) {
                    ((LbBaseActivity) requireActivity()).showToast("没有搜索到构件");
                }
            }
        } else if (!res.isExceptionHandled) {
            // On an unhandled error both pending flags are cleared so the next reply is treated as
            // a full reload.
            awaitingHandle=false;
            loadingChildren = false;
            // Error code 1005 shows its message without a retry action; other errors on an empty
            // list offer retry through this fragment, and on a filled list only a toast appears.
            if (res.errCode == 1005) {
                refreshList.setErrorMsg(R.drawable.hint_content_empty, res.getErrMsg(), null);
                requireActivity().findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
            } else if (beanList.isEmpty()) {
                refreshList.setErrorMsg(R.drawable.hint_net_error, res.getErrMsg(), this);
                mulSelButton.setVisibility(View.INVISIBLE);
            } else {
                ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
            }
        }
    }

    /**
     * Flattens up to four reply levels into rows with depth-first ids starting at 1, each linked
     * to its parent id (0 for roots) and starting unchecked (1).
     */
    private List<CompTreeBean> buildBeanList(List<GetCompListEvent.Node> res) {
        List<CompTreeBean> beanList = new ArrayList<>();
        if (res == null || res.isEmpty()) {
            return beanList;
        }
        // Set only for a non-empty reply; an empty reply returns before this line and keeps the
        // old value.
        singleGroup = res.size() == 1;
        int id = 0;
        // Ids run in depth-first order. Example: a floor with one child that has two grandchildren
        // gets ids 1, 2, 3, 4 with parents 0, 1, 2, 2.
        for (int i = 0; i < res.size(); i++) {
            id++;
            GetCompListEvent.Node group = res.get(i);
            CompListInfo info = new CompListInfo();
            info.type = group.type;
            info.floor = group.value;
            info.rawName = group.value;
            info.floorRaw = group.value;
            // A missing count becomes -1, which later flows into checkedCount.
            info.num = group.num != null ? group.num : -1;
            CompTreeBean floorBean = new CompTreeBean(id, 0, group.name, 1, info);
            beanList.add(floorBean);
            int pId = id;
            if (group.children != null && !group.children.isEmpty()) {
                for (int j = 0; j < group.children.size(); j++) {
                    id++;
                    GetCompListEvent.Node sepcInfo = group.children.get(j);
                    CompListInfo info1 = new CompListInfo();
                    info1.type = sepcInfo.type;
                    // Every descendant inherits the top node's value as floor and floorRaw, which
                    // is what floor grouping and countFloors compare.
                    info1.floor = group.value;
                    info1.rawName = sepcInfo.value;
                    info1.num = sepcInfo.num != null ? sepcInfo.num : -1;
                    info1.floorRaw = group.value;
                    CompTreeBean specBean = new CompTreeBean(id, pId, sepcInfo.name, 1, info1);
                    beanList.add(specBean);
                    int pId2 = id;
                    if (sepcInfo.children != null && !sepcInfo.children.isEmpty()) {
                        for(int k = 0; k < sepcInfo.children.size(); k++){
                            id++;
                            GetCompListEvent.Node classInfo = sepcInfo.children.get(k);
                            CompListInfo info2 = new CompListInfo();
                            info2.type = classInfo.type;
                            info2.floor = group.value;
                            info2.rawName = classInfo.value;
                            info2.num=classInfo.num !=null?classInfo.num:-1;
                            info2.floorRaw=group.value;
                            CompTreeBean classBean = new CompTreeBean(id, pId2,classInfo.name , 1, info2);
                            beanList.add(classBean);
                            int pId3 = id;
                            if(classInfo.children != null && !classInfo.children.isEmpty()){
                                for(int m = 0; m < classInfo.children.size(); m++){
                                    id++;
                                    GetCompListEvent.Node subClassInfo = classInfo.children.get(m);
                                    CompListInfo info3 = new CompListInfo();
                                    info3.type = subClassInfo.type;
                                    info3.floor = group.value;
                                    info3.rawName = subClassInfo.value;
                                    info3.num = subClassInfo.num !=null ? subClassInfo.num : -1;
                                    info3.floorRaw = group.value;
                                    CompTreeBean subClassBean = new CompTreeBean(id,pId3,subClassInfo.name,1,info3);
                                    beanList.add(subClassBean);
                                }

                            }
                        }
                    }
                }
            }

        }



        return beanList;
    }

    // 勾选状态：0 全选，1 未选，3 半选
    private void toggleNodeState(TreeNode node) {
        // Unchecked (1) or half (3) becomes fully checked (0); fully checked becomes unchecked;
        // updateNodeState then spreads the change.
        int state = node.getCheckState() == 1 || node.getCheckState() == 3
        ? 0 : 1;
        updateNodeState(node,state);
    }

    /**
     * Sets every adapter node to checked (0) or unchecked (1) and, when checking, recomputes
     * checkedCount from their num values; nothing happens on an empty tree.
     */
    protected void checkAll(boolean check) {
        checkAllSelected = check;
        List<Node> nodes = adapter.getNodes();
        if (!nodes.isEmpty()) {
            checkedCount = 0;
            for (TreeNode node : (List<TreeNode>) (List) nodes) {
                node.setCheckState(check?0:1);
                if(check){
                    checkedCount+=node.getListInfo().num;
                }
            }
            adapter.notifyDataSetChanged();
            // The count text is only updated when counts are shown.
            if(needCount){
                selectedCountText.setText(String.format("共选中%d个构件", checkedCount));
            }
        }
    }

    /**
     * Leaves check mode: clears all checks, the count and the floor grouping, swaps the close
     * button back to multi-select and collapses the action buttons. It needs the fragment's view
     * to exist.
     */
    protected void exitMultiSelect(){
        checkAllSelected=false;
        View containerView = getView();
        containerView.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        checkedCount=0;
        selectedCountText.setText(String.format("共选中%d个构件", checkedCount));
        selectedCountText.setVisibility(View.GONE);
        List<Node> nodes = adapter.getNodes();
        for(TreeNode bean : (List<TreeNode>) (List) nodes) {
            bean.setCheckState(1);
        }
        nodesByFloor.clear();
        adapter.setCheckMode(false);
        adapter.notifyDataSetChanged();
        containerView.findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);
        containerView.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        animateButtons(containerView,false,340);
    }

    /**
     * Returns false after leaving check mode and true when there was nothing to undo here.
     */
    public boolean handleBackPressed() {
        if(adapter.isCheckMode()){
            exitMultiSelect();
            return false;
        }
        return true;
    }

    /**
     * Stores the count preference and refreshes only when the list is enabled, that is, no load is
     * running; the return value tells the caller whether a refresh started.
     */
    public boolean refreshWithCount(boolean needCount) {
        this.needCount = needCount;
        boolean res = refreshList.getRefreshableView().isEnabled();
        if (res) {
            if(adapter.isCheckMode())exitMultiSelect();
            refreshList.setRefreshing();
        }
        return res;
    }

    @Override
    public void onNetRetry() {
        refreshList.setRefreshing();
    }

    public void setAddOrEdit(boolean addOrEdit) {
        this.addOrEdit = addOrEdit;
    }

    /**
     * Order matters: the node and its whole subtree take the new state first, then the ancestors
     * are recomputed from their children, and the list is redrawn once.
     */
    protected void updateNodeState(TreeNode node, int state) {
        node.setCheckState(state);
        //设置子节点的状态
        setChildrenState(node,state);
        //更新父节点状态
        if(node.getParent()!=null){
            updateParentState(node.getParent());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes state to the node and recursively to every descendant; both branches set the node
     * itself, and only non-leaf nodes recurse.
     */
    public void setChildrenState(TreeNode node, int state){
            //设置当前节点及其子节点的状态
            if(!node.isLeaf())//有子节点的情况下
            {
                node.setCheckState(state);
                for(TreeNode childrenNode : node.getChildren()){
                    setChildrenState(childrenNode,state);
                }
            }
            else//没有子节点
            {
                node.setCheckState(state);
            }
    }

    /**
     * Recomputes this node from its children and walks up to the root, so one toggle can turn
     * every ancestor full, half or unchecked.
     */
    private void updateParentState(TreeNode node) {
        node.setCheckState(computeParentState(node));
        if (node.getParent() != null) {
            updateParentState(node.getParent());
        }
    }

    /**
     * Counts distinct floor values; a null floor counts as one value of its own.
     */
    private int countFloors(List<TreeNode> nodeList) {
        Set<String> floorSet = new HashSet<>();
        for (TreeNode node:nodeList){
            String floor = node.getListInfo().floor;
            floorSet.add(floor);
        }
        return floorSet.size();
    }

    /**
     * Derives a parent's state from its direct children. Examples: [0,0] gives 0, [1,1] gives 1,
     * [0,0,1] gives 3, and [1,3] gives 3 because any half-checked child forces half. No children
     * gives 1.
     */
    private int computeParentState(TreeNode parentNode) {
        List<TreeNode> childrens = parentNode.getChildren();
        int count = childrens.size();
        int checkCount = 0;

        boolean hasCheckSome = false;
        for(TreeNode node : childrens){
            if(node.getCheckState() == 0){
                checkCount++;
            }else if(node.getCheckState() == 3){
                hasCheckSome = true;
            }
        }
        int res;
        if(checkCount == 0){
            res = 1;
        }else if(checkCount == count){
            res = 0;
        }else{
            res = 3;
        }
        if(hasCheckSome){
            res = 3;
        }
        return res;
    }
    /**
     * Turns a child reply into rows under mNode and inserts them at expandPosition.
     */
    private void appendChildComps(List<GetCompListEvent.Node> list, TreeNode mNode) {
        List<CompTreeBean> tempBean = new ArrayList<>();
        if (list.isEmpty()) return;
        for (GetCompListEvent.Node node:list) {
            int i = beanList.size();
            i++;
            CompListInfo mInfo = new CompListInfo();
            mInfo.floor = mNode.getListInfo().floor;
            mInfo.type = node.type;
            mInfo.rawName= node.value;
            mInfo.num = node.num !=null?node.num : -1;
            // floorRaw comes from the grandparent's floorRaw, or an empty string when the node
            // sits less than two levels deep.
            mInfo.floorRaw = mNode.getParent()!=null && mNode.getParent().getParent()!=null?mNode.getParent().getParent().getListInfo().floorRaw :"";
            // New rows take the parent's check state, so components loaded under a checked
            // subclass appear checked too.
            CompTreeBean bean = new CompTreeBean(i,mNode.getId(),node.name,mNode.getCheckState(),mInfo);
            tempBean.add(bean);
        }

        adapter.updateData(expandPosition, tempBean);
    }
    /**
     * Component k (1 to 5, from check-all to consumption) gets keyframes at -k, -2k and -3k times
     * dipR/15 dp, with integer division. With 340: check-all 0, -22, -45, -68; consumption 0,
     * -113, -226, -340.
     */
    protected void animateButtons(final View containerView,boolean isExpand,int dipR){

        animateButton(containerView.findViewById(R.id.ib_checkALL),isExpand,-dipR/ 15,-dipR*2/ 15,-dipR*3/ 15);
        animateButton(containerView.findViewById(R.id.ib_compModel),isExpand,-dipR*2/ 15,-dipR*4/ 15,-dipR*6/ 15);
        animateButton(containerView.findViewById(R.id.ib_compAttr),isExpand,-dipR*3/ 15,-dipR*6/ 15,-dipR*9/ 15);
        animateButton(containerView.findViewById(R.id.ib_compStatus),isExpand,-dipR*4/ 15,-dipR*8/ 15,-dipR*12/ 15);
        animateButton(containerView.findViewById(R.id.ib_compConsumption),isExpand,-dipR*5/ 15,-dipR*10/ 15,-dipR*15/ 15);
    }
    protected void animateButton(final View btn, final boolean isExpand, float fristY, float secondY, float threeY){
        // Keyframes are given in dp and converted to pixels for this screen.
        final float Y1 = DensityUtils.dpToPx(requireActivity(),fristY);
        final float Y2 = DensityUtils.dpToPx(requireActivity(),secondY);
        final float Y3 = DensityUtils.dpToPx(requireActivity(),threeY);
        PropertyValuesHolder x;
        PropertyValuesHolder y;
        // Only translationY moves; expanding runs 0 to Y3, collapsing runs the same keyframes
        // backwards to 0.
        if(isExpand){
            x = PropertyValuesHolder.ofFloat("translationX",0,0,0,0);
            y = PropertyValuesHolder.ofFloat("translationY",0,Y1,Y2,Y3);
        }
        else{
            x = PropertyValuesHolder.ofFloat("translationX",0,0,0,0);
            y = PropertyValuesHolder.ofFloat("translationY",Y3,Y2,Y1,0);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(btn,x, y);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button is made visible before it moves, and the cover starts swallowing
                // touches for the 200 ms run.
                btn.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                coverView.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });


            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapsed button ends up invisible at its original place; the cover is removed
                // either way.
                if(!isExpand) {
                    btn.setVisibility(View.INVISIBLE);
                }
                coverView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

    }
    /**
     * Starts a handle lookup for the one checked node when the count cannot decide; its callers
     * only reach it with exactly one node, and checkedNodes.get(0) relies on that.
     */
    private void startSingleCompHandleJob(Common.CompnameResultParam arg) {
        if (checkedNodes==null||checkedNodes.size()>1) {
            return;
        }
        ComLocationEvent.CompHandleArg netArg = new ComLocationEvent.CompHandleArg();
        ComLocationEvent.CompnameHandleParam param = new ComLocationEvent.CompnameHandleParam();
        Common.FloorCompname floorCompname = new Common.FloorCompname();

        param.ppid = searchFloorArg.ppid;
        TreeNode node = checkedNodes.get(0);
        CompHandleParam par = new CompHandleParam();
        par.floor = node.getListInfo().floor;
        // Fills the lookup key from the node's level: a floor uses its first descendants, a
        // category its first subclass and component, a subclass its first component and its
        // parent, a component its parent and grandparent.
        switch (node.getListInfo().type){
            case 0:
                par.allFloorName = node.getListInfo().rawName;
                // 取首个子项信息
                if(node.getChildren()!=null && !node.getChildren().isEmpty() && node.getChildren().get(0).getChildren()!=null ){
                    par.compClass = node.getChildren().get(0).getListInfo().rawName;
                    par.subClass = node.getChildren().get(0).getChildren().get(0).getName();
                    par.compName = node.getChildren().get(0).getChildren().get(0).getChildren().isEmpty() ?
                            null : node.getChildren().get(0).getChildren().get(0).getChildren().get(0).getListInfo().rawName;
                }
                break;

            case 2: //第一个子项
                par.compClass = node.getListInfo().rawName;
                if (node.getChildren() != null) {
                    par.subClass = node.getChildren().get(0).getName();
                    par.compName = node.getChildren().get(0).getChildren().isEmpty() ? null : node.getChildren().get(0).getChildren().get(0).getListInfo().rawName;
                }
                break;
            case 3:
                par.subClass = node.getListInfo().rawName;
                if(!node.getChildren().isEmpty()){
                    par.compName = node.getChildren().get(0).getListInfo().rawName;
                }
                par.compClass = node.getParent().getListInfo().rawName;
                break;
            case 4:
                par.compName = node.getListInfo().rawName;
                if(node.getParent() !=null){
                    par.subClass = node.getParent().getListInfo().rawName;
                }
                if(node.getParent().getParent()!=null){
                    par.compClass = node.getParent().getParent().getListInfo().rawName;
                }
                break;

            default:
                break;
        }


        netArg.arg2 = arg;
        netArg.arg3 = par;
        // Only a floor node sets allFloorName, so only then is the request sent as all-floor
        // without component names.
        floorCompname.allFloor = par.allFloorName != null;
        floorCompname.floor = par.floor;
        if (!floorCompname.allFloor) {
            List<Common.CompnameSubcompclass> subcompclasses = new ArrayList<>();
            subcompclasses.add(new Common.CompnameSubcompclass(par.compName, par.subClass, par.compClass));
            floorCompname.compNames  = subcompclasses;
        }
        param.floorCompname = floorCompname;
        netArg.getComHandleArg = param;
        startJobWithBusyIndicator(new GetCompHandleJob(netArg), R.string.searching);
    }

    /**
     * First pass of the resolve methods: fills par from the checked nodes and either asks for the
     * handle straight away or, lacking a component or subclass name, first asks for the subclass's
     * children.
     */
    private void resolveCompHandles(Common.CompnameResultParam arg,CompHandleParam par) {
        ComLocationEvent.CompHandleArg netArg = new ComLocationEvent.CompHandleArg();
        ComLocationEvent.CompnameHandleParam param = new ComLocationEvent.CompnameHandleParam();
        Common.FloorCompname floorCompname = new Common.FloorCompname();
        param.ppid = searchFloorArg.ppid;
        if(checkedNodes!=null){
            // par is shared across iterations, so with several nodes the last one's values win for
            // the fields its type sets, while fields it leaves untouched keep earlier values.
            for(TreeNode node:checkedNodes){

                par.floor = node.getListInfo().floor;
                switch (node.getListInfo().type){
                    case 0:
                        par.allFloorName = node.getListInfo().rawName;
                        // 取首个子项信息
                        if(node.getChildren()!=null && !node.getChildren().isEmpty() && node.getChildren().get(0).getChildren()!=null ){
                            par.compClass = node.getChildren().get(0).getListInfo().rawName;
                            par.subClass = node.getChildren().get(0).getChildren().get(0).getName();
                            par.compName = node.getChildren().get(0).getChildren().get(0).getChildren().isEmpty() ?
                                    null : node.getChildren().get(0).getChildren().get(0).getChildren().get(0).getListInfo().rawName;
                        }
                        break;

                    case 2: //第一个子项
                        par.compClass = node.getListInfo().rawName;
                        if (node.getChildren() != null) {
                            par.subClass = node.getChildren().get(0).getName();
                            par.compName = node.getChildren().get(0).getChildren().isEmpty() ? null : node.getChildren().get(0).getChildren().get(0).getListInfo().rawName;
                        }
                        break;
                    case 3:
                        par.subClass = node.getListInfo().rawName;
                        if(!node.getChildren().isEmpty()){
                            par.compName = node.getChildren().get(0).getListInfo().rawName;
                        }
                        par.compClass = node.getParent().getListInfo().rawName;
                        break;
                    case 4:
                        par.compName = node.getListInfo().rawName;
                        if(node.getParent() !=null){
                            par.subClass = node.getParent().getListInfo().rawName;
                        }
                        if(node.getParent().getParent()!=null){
                            par.compClass = node.getParent().getParent().getListInfo().rawName;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        netArg.arg2 = arg;
        netArg.arg3 = par;
        floorCompname.allFloor = par.allFloorName != null;
        floorCompname.floor = par.floor;
        // With both names known the handle can be asked for directly; arg's first entry is patched
        // so the information screen receives the same names.
        if (par.compName != null && par.subClass != null) {
            List<Common.CompnameSubcompclass> subcompclasses = new ArrayList<>();
            subcompclasses.add(new Common.CompnameSubcompclass(par.compName, par.subClass, par.compClass));
            floorCompname.compNames  = subcompclasses;
            param.floorCompname = floorCompname;
            netArg.getComHandleArg = param;

            if(!arg.floorCompnames.isEmpty() && !arg.floorCompnames.get(0).compNames.isEmpty()){
                arg.floorCompnames.get(0).compNames.get(0).compname = par.compName;
                arg.floorCompnames.get(0).compNames.get(0).subcompclass = par.subClass;
            }

            startJobWithBusyIndicator(new GetCompHandleJob(netArg), R.string.searching);
        } else {
            // 缺少构件名时先查询子构件
            param.floorCompname = floorCompname;
            netArg.getComHandleArg = param;
            // Without a name the request is parked in netArg and completed in the awaitingHandle
            // branch of the CompListRes handler.
            requestChildComps(par,netArg);
        }
    }

    /**
     * Asks for the subclass's children so the first one can supply the missing component name;
     * awaitingHandle routes that reply, and netArg travels with the job to be returned with it.
     */
    private void requestChildComps(CompHandleParam par, ComLocationEvent.CompHandleArg netArg) {
        awaitingHandle=true;
        GetCompListEvent.ComponentHierarchyParam param = new GetCompListEvent.ComponentHierarchyParam();
        param.ppid = projId;
        param.compClass = par.compClass;
        param.subClass = par.subClass;
        param.floor = par.floor;
        param.needCount = needCount;
        GetCompListJob job = new GetCompListJob(param, par.subClass, netArg);
        startJob(job);
    }

    /**
     * Handles the handle-lookup reply; arg2 and arg3 are expected to be the CompnameResultParam
     * and CompHandleParam placed on the request.
     */
    public void onEventMainThread(ComLocationEvent.CompHandleRes res) {
        ((LubanActivity) requireActivity()).dismissBusyIndicator();
        if (res.isSucc) {
            if (res.comBasicInfo != null && res.comBasicInfo.handleList!=null) {

                    // Exactly one handle: it is cached under the key built from par, then the
                    // resolve method matching operationType runs again with par, finds the handle
                    // and requests its details.
                    if (res.comBasicInfo.handleList.size() == 1) {
                        Common.CompnameResultParam arg = (Common.CompnameResultParam)res.arg2;
                        CompHandleParam par = (CompHandleParam) res.arg3;
                        ComLocationEvent.CompBasicInfo comp = res.comBasicInfo.handleList.get(0);
                        String key = BVPhoneTool.formatComponentKey(par.floor, par.subClass, par.compName);
                        handleByKey.put(key,comp.handle);
                        if(operationType==0){
                            resolveSingleComp(arg,par);
                        }else if(operationType==1){
                            resolveType1Comp(arg,par);
                        }else if(operationType==2){
                            resolveMultiComp(arg,par);
                        }
                        return;
                    } else {
                        // Zero or several handles: the information screen opens with a fresh param
                        // built from checkedNodes and no single-component info.
                        Common.CompnameResultParam param = buildCompnameResultParam();
                        if(operationType==0){
                            openCompInformationSingle(param,null);
                        }else if(operationType==1){
                            openCompInformationType1(param,null);
                        }else if(operationType==2){
                            openCompInformationMulti(param,null);
                        }
                        return;
                    }

            }
        }


        // Reached on failure and also on success without a handle list; the message is shown
        // unless the job already handled the error.
        if(!res.isExceptionHandled){
            ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
        }
    }

    /**
     * Row model for the tree adapter; the annotations mark which fields give each row its id,
     * parent id, label, check state (0 full, 1 none, 3 half) and level info.
     */
    public static class CompTreeBean implements Serializable {
        @IdField
        public long id;
        @ParentIdField
        public long parentId;
        @LabelField
        public String name;
        @CheckStateField
        public int isCheck;
        @ListInfoField
        public CompListInfo info;
        public CompTreeBean(long id, long parentId, String name, int isCheck, CompListInfo info) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.isCheck = isCheck;
            this.info = info;
        }
    }
    /**
     * Walks every ancestor up to the root, writing each one's rawName into the field matching its
     * level.
     */
    private void fillParentInfo(TreeNode curNode, GraphDefine.CompInfo compInfo) {
        if (curNode.getParent() != null) {
            fillCompInfoField(curNode.getParent(), compInfo);
            fillParentInfo(curNode.getParent(), compInfo);
        }
    }

    /**
     * Walks every descendant depth first; for each level, the last visited descendant's rawName is
     * the one left in compInfo.
     */
    private void fillChildInfo(TreeNode curNode, GraphDefine.CompInfo compInfo) {
        if (!CollectionUtils.isEmpty(curNode.getChildren())) {
            for (TreeNode node : curNode.getChildren()) {
                fillCompInfoField(node, compInfo);
                fillChildInfo(node, compInfo);
            }
        }
    }

    /**
     * Ancestors first, then the node, then descendants. Example: for a subclass, its ancestors
     * fill floor, major and category, the node fills smallCatalog, and its components leave the
     * last one's name in compName.
     */
    private void fillCompInfo(TreeNode curNode, GraphDefine.CompInfo compInfo) {
        fillParentInfo(curNode, compInfo);
        fillCompInfoField(curNode, compInfo);
        fillChildInfo(curNode, compInfo);
    }

    /**
     * Maps tree level to field: 0 floor, 1 major, 2 bigCatalog, 3 smallCatalog, 4 compName; other
     * types and null inputs are ignored.
     */
    private void fillCompInfoField(TreeNode node, GraphDefine.CompInfo compInfo) {
        if (node == null || node.getListInfo() == null || compInfo == null) {
            return;
        }
        switch (node.getListInfo().type) {
            case 0:
                compInfo.floor = node.getListInfo().rawName;
                break;
            case 1:
                compInfo.major = node.getListInfo().rawName;
                break;
            case 2:
                compInfo.bigCatalog = node.getListInfo().rawName;
                break;
            case 3:
                compInfo.smallCatalog = node.getListInfo().rawName;
                break;
            case 4:
                compInfo.compName = node.getListInfo().rawName;
                break;
            default:
                break;
        }
    }
    /**
     * Opens CompInformationActivity on its information tab (index 0); singlecomp is true only when
     * detail info for one component is supplied.
     */
    private void openCompInformationSingle(Common.CompnameResultParam arg, GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionRequest();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        intent.putExtra("com.luban.singlecomp", compInfo!=null);
        intent.putExtra("com.luban.select.fragment", 0);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if(compInfo!=null){
            intent.putExtra("compinfo",compInfo);
            intent.putExtra("floorAlias",compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        // isMultiFloor is recomputed from the live checks rather than the snapshot.
        intent.putExtra("CompInformationActivity.isMultiFloor", countFloors(getCheckedNodes())>1);
        requireActivity().startActivity(intent);
    }
    /**
     * Same launch as openCompInformationSingle with tab index 5, the one the consumption button
     * uses.
     */
    private void openCompInformationMulti(Common.CompnameResultParam arg, GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionRequest();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        intent.putExtra("com.luban.singlecomp", compInfo!=null);
        intent.putExtra("com.luban.select.fragment", 5);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if(compInfo!=null){
            intent.putExtra("compinfo",compInfo);
            intent.putExtra("floorAlias",compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        intent.putExtra("CompInformationActivity.isMultiFloor", countFloors(getCheckedNodes())>1);
        requireActivity().startActivity(intent);
    }
    /**
     * Same launch as openCompInformationSingle with tab index 1, the one the status button uses.
     */
    private void openCompInformationType1(Common.CompnameResultParam arg, GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionRequest();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        intent.putExtra("com.luban.singlecomp", compInfo!=null);
        intent.putExtra("com.luban.select.fragment", 1);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if(compInfo!=null){
            intent.putExtra("compinfo",compInfo);
            intent.putExtra("floorAlias",compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        intent.putExtra("CompInformationActivity.isMultiFloor", countFloors(getCheckedNodes())>1);
        requireActivity().startActivity(intent);
    }

    /**
     * Two passes: without par it records operationType 0 and starts resolveCompHandles; with par
     * (from the handle reply) it looks up the cached handle, fills any empty floor, subclass or
     * component name in arg's first entry, and requests the details. A cache miss does nothing.
     */
    protected void resolveSingleComp(Common.CompnameResultParam arg,CompHandleParam par){
        if(par!=null){
            String key = BVPhoneTool.formatComponentKey(par.floor, par.subClass, par.compName);
            String guid = handleByKey.get(key);
            if(guid!=null){
                if(TextUtils.isEmpty(arg.floorCompnames.get(0).floor)){
                    arg.floorCompnames.get(0).floor = par.floor;
                }
                if(!CollectionUtils.isEmpty(arg.floorCompnames.get(0).compNames)){
                    if(TextUtils.isEmpty(arg.floorCompnames.get(0).compNames.get(0).subcompclass)){
                        arg.floorCompnames.get(0).compNames.get(0).subcompclass = par.subClass;
                    }
                    if(TextUtils.isEmpty(arg.floorCompnames.get(0).compNames.get(0).compname)){
                        arg.floorCompnames.get(0).compNames.get(0).compname = par.compName;
                    }
                }
                requestCompHandleList(guid, par.allFloorName);
                lastResultParam=arg;
            }
        }else{
            operationType=0;
            resolveCompHandles(arg,new CompHandleParam());
        }
    }
    /**
     * Status variant of resolveSingleComp: same two passes with operationType 1, but arg is passed
     * on without filling missing names.
     */
    protected void resolveType1Comp(Common.CompnameResultParam arg,CompHandleParam par){
        if(par!=null){
            String key = BVPhoneTool.formatComponentKey(par.floor, par.subClass, par.compName);
            String guid = handleByKey.get(key);
            if(guid!=null){
                requestCompHandleList(guid,par.allFloorName);
                lastResultParam=arg;
            }
        }else{
            operationType=1;
            resolveCompHandles(arg,new CompHandleParam());
        }
    }
    /**
     * Consumption variant: same two passes with operationType 2, arg passed on unchanged.
     */
    protected void resolveMultiComp(Common.CompnameResultParam arg,CompHandleParam par){
        if(par!=null){
            String key = BVPhoneTool.formatComponentKey(par.floor, par.subClass, par.compName);
            String guid = handleByKey.get(key);
            if(guid!=null){
                requestCompHandleList(guid,par.allFloorName);
                lastResultParam=arg;
            }
        }else{
            operationType=2;
            resolveCompHandles(arg,new CompHandleParam());
        }
    }


    /**
     * Requests full details for one handle, filling floor, major, category and names from the
     * first checked node's path; the reply arrives as GetCompHandleResult.
     */
    private void requestCompHandleList(String guid, String floorAlias) {
        GraphDefine.CompInfo compInfo = new GraphDefine.CompInfo();
        compInfo.guid = guid;
        compInfo.floorAlias = floorAlias;
        fillCompInfo(checkedNodes.get(0), compInfo);
        ProjectHelper.setCompMajor(projType, compInfo);
        CompHandleEntity.GetCompHandleParam param = new CompHandleEntity.GetCompHandleParam();
        param.compInfo = compInfo;
        param.ppid = projId;
        startJobWithBusyIndicator(new GetCompHandleListJob(param), "请稍候...");
    }
    /**
     * Opens the screen matching operationType with the param saved in lastResultParam and the
     * returned detail info; -1 or any other value opens nothing.
     */
    public void onEventMainThread(CompHandleEntity.GetCompHandleResult result) {
        dismissBusyIndicator();

        if (result.isSucc) {
            switch (operationType) {
                case 0:
                    openCompInformationSingle(lastResultParam, result.compInfo);
                    break;
                case 1:
                    openCompInformationType1(lastResultParam, result.compInfo);
                    break;
                case 2:
                    openCompInformationMulti(lastResultParam, result.compInfo);
                    break;
                default:
                    break;
            }
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }


    /**
     * Returns only the topmost fully checked nodes: a checked floor, or a checked node whose
     * parent is not fully checked. Example: a checked floor yields just the floor; under a half
     * floor a checked category yields the category but none of its subclasses. Checked roots that
     * are not floors are left out.
     */
    private List<TreeNode> getCheckedNodes(){
        List<TreeNode> checkNode = new ArrayList<>();
        List<TreeNode> finalNodes = new ArrayList<>();
        List<Node> adapterData = adapter.getNodes();
        for(TreeNode node : (List<TreeNode>) (List) adapterData){
            if(node.getCheckState()==0){
                checkNode.add(node);
            }
        }
        if(!checkNode.isEmpty()){
            for(TreeNode node : checkNode){
                // 楼层节点，或父节点未全选的节点
                if(node.getListInfo().type==0 || (node.getParent()!=null && node.getParent().getCheckState()!=0)){
                    finalNodes.add(node);
                }
            }
        }

        return finalNodes;
    }

    /**
     * True when both are components (type 4) whose parent, grandparent and great-grandparent names
     * all match, so it expects both to sit three levels deep.
     */
    private boolean isSameComp(TreeNode node1,TreeNode node2){
        return node1.getListInfo().type == 4 &&
                node2.getListInfo().type == 4 &&
                node1.getParent().getParent().getParent().getName().equals(node2.getParent().getParent().getParent().getName()) &&
                node1.getParent().getParent().getName().equals(node2.getParent().getParent().getName()) &&
                node1.getParent().getName().equals(node2.getParent().getName());
    }

    /**
     * Rejects a fixed set of category names for project types 1, 3 and 4; any other project type
     * accepts every category.
     */
    private boolean isConsumptionSupported(TreeNode compType){
        if(projInfo.projType == 1){
            if(compType.getName().equals("轴网")||compType.getName().equals("施工段")||compType.getName().equals("地下室范围")||compType.getName().equals("净高检查分区")||compType.getName().equals("房间") ){
                return false;
            }
        }else if(projInfo.projType == 3){
            if(compType.getName().equals("轴网")||compType.getName().equals("施工段")||compType.getName().equals("建筑面积") ){
                return false;
            }
        }else if(projInfo.projType == 4) {
            if(compType.getName().equals("轴网") ){
                return false;
            }
        }

        return true;
    }

    /**
     * Key parts of one handle lookup; allFloorName is non-null only for a whole-floor selection,
     * which turns the request into an all-floor one.
     */
    public class CompHandleParam{
        public String compName;
        public String subClass;
        public String compClass;
        public String floor;
        public String allFloorName;
    }

    /**
     * Lets the user choose among several calculation items; the first starts selected, and
     * confirming runs the quantity job with the current selectedQdDim.
     */
    private void showQdDimDialog(ArrayList<ConsumptionEntity.QdDim> qdDimList, final List<ConsumptionEntity.ConsumptionRefModel> nodes) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.list_qddim, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_qddim);

        qdDimList.get(0).isSelected = true;
        selectedQdDim = qdDimList.get(0);
        final MultiTypeAdapter<ConsumptionEntity.QdDim> adapter = new MultiTypeAdapter<ConsumptionEntity.QdDim>(requireActivity(), R.layout.listitem_qddim, qdDimList) {
            @Override
            protected void convert(AdapterViewHolder baseAdapterHelper, ConsumptionEntity.QdDim qdDim) {
                baseAdapterHelper.setText(R.id.tv_qddim_name, qdDim.formBak).
                        setVisible(R.id.iv_qddim_check, qdDim.isSelected);
            }
        };
        listView.setAdapter(adapter);

        // With more than three items the list gets a fixed 168 dp height and side margins so the
        // dialog stays compact.
        if (qdDimList.size() > 3) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(requireActivity(),168.0F));
            lp.setMargins(DensityUtils.dpToPx(requireActivity(),12.0F), 0, DensityUtils.dpToPx(requireActivity(),12.0F), 0);
            listView.setLayoutParams(lp);
        }
        new AlertDialog.Builder(requireActivity()).setTitle("请选择计算项目")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startConsumptionQuantityJob(nodes);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one item marked: all are cleared, then the tapped one is set and
                // stored.
                for (ConsumptionEntity.QdDim qdDim : qdDimList) {
                    qdDim.isSelected = false;
                }

                qdDimList.get(position).isSelected = true;
                adapter.notifyDataSetChanged();
                SearchCompFragment.this.selectedQdDim = qdDimList.get(position);
            }
        });
    }

    /**
     * Opens the add or edit consumption screen with the component models and chosen calculation
     * item; relationType 2 is sent in both cases.
     */
    private void startConsumptionActivity(List<ConsumptionEntity.ConsumptionRefModel> nodes) {
        Intent intent;
        if(addOrEdit) {
            intent = new Intent(requireActivity(),AddConsumptionActivity.class);
        }else {
            intent = new Intent(requireActivity(),ConsumptionEditActivity.class);
        }

        // CLEAR_TOP brings an existing instance of the target screen to the top instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AddConsumptionActivity.consumptionRefModel", (Serializable) nodes);
        intent.putExtra("AddConsumptionActivity.relationType",2);
        intent.putExtra("ChooseCompTypeActivity.consumptionValue",consumptionValue);
        intent.putExtra("AddConsumptionActivity.qdDim",selectedQdDim);
        requireActivity().startActivity(intent);
    }

    /**
     * Asks for the quantity of the chosen models before allowing entry; the cast expects callers
     * to pass an ArrayList, as both callers here do.
     */
    private void startConsumptionQuantityJob(List<ConsumptionEntity.ConsumptionRefModel> nodes) {
        ConsumptionEntity.GetConsumptionQuantityArg arg = new ConsumptionEntity.GetConsumptionQuantityArg();
        arg.ppId = projInfo.ppid;
        // One model is sent as relate type 3, several as 2.
        arg.relateType = nodes.size()==1 ? 3:2;
        arg.consumptionRefModelList = (ArrayList<ConsumptionEntity.ConsumptionRefModel>) nodes;
        // Project type 1 needs a calculation item, so selectedQdDim must already be set by the
        // dialog or the single-item path.
        if(projInfo.projType==1){
            arg.formBak = selectedQdDim.formBak;
            arg.projQdDimKey = selectedQdDim.projQdDimKey;
        }
        startJobWithBusyIndicator(new GetConsumptionQuantityJob(arg),"请稍候...");
    }
    public void onEventMainThread(ConsumptionEntity.GetConsumptionQuantityResult result){
        ((MyLubanBaseActivity) requireActivity()).dismissBusyIndicator();
        if(result.isSucc){
            // Entry is allowed only for a positive quantity; otherwise a message explains it
            // depending on project type 3 or others.
            if(result.number.doubleValue()>0.0){
                startConsumptionActivity(result.arg.consumptionRefModelList);
            }else{
                Toast.makeText(requireActivity(),projInfo.projType==3 ? "所选构件模型未做净重计算，请重新选择":"所选构件模型工程量为0，请重新选择",Toast.LENGTH_SHORT).show();
            }
        }else if(!result.isExceptionHandled)
            Toast.makeText(requireActivity(),result.getErrMsg(),Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts consumption entry for the checked components (type 4 only): it fetches their handles
     * and, except for project type 3, the calculation items of the first one.
     */
    public void startConsumptionQuery() {
        List<TreeNode> checkNode = new ArrayList<>();
        if(adapter!=null){
            List<Node> adapterData = adapter.getNodes();
            for(TreeNode node : (List<TreeNode>) (List) adapterData){
                if(node.getCheckState()==0 && node.getListInfo().type==4){
                    checkNode.add(node);
                }
            }
        }
        if(checkNode.isEmpty()){
            Toast.makeText(requireActivity(),"请至少选择一个构件",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first component's category is checked for support.
        if(!isConsumptionSupported(checkNode.get(0).getParent())){
            Toast.makeText(requireActivity(),"所选"+checkNode.get(0).getParent().getName()+"不支持添加消耗量，请重新选择",Toast.LENGTH_SHORT).show();
            return;
        }
        ConsumptionEntity.GetHandleAndQdDimArg arg = new ConsumptionEntity.GetHandleAndQdDimArg();
        arg.compHandleArg = new ComLocationEvent.CompnameHandleParam();
        arg.compHandleArg.ppid = projId;
        arg.compHandleArg.floorCompname = new Common.FloorCompname();
        arg.compHandleArg.floorCompname.allFloor = false;
        // The floor is taken from the first component's great-grandparent, so components are
        // expected three levels below their floor.
        arg.compHandleArg.floorCompname.floor = checkNode.get(0).getParent().getParent().getParent().getListInfo().rawName;

        List<Common.CompnameSubcompclass> list = new ArrayList<>();
        for (TreeNode node : checkNode) {
            String compName = node.getListInfo().rawName;
            String subClass = node.getParent().getListInfo().rawName;
            String compClass = node.getParent().getParent().getListInfo().rawName;
            Common.CompnameSubcompclass item = new Common.CompnameSubcompclass(compName, subClass, compClass);
            list.add(item);
        }
        arg.compHandleArg.floorCompname.compNames  = list;
        // Project type 3 needs no calculation item, and its quantity request later skips the item
        // fields.
        if(projInfo.projType == 3){
            arg.needQdDim = false;
        }else{
            arg.needQdDim = true;
            arg.qdDimArg = new ConsumptionEntity.GetTjQdDimArg();
            arg.qdDimArg.ppId = projId;
            arg.qdDimArg.floor = checkNode.get(0).getParent().getParent().getParent().getListInfo().rawName;
            arg.qdDimArg.compClass = checkNode.get(0).getParent().getParent().getListInfo().rawName;
            arg.qdDimArg.subCompClass = checkNode.get(0).getParent().getListInfo().rawName;
            arg.qdDimArg.attrName = checkNode.get(0).getListInfo().rawName;
        }
        startJobWithBusyIndicator(new GetHandleAndQdDimJob(arg),"请稍候...");
    }

    /**
     * Turns each returned handle into a consumption model sharing the reply's floor and category,
     * then goes on to the quantity job or the item choice.
     */
    public void onEventMainThread(ConsumptionEntity.GetHandleAndQdDimResult result) {
        ((MyLubanBaseActivity) requireActivity()).dismissBusyIndicator();

        if (result.isSucc) {

            if (result.compHandleResult == null || result.compHandleResult.handleList == null) {
                Toast.makeText(requireActivity(),"请求失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(projInfo.projType == 3){
                List<ConsumptionEntity.ConsumptionRefModel> nodes = new ArrayList();

                for(ComLocationEvent.CompBasicInfo c: result.compHandleResult.handleList){
                    ConsumptionEntity.ConsumptionRefModel node = new ConsumptionEntity.ConsumptionRefModel();
                    node.floor  = result.floor;
                    node.compclass = result.compClass;
                    node.subclass = c.subClass;
                    node.handle = c.handle;
                    nodes.add(node);
                }
                startConsumptionQuantityJob(nodes);
            }else{
                // Without calculation items, entry is refused for these project types.
                if(result.qdDimList == null || result.qdDimList.isEmpty()){
                    Toast.makeText(requireActivity(),"所选构件无计算项目，不支持录入消耗量",Toast.LENGTH_SHORT).show();
                    return;
                }
                List<ConsumptionEntity.ConsumptionRefModel> nodes = new ArrayList();

                for(ComLocationEvent.CompBasicInfo c: result.compHandleResult.handleList){
                    ConsumptionEntity.ConsumptionRefModel node = new ConsumptionEntity.ConsumptionRefModel();
                    node.floor  = result.floor;
                    node.compclass = result.compClass;
                    node.subclass = c.subClass;
                    node.handle = c.handle;
                    nodes.add(node);
                }
                // A single item is taken without asking; several open the choice dialog on a copy
                // of the list.
                if (result.qdDimList.size() == 1) {
                    selectedQdDim = result.qdDimList.get(0);
                    startConsumptionQuantityJob(nodes);
                    return;
                }
                showQdDimDialog(new ArrayList<>(result.qdDimList),nodes);
            }

        } else {
            Toast.makeText(requireActivity(),"请求失败",Toast.LENGTH_SHORT).show();
        }
    }
}
