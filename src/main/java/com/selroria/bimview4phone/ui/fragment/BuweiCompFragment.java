/*
 * Shows a project's location tree in a pull-to-refresh list. It loads the components under a tree
 * node only when needed, and lets the user check nodes to open either a model location screen or a
 * component information screen. A pull-down runs loadTree, and the job's result arrives in
 * onEventMainThread(GetBuweiTreeResult), where buildTreeBeans flattens it into CompTreeItem rows
 * with sequential ids and parent ids for the adapter. The query buttons collect the checked nodes,
 * batch-load any category leaves whose components are not yet cached, and then dispatchQuery
 * routes to one of three openers. Check states are 0 checked, 1 unchecked and 3 partly checked.
 * setNodeState pushes a change down to descendants and recomputes every ancestor.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.bimview4phone.jobs.GetBuweiTreeCompBatchJob;
import com.selroria.bimview4phone.jobs.GetBuweiTreeCompJob;
import com.selroria.bimview4phone.jobs.GetBuweiTreeJob;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.adapter3.CompTreeAdapter;
import app.datacache.CompInfoRequester;
import app.tree.CheckStateField;
import app.tree.IdField;
import app.tree.LabelField;
import app.tree.ListInfoField;
import app.tree.ParentIdField;
import app.tree.TreeNode;
import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

/**
 * Implements the retry listener so the error view set after a failed tree load can start the
 * refresh again through onNetRetry.
 */
public class BuweiCompFragment extends BVBaseFragment implements PullToRefreshBase.OnRetryListener {

    private PullToRefreshListView pullListView;

    private View searchCover;
    private CircleBtn multiSelBtn;
    /**
     * Mirrors the check-all button: onCheckAllClick flips it, and loadTree and exitMultiSelect
     * reset it to false.
     */
    private boolean checkAll;

    /**
     * Read from the launching activity's intent in bindView; -1 when the extra is absent.
     */
    private int projId;
    private Integer projType;
    private Integer projModel;
    private String subType;

    /**
     * Carries projId as ppid and is converted into compParam for every CompLocationActivity
     * launch.
     */
    private CompSearchEvent.SearchFloorArg searchArg;

    private String deptId, deptName, projName;
    private String modelFileUuid, sectionId, sectionName;
    private String originalImageUuid, thumbImageUuid, updateTime, buweiFileUuid;
    private Integer extractLocationTree;

    // 构件树相关
    // 勾选状态：0 已选，1 未选，3 半选
    private int checkedCount;
    /**
     * Stays -1 until queryByType stores 0, 1 or 2. dispatchQuery reads it later, possibly after an
     * asynchronous batch load, so it must be set before that load starts.
     */
    private int queryType = -1;
    /**
     * Top-most checked nodes from the last query; isMultiFloor inspects these.
     */
    private List<TreeNode> selectedNodes;
    /**
     * Checked category nodes without children whose components are not yet cached in nodeComps;
     * each query fills it for a batch fetch.
     */
    private List<TreeNode> leafNodes = new ArrayList<>();
    private Map<String, List<TreeNode>> floorNodes = new HashMap<>();
    private Map<String, String> pathNames = new HashMap<>();
    /**
     * Component rows (type 1000) under the current selection. collectLeaves and the batch result
     * handler fill it, and dispatchQuery and fillCompInfos consume it.
     */
    private List<TreeNode> selectedLeaves = new ArrayList<>();
    /**
     * Caches the fetched component names per category node, so collectLeaves can skip nodes that
     * were already loaded.
     */
    private Map<TreeNode, List<CompSearchEvent.CompName>> nodeComps = new HashMap<>();


    public static BuweiCompFragment newInstance() {
        return new BuweiCompFragment();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_buwei_comp, container, false);

        bindView(root);
        initListeners(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The first refresh waits until the pull header is fully initialised, so the initial tree
        // load goes through the same refreshing path as a manual pull.
        pullListView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                pullListView.setRefreshing();
            }
        });


    }

    private void bindView(View root) {

        // All launch parameters come from the hosting activity's intent. Integer extras default to
        // -1, except extractLocationTree, which defaults to 0.
        projId = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.id", -1);
        projType = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.type", -1);
        subType = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype");
        deptId = requireActivity().getIntent().getStringExtra("hey_deptid");
        modelFileUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid");
        projName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.projname");
        deptName = requireActivity().getIntent().getStringExtra("proj_deptname");
        sectionId = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionId");
        sectionName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionName");
        buweiFileUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid");
        projModel = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.projModle", -1);
        originalImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.originalImage");
        thumbImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.thumbImage");
        updateTime = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.updateTime");
        extractLocationTree = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", 0);

        searchArg = new CompSearchEvent.SearchFloorArg();
        searchArg.ppid = projId;
        pullListView = (PullToRefreshListView) root.findViewById(R.id.pulltorefresh_list);
        // The footer row consumes every touch by returning true, so tapping the padding at the end
        // of the list has no effect.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_item, null);
        pullListView.getRefreshableView().addFooterView(inflate);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });
        searchCover = root.findViewById(R.id.search_cover);
        multiSelBtn = (CircleBtn) root.findViewById(R.id.ib_mulSel);
    }

    private void initListeners(final View root) {
        // Starts as an empty list so isMultiFloor can be called before any query has run.
        selectedNodes = new ArrayList<>();
        // The adapter constructor declares IllegalAccessException. If it is thrown, only the stack
        // trace is printed and none of the listeners below get attached.
        try {
            beanList = new ArrayList<>();
            adapter = new CompTreeAdapter<>(pullListView.getRefreshableView(), getActivity(), beanList, 0, 1);
            pullListView.setAdapter(adapter);
            // Only pull-down is enabled, which is why the pull-up callback is left empty.
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The list is disabled while the tree reloads and is enabled again in the
                    // GetBuweiTreeResult handler.
                    pullListView.getRefreshableView().setEnabled(false);
                    loadTree();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });

            adapter.setOnTreeNodeClickListener((node, position, poto) -> {
                onNodeClick(node, position, poto);
            });

            adapter.setOnCheckListener((node) -> {
                onNodeCheckClick(node);
            });


            // Each circle button wraps an inner ibtn_self view, and that inner view receives the
            // click.
            root.findViewById(R.id.ib_mulSel).findViewById(R.id.ibtn_self).setOnClickListener(view -> {
                enterMultiSelect(root, view);
            });

            root.findViewById(R.id.ib_close).findViewById(R.id.ibtn_self).setOnClickListener(view -> {
                onCloseClick(view);
            });
            // Button-to-query mapping: status gives type 1 (openCompInfoTab), attribute gives 0
            // (openCompInfo), consumption gives 2 (openCompInfoProduct).
            root.findViewById(R.id.ib_compStatus).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuweiCompFragment.this.queryByType(1);
                }
            });

            root.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryByType(0);
                }
            });

            root.findViewById(R.id.ib_compConsumption).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryByType(2);
                }
            });

            root.findViewById(R.id.ib_checkALL).findViewById(R.id.ibtn_self).setOnClickListener(view -> onCheckAllClick(root, view));

            root.findViewById(R.id.ib_compModel).findViewById(R.id.ibtn_self).setOnClickListener(view -> {
                onModelClick(view);
            });

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Hidden until a non-empty tree has been loaded.
        multiSelBtn.setVisibility(View.INVISIBLE);
    }

    private CompTreeAdapter adapter;

    /**
     * Type 1000 rows are component entries. In multi-select a tap toggles the row like its check
     * box; otherwise the tap opens CompLocationActivity for that row's handles alone. Any other
     * node fetches its components only while it still has no children, so a node that already has
     * children is not fetched again.
     */
    private void onNodeClick(TreeNode node, int position, int poto) {
        if (node.getListInfo().type == 1000) {
            if (adapter.isMultiSelect()) {
                // Unchecked (1) or partly checked (3) becomes checked (0), and checked becomes
                // unchecked. The count changes by the row's num before applyNodeState computes the
                // same flip itself, so the old state must still be in place here.
                int state = node.getCheckState() == 1
                        || node.getCheckState() == 3 ? 0 : 1;
                if (state == 0) {
                    checkedCount += node.getListInfo().num;
                } else {
                    checkedCount -= node.getListInfo().num;
                }
                applyNodeState(node);
            } else {
                CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
                ProjInfo info = new ProjInfo();
                arg.projInfo = info;
                info.ppid = searchArg.ppid;
                info.projType = projType;
                info.projName = projName;
                info.deptId = deptId;
                info.deptName = deptName;
                info.subType = subType;
                info.modelFileUuid = modelFileUuid;
                // Copies extractLocationTree into the project info inside the condition.
                // buweiFileUuid is passed only when that value is 1.
                if ((info.isExtractLocationTree = extractLocationTree) == 1) {
                    arg.projInfo.buweiFileUuid = buweiFileUuid;
                }
                arg.projInfo.projModel = projModel;
                arg.projInfo.originalImageUUID = originalImageUuid;
                arg.projInfo.thumbImageUUID = thumbImageUuid;
                arg.projInfo.updateTime = updateTime;
                arg.projInfo.sectionId = sectionId;
                arg.projInfo.sectionName = sectionName;

                // For component rows, floor and floorRaw both hold the first path element returned
                // by the component fetch.
                arg.aliasName = node.getListInfo().floor;
                arg.floorName = node.getListInfo().floorRaw;
                // Copies the handles into a fresh ArrayList for the startup parameter.
                arg.selectedHandles = new ArrayList<>(node.getListInfo().handles);
                arg.compParam = searchArg.convert();
                arg.subType = subType;

                arg.modelFileUuid = modelFileUuid;

                // Falls back to 12 when the hosting intent has no proj_ducid extra.
                arg.ducId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);

                Intent intent = new Intent(getActivity(), CompLocationActivity.class);
                intent.putExtra("startup_param", arg);

                intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                CompLocationActivity.startCompLocation((MyLubanBaseActivity) getActivity(), searchArg.ppid, intent);

            }
        } else {
            if (node.getChildren().isEmpty()) {
                loadCompsForNode(node);
            }
        }
    }

    /**
     * Check-box path. It does the same count update and state flip as a tap in multi-select mode.
     */
    private void onNodeCheckClick(TreeNode node) {
        int state = node.getCheckState() == 1
                || node.getCheckState() == 3 ? 0 : 1;
        if (state == 0) {
            checkedCount += node.getListInfo().num;
        } else {
            checkedCount -= node.getListInfo().num;
        }
        applyNodeState(node);
    }

    /**
     * Swaps the multi-select button for the close button and fans the five action buttons out over
     * a 340 dp path.
     */
    private void enterMultiSelect(final View root, View view) {
        adapter.setMultiSelect(true);
        adapter.notifyDataSetChanged();
        root.findViewById(R.id.ib_close).setVisibility(View.VISIBLE);
        root.findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
        animateButtons(root, true, 340);
    }

    private void onCloseClick(View view) {
        exitMultiSelect();
    }

    /**
     * When everything is checked, the button shows the uncheck-all style and the next click clears
     * all nodes; otherwise the next click checks all nodes.
     */
    private void onCheckAllClick(View root, View view) {
        if (checkAll) {
            CircleBtn checkAllBtn = (CircleBtn) root.findViewById(R.id.ib_checkALL);
            checkAllBtn.setButtonStyle(R.drawable.cbtn_comp_check_all,
                    getActivity().getResources().getColor(R.color.cir_btn_color1));
            toggleAll(false);
            checkAll = false;
        } else {
            CircleBtn checkAllBtn = (CircleBtn) root.findViewById(R.id.ib_checkALL);
            checkAllBtn.setButtonStyle(R.drawable.cbtn_comp_uncheck_all,
                    getActivity().getResources().getColor(R.color.cir_btn_color2));
            toggleAll(true);
            checkAll = true;
        }
    }

    /**
     * Opens the model for the checked selection. It needs at least one checked node, and all of
     * them must share one floor. The loop compares each floor with the previous one, so floors A,
     * A, B stop with a toast at the third node.
     */
    private void onModelClick(View view) {
        List<TreeNode> checkList = getCheckedNodes();
        if (checkList.isEmpty()) {
            showToast("请选择构件！");
            return;
        }

        String floor = "";
        for (TreeNode node : (List<TreeNode>) (List) checkList) {
            if (!floor.equals("") && !floor.equals(node.getListInfo().floor)) {
                showToast("只能查看相同部位下模型");
                return;
            }

            floor = node.getListInfo().floor;
        }

        CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
        ProjInfo info = new ProjInfo();
        arg.projInfo = info;
        info.ppid = searchArg.ppid;
        info.projType = projType;
        info.projName = projName;
        info.deptId = deptId;
        info.deptName= deptName;
        info.subType = subType;
        info.modelFileUuid = modelFileUuid;

        if ((info.isExtractLocationTree = extractLocationTree) == 1) {
            arg.projInfo.buweiFileUuid = buweiFileUuid;
        }
        arg.projInfo.projModel = projModel;
        arg.projInfo.originalImageUUID = originalImageUuid;
        arg.projInfo.thumbImageUUID = thumbImageUuid;
        arg.projInfo.updateTime = updateTime;
        arg.projInfo.sectionId = sectionId;
        arg.projInfo.sectionName = sectionName;

        // Floor and alias names are taken from the first checked node; the loop above guarantees
        // they are the same for all nodes.
        arg.aliasName = ((TreeNode) checkList.get(0)).getListInfo().floor;
        arg.floorName = ((TreeNode) checkList.get(0)).getListInfo().floorRaw;
        arg.selectedHandles = new ArrayList<>();
        arg.buweiPaths = new ArrayList<>();
        // Component rows contribute their handles directly. Category nodes contribute their
        // root-first name path instead, so whole subtrees are passed by path rather than by
        // handle.
        for (TreeNode node : (List<TreeNode>) (List) checkList) {
            if (node.getListInfo().type == 1000) {
                arg.selectedHandles.addAll(node.getListInfo().handles);
            } else {
                ArrayList<String> path = new ArrayList<>();
                collectPath(node, path);
                arg.buweiPaths.add(path);
            }
        }
        arg.compParam = searchArg.convert();
        arg.subType = subType;

        arg.modelFileUuid = modelFileUuid;
        arg.ducId = getActivity().getIntent().getIntExtra("proj_ducid", 12);

        Intent intent = new Intent(getActivity(), CompLocationActivity.class);
        intent.putExtra("startup_param", arg);
        intent.putExtra("proj_ducid", getActivity().getIntent().getIntExtra("proj_ducid", 12));
        CompLocationActivity.startCompLocation((MyLubanBaseActivity) getActivity(), searchArg.ppid, intent);
    }

    /**
     * Takes the top-most checked nodes, records the query type, refuses a consumption query that
     * spans floors, and expands the selection into component leaves. If some category leaves still
     * lack components, they are batch-loaded first and dispatchQuery runs from the batch handler;
     * otherwise dispatchQuery runs immediately.
     */
    private void queryByType(int type) {
        selectedNodes = getCheckedNodes();
        if (selectedNodes.isEmpty()) {
            Toast.makeText(getActivity(), "当前没有选择构件", Toast.LENGTH_SHORT).show();
            return;
        }

        queryType = type;

        if (type == 2 && isMultiFloor()) {
            Toast.makeText(getActivity(), "不支持跨部位查看消耗量", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both lists are cleared on every query so leaves from an earlier selection do not carry
        // over.
        leafNodes.clear();
        selectedLeaves.clear();
        for (TreeNode node : selectedNodes) {
            collectLeaves(node);
        }

        if(!CollectionUtils.isEmpty(leafNodes)) {
            loadCompsBatch(leafNodes);
        } else {
            dispatchQuery();
        }
    }

    /**
     * Returns true as soon as two distinct floor values appear among selectedNodes. Floors F1, F1,
     * F2 return true at the third node. Nodes without list info are ignored, and an empty
     * selection returns false.
     */
    private boolean isMultiFloor() {
        if (CollectionUtils.isEmpty(selectedNodes)) {
            return false;
        }

        Set<String> floorSet = new HashSet<>();
        for (TreeNode node : selectedNodes) {
            if (node.getListInfo() != null) {
                floorSet.add(node.getListInfo().floor);
            }
            if (floorSet.size() >= 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds up num over the collected component leaves and refuses totals above 10000. Three rows
     * of num 4000 give 12000 and raise the toast. A queryType outside 0 to 2 matches no case and
     * does nothing.
     */
    private void dispatchQuery() {
        if (CollectionUtils.isEmpty(selectedLeaves)) {
            showToast("当前没有选择构件");
            return;
        }

        int selectNum = 0;
        for (TreeNode node : selectedLeaves) {
            selectNum += node.getListInfo().num;
        }
        if (selectNum > 10000) {
            showToast(String.format(Locale.CHINESE,"选择的构件数过多，不能超过%d！", 10000));
            return;
        }

        switch (queryType) {
            case 0:
                openCompInfo();
                break;
            case 1:
                openCompInfoTab();
                break;
            case 2:
                openCompInfoProduct();
                break;
        }
    }

    /**
     * Clears check-all before requesting a new tree. The job posts GetBuweiTreeResult, which the
     * matching onEventMainThread handles.
     */
    private void loadTree() {
        checkAll = false;
        startJob(new GetBuweiTreeJob(projId));
    }

    /**
     * Always ends the refresh, enables the list again and hides any busy indicator before checking
     * the result. A successful but empty result shows the empty hint. An unhandled failure shows
     * the retry error view when no rows exist yet, and a toast otherwise.
     */
    public void onEventMainThread(CompSearchEvent.GetBuweiTreeResult result) {
        pullListView.onRefreshComplete();
        pullListView.getRefreshableView().setEnabled(true);

        if (((LubanActivity) requireActivity()).getBusyIndicator() !=  null){
            ((LubanActivity) requireActivity()).getBusyIndicator().hide();
        }

        if (!result.isSucc || CollectionUtils.isEmpty(result.buweiTreeList)
                || CollectionUtils.isEmpty(result.buweiTreeList.get(0).treeNodeList)) {
            if (result.isSucc) {
                multiSelBtn.setVisibility(View.INVISIBLE);
                pullListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相关信息", null);
                return;
            }
            if (!result.isExceptionHandled) {
                if (beanList.isEmpty()) {
                    pullListView.setErrorMsg(R.drawable.hint_net_error, result.getErrMsg(), this);
                    multiSelBtn.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(requireActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }

        // A fresh tree resets the checked count and rebuilds the flat row list from the first
        // returned tree, starting with parent id 0 and an empty path. beanSeq is not reset here,
        // so row ids keep increasing across reloads.
        checkedCount = 0;
        pullListView.clearErrorMsg();
        beanList.clear();
        buildTreeBeans(result.buweiTreeList.get(0).treeNodeList, 0, beanList, new ArrayList<>());
        adapter.addData(-1, beanList);
        // A single top-level node is expanded automatically.
        if (result.buweiTreeList.get(0).treeNodeList.size() == 1) {
            adapter.expandOrCollapse(0);
        }
        if (beanList.isEmpty()) {
            multiSelBtn.setVisibility(View.INVISIBLE);
            pullListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相关信息", null);
        } else {
            multiSelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks up to the root and prepends the name of every non-component node, so the result is
     * root-first and the component row itself is left out. A component under Floor1 > Structure >
     * Beam yields [Floor1, Structure, Beam].
     */
    private void collectPath(TreeNode node, List<String> path) {
        if (node.getListInfo().type != 1000) {
            path.add(0, node.getName());
        }

        if (node.getParent() != null) {
            collectPath(node.getParent(), path);
        }
    }

    /**
     * Walks from the node up to the root and fills floor, major and both catalog fields from
     * ancestors according to their type. If two ancestors share a type, the one nearer the root is
     * written last and wins.
     */
    private void collectCompInfo(TreeNode node, GraphDefine.CompInfo compInfo) {
        if (node.getListInfo().type != 1000) {
            setCatalogField(node, compInfo);
        }

        if (node.getParent() != null) {
            collectCompInfo(node.getParent(), compInfo);
        }
    }

    /**
     * Depth-first walk. Childless component rows become selected leaves. A childless category node
     * is queued for a batch fetch only when nodeComps has no entry for it; a cached one is
     * skipped.
     */
    private void collectLeaves(TreeNode node) {
        if(!CollectionUtils.isEmpty(node.getChildren())) {
            for (TreeNode child : node.getChildren()) {
                collectLeaves(child);
            }
        } else { // 不含子
            if (node.getListInfo().type == 1000) { // 是构件
                selectedLeaves.add(node);
            } else { // 是空构件结点
                if (!nodeComps.containsKey(node)) {
                    leafNodes.add(node);
                }
            }
        }
    }

    /**
     * Fetches one node's components by its root-first path under a busy indicator. Dismissing the
     * indicator enables the list again, and the result arrives as GetBuweiTreeCompResult.
     */
    private void loadCompsForNode(TreeNode node) {
        if(node == null) {
            return;
        }
        CompSearchEvent.GetBuweiTreeCompParam param = new CompSearchEvent.GetBuweiTreeCompParam();
        param.ppid = projId;
        param.path = new ArrayList<>();
        collectPath(node, param.path);

        startJobWithBusyIndicator(new GetBuweiTreeCompJob(param, node), "请稍后...", this::onLoadDismiss);
    }

    private void onLoadDismiss(DialogInterface dialogInterface) {
        pullListView.getRefreshableView().setEnabled(true);
    }

    /**
     * A failure or an empty component list leaves the tree unchanged and shows a toast unless the
     * exception was already handled. On success the names are cached and the node is marked
     * expanded.
     */
    public void onEventMainThread(CompSearchEvent.GetBuweiTreeCompResult result) {
        dismissBusyIndicator();

        if (!result.isSucc || CollectionUtils.isEmpty(result.compList)
                || CollectionUtils.isEmpty(result.compList.get(0).compNamesList)) {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }

            return;
        }

        nodeComps.put(result.node, result.compList.get(0).compNamesList);
        result.node.setExpanded(true);

        List<CompTreeItem> compBeans = new ArrayList<>();
        for (CompSearchEvent.CompName compName : result.compList.get(0).compNamesList) {
            // beanSeq is shared with buildTreeBeans, so component row ids never collide with tree
            // row ids.
            ++beanSeq;

            CompListInfo info = new CompListInfo();
            info.type = 1000;
            info.rawName = compName.name;
            info.num = compName.hlnum;
            info.floor = result.compList.get(0).pathList.get(0);
            info.floorRaw = result.compList.get(0).pathList.get(0);
            info.path = result.compList.get(0).pathList;
            info.handles = compName.handles;

            CompTreeItem item;
            // Each component row takes the node's id as its parent and inherits the node's current
            // check state, so components loaded under a checked category appear checked.
            item = new CompTreeItem(beanSeq, result.node.getId(), compName.name, result.node.getCheckState(), info);
            compBeans.add(item);
        }

        adapter.addData(0, compBeans);
    }

    /**
     * Builds one request per node and stores the node in it, so each result in the batch can be
     * matched back to its tree node.
     */
    private void loadCompsBatch(List<TreeNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }

        List<CompSearchEvent.GetBuweiTreeCompBatchParam> params = new ArrayList<>();
        for (TreeNode node : nodeList) {
            CompSearchEvent.GetBuweiTreeCompBatchParam param = new CompSearchEvent.GetBuweiTreeCompBatchParam();
            param.ppid = projId;
            param.path = new ArrayList<>();
            collectPath(node, param.path);
            param.node = node;
            params.add(param);
        }

        startJobWithBusyIndicator(new GetBuweiTreeCompBatchJob(params), "请稍后...", this::onBatchDismiss);
    }

    private void onBatchDismiss(DialogInterface dialogInterface) {
        pullListView.getRefreshableView().setEnabled(true);
    }

    /**
     * Results without components are skipped silently. For each other result the names are cached
     * and rows are added, and the node's children, which now include those rows, join
     * selectedLeaves. dispatchQuery then runs once for the whole batch.
     */
    public void onEventMainThread(CompSearchEvent.GetBuweiTreeCompBatchResult result) {
        dismissBusyIndicator();

        if (!result.isSucc || CollectionUtils.isEmpty(result.list)) {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }

            return;
        }

        for (CompSearchEvent.GetBuweiTreeCompResult r : result.list) {
            if (!CollectionUtils.isEmpty(r.compList)
                    && !CollectionUtils.isEmpty(r.compList.get(0).compNamesList)) {
                nodeComps.put(r.node, r.compList.get(0).compNamesList);

                List<CompTreeItem> compBeans = new ArrayList<>();
                for (CompSearchEvent.CompName compName : r.compList.get(0).compNamesList) {
                    ++beanSeq;

                    CompListInfo info = new CompListInfo();
                    info.type = 1000;
                    info.rawName = compName.name;
                    info.num = compName.hlnum;
                    info.floor = r.compList.get(0).pathList.get(0);
                    info.floorRaw = r.compList.get(0).pathList.get(0);
                    info.path = r.compList.get(0).pathList;
                    info.handles = compName.handles;

                    compBeans.add(new CompTreeItem(beanSeq, r.node.getId(), compName.name, r.node.getCheckState(), info));
                }
                adapter.addData(0, compBeans);
                selectedLeaves.addAll(r.node.getChildren());
            }
        }

        dispatchQuery();
    }

    /**
     * Single increasing id source for every row, whether it comes from the tree or from a
     * component fetch.
     */
    int beanSeq = 0;

    /**
     * Pre-order walk. Each node takes the next beanSeq as its id, and its children are built with
     * that value as their parent id, since beanSeq still equals the node's id when the recursion
     * starts. path holds the names from the root to the current node and is trimmed after the
     * children are built. For Floor1{Civil{Wall}} the ids are 1, 2, 3 with parents 0, 1, 2, and
     * Wall's path is [Floor1, Civil, Wall] with floor Floor1.
     */
    private void buildTreeBeans(List<CompSearchEvent.BuweiTreeNode> res, int pId, List<CompTreeItem> beanList,
                                List<String> path) {
        if (CollectionUtils.isEmpty(res)) {
            return;
        }

        for (int i = 0; i < res.size(); ++i) {
            ++beanSeq;

            CompSearchEvent.BuweiTreeNode node = res.get(i);
            CompListInfo info = new CompListInfo();
            info.type = parseRelType(node.rel);
            info.rawName = node.name;
            // Each top-level node starts from an empty path.
            if (pId == 0) {
                path.clear();
            }
            path.add(node.name);
            info.path.addAll(path);
            info.floor = info.path.get(0);
            info.floorRaw = info.path.get(0);

            // Every tree row starts unchecked (1).
            CompTreeItem floorBean = new CompTreeItem(beanSeq, pId, node.name, 1, info);
            beanList.add(floorBean);

            if (!CollectionUtils.isEmpty(node.treeNodeList)) {
                buildTreeBeans(node.treeNodeList, beanSeq, beanList, path);
            }
            path.remove(path.size() - 1);
        }
    }

    /**
     * Creates one CompInfo per handle of each component leaf and fills its catalog fields from the
     * ancestors. Non-component leaves and leaves without handles are skipped. The handles and
     * their floors are then requested through CompInfoRequester, and the first CompInfo (null if
     * there is none) and the project info go into the intent.
     */
    private void fillCompInfos(Intent intent, List<GraphDefine.CompInfo> selComps) {
        for (TreeNode node : selectedLeaves) {
            if (node.getListInfo().type != 1000 || CollectionUtils.isEmpty(node.getListInfo().handles)) {
                continue;
            }

            for (String handle : node.getListInfo().handles) {
                GraphDefine.CompInfo compInfo = new GraphDefine.CompInfo();
                compInfo.guid = handle;
                compInfo.compName = node.getName();
                compInfo.path = ProjectHelper.joinTreePaths(node.getListInfo().path);
                collectCompInfo(node, compInfo);
                selComps.add(compInfo);
            }
        }

        intent.putExtra("com.luban.ppid", projId);
        intent.putExtra("com.luban.subtype", subType);
        ArrayList<Common.FloorHandle> handleList = new ArrayList<>();
        for (GraphDefine.CompInfo info : selComps) {
            Common.FloorHandle handle = new Common.FloorHandle();
            handle.handle = info.guid;
            // info.floor comes from a type-0 ancestor set by collectCompInfo, and stays null when
            // no such ancestor exists.
            handle.floor = info.floor;
            handleList.add(handle);
        }
        CompInfoRequester.getInstance().requestCompInfos(handleList, new CompInfoFragment.CompInfoListHolder(selComps));

        GraphDefine.CompInfo info = selComps.isEmpty() ? null : selComps.get(0);
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = projId;
        projInfo.projName = projName;
        projInfo.projType = projType;
        projInfo.deptId = deptId;
        projInfo.deptName = deptName;
        projInfo.subType = subType;
        projInfo.modelFileUuid = modelFileUuid;
        projInfo.sectionId = sectionId;
        projInfo.sectionName = sectionName;

        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("compinfo", info);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.entertype", 1);
    }

    /**
     * Attribute query: opens CompInformationActivity on fragment index 0.
     */
    private void openCompInfo() {
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        List<GraphDefine.CompInfo> selComps = new ArrayList<>();
        fillCompInfos(intent, selComps);

        intent.putExtra("com.luban.select.fragment", 0);
        // The single-comp flag counts CompInfo entries, one per handle, not rows.
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("CompInformationActivity.isMultiFloor", isMultiFloor());
        startActivity(intent);
    }

    /**
     * Status query: the same extras as openCompInfo, but with fragment index 1.
     */
    private void openCompInfoTab() {
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        List<GraphDefine.CompInfo> selComps = new ArrayList<>();
        fillCompInfos(intent, selComps);

        intent.putExtra("com.luban.select.fragment", 1);
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("CompInformationActivity.isMultiFloor", isMultiFloor());
        startActivity(intent);
    }

    /**
     * Consumption query. Fragment index 5 is used for products that ProjectHelper.isSpecialProduct
     * accepts and 4 otherwise. No multi-floor flag is sent, because queryByType already rejects
     * consumption across floors.
     */
    private void openCompInfoProduct() {
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        List<GraphDefine.CompInfo> selComps = new ArrayList<>();
        fillCompInfos(intent, selComps);

        Integer productId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);
        if (ProjectHelper.isSpecialProduct(productId)) {
            intent.putExtra("com.luban.select.fragment", 5);
        } else {
            intent.putExtra("com.luban.select.fragment", 4);
        }
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", productId);
        startActivity(intent);
    }

    /**
     * Maps the tree's relation labels (floor, major, big category, small category) to types 0 to
     * 3, and anything else to -1. A null rel throws NullPointerException from the string switch.
     */
    private int parseRelType(String rel) {
        switch (rel) {
            case "楼层":
                return 0;
            case "专业":
                return 1;
            case "大类":
                return 2;
            case "小类":
                return 3;
        }

        return -1;
    }

    /**
     * Writes the node's name into the CompInfo field matching its type. Types -1 and 1000 leave
     * the CompInfo unchanged.
     */
    private void setCatalogField(TreeNode node, GraphDefine.CompInfo compInfo) {
        switch (node.getListInfo().type) {
            case 0:
                compInfo.floor = node.getName();
                break;
            case 1:
                compInfo.major = node.getName();
                break;
            case 2:
                compInfo.bigCatalog = node.getName();
                break;
            case 3:
                compInfo.smallCatalog = node.getName();
                break;
        }
    }


    /**
     * Flat row list handed to the adapter; it is cleared and rebuilt on every tree load.
     */
    private List<CompTreeItem> beanList;

    /**
     * Serializable row model whose annotated fields give the tree adapter the id, parent id,
     * label, check state and list payload.
     */
    public static class CompTreeItem implements Serializable {
        @IdField
        public long id;
        @ParentIdField
        public long parentId;
        @LabelField
        public String label;
        @CheckStateField
        public int checkState;

        @ListInfoField
        public CompListInfo listInfo;

        public CompTreeItem(long id, long pid, String label, int isCheck, CompListInfo listInfo) {
            this.id = id;
            this.parentId = pid;
            this.label = label;
            this.checkState = isCheck;
            this.listInfo = listInfo;
        }
    }

    /**
     * Sets every node to 0 or 1 and, when checking all, adds each node's num to the count. Nothing
     * happens when the adapter has no nodes.
     */
    protected void toggleAll(boolean isCheckAll) {
        checkAll = isCheckAll;
        List<Node> nodes = adapter.getAllNodes();
        if (!nodes.isEmpty()) {
            checkedCount = 0;
            for (TreeNode node : (List<TreeNode>) (List) nodes) {
                node.setCheckState(isCheckAll ? 0 : 1);

                if (isCheckAll) {
                    checkedCount += node.getListInfo().num;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every node, turns off multi-select, swaps the close button back for the
     * multi-select button, and collapses the action buttons.
     */
    protected void exitMultiSelect() {
        checkAll = false;
        View root = getView();
        root.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        checkedCount = 0;
        List<Node> nodes = adapter.getAllNodes();
        for (TreeNode node : (List<TreeNode>) (List) nodes) {
            node.setCheckState(1);
        }
        floorNodes.clear();
        adapter.setMultiSelect(false);
        adapter.notifyDataSetChanged();
        root.findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        animateButtons(root, false, 340);
    }

    /**
     * Returns false when it used the back press to leave multi-select; true lets the caller handle
     * the back press.
     */
    public boolean handleBackPressed() {
        if (adapter.isMultiSelect()) {
            exitMultiSelect();
            return false;
        }

        return true;
    }

    @Override
    public void onNetRetry() {
        pullListView.setRefreshing();
    }

    /**
     * Applies the flip rule from onNodeClick to this node and everything linked to it.
     */
    private void applyNodeState(TreeNode node) {
        int state = node.getCheckState() == 1
                || node.getCheckState() == 3 ? 0 : 1;
        setNodeState(node, state);
    }

    /**
     * Order matters: the node is set, its descendants follow, and then ancestors are recomputed
     * from the bottom up, because each parent's state is derived from its already updated
     * children. The list is redrawn once at the end.
     */
    protected void setNodeState(TreeNode node, int state) {
        node.setCheckState(state);
        propagateState(node, state);
        if (node.getParent() != null) {
            updateParentStates(node.getParent());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every node in the subtree gets the same state. Recursion happens only for non-leaves.
     */
    public void propagateState(TreeNode node, int state) {
        if (!node.isLeaf()) {
            node.setCheckState(state);
            for (TreeNode childrenNode : node.getChildren()) {
                propagateState(childrenNode, state);
            }
        } else {
            node.setCheckState(state);
        }
    }

    /**
     * Recomputes this node from its children, then repeats for each ancestor up to the root.
     */
    private void updateParentStates(TreeNode node) {
        node.setCheckState(calcParentState(node));
        if (node.getParent() != null) {
            updateParentStates(node.getParent());
        }
    }

    /**
     * The local checkedCount shadows the field. Children [0, 0, 1] give 3, [0, 0, 0] give 0, and
     * [1, 3, 1] have no checked child but are forced to 3 by the partial one. A node with no
     * children gets 1.
     */
    private int calcParentState(TreeNode parentNode) {
        List<Node> childrens = (List<Node>) (List) parentNode.getChildren();
        int count = childrens.size();
        int checkedCount = 0;
        boolean hasCheckSome = false;
        for (TreeNode node : (List<TreeNode>) (List) childrens) {
            if (node.getCheckState() == 0) {
                checkedCount++;
            } else if (node.getCheckState() == 3) {
                hasCheckSome = true;
            }
        }

        int state;
        if (checkedCount == 0) {
            state = 1;
        } else if (checkedCount == count) {
            state = 0;
        } else {
            state = 3;
        }
        if (hasCheckSome) {
            state = 3;
        }
        return state;
    }

    /**
     * Moves five buttons along three-step vertical paths; every x offset is 0. With dipR 340 and
     * integer division the final offsets are -68, -136, -204, -272 and -340 dp. The check-all
     * button passes through -22 and -136 before settling at -68.
     */
    protected void animateButtons(View root, boolean isExpand, int dipR) {
        View view = root.findViewById(R.id.ib_checkALL);
        animateButton(view, isExpand, 0, 0, 0, -dipR / 15, -dipR * 2 / 5, -dipR / 5);

        view = root.findViewById(R.id.ib_compModel);
        animateButton(view, isExpand, 0, 0, 0, -dipR * 2 / 15, -dipR * 4 / 15, -dipR * 2 / 5);

        view = root.findViewById(R.id.ib_compAttr);
        animateButton(view, isExpand, 0, 0, 0, -dipR / 5, -dipR * 2 / 5, -dipR * 3 / 5);

        view = root.findViewById(R.id.ib_compStatus);
        animateButton(view, isExpand, 0, 0, 0, -dipR * 4 / 15, -dipR * 8 / 15, -dipR * 4 / 5);

        view = root.findViewById(R.id.ib_compConsumption);
        animateButton(view, isExpand, 0, 0, 0, -dipR / 3, -dipR * 2 / 3, -dipR);
    }

    /**
     * Converts the dp offsets to pixels. Expanding runs from 0 through the three points;
     * collapsing runs the same points in reverse, back to 0, over 200 ms.
     */
    protected void animateButton(final View view, final boolean isExpand, float fristX, float secondX, float threeX, float fristY, float secondY, float threeY) {
        float dpFristX = DensityUtils.dip2px(getActivity(), fristX);
        float dpFristY = DensityUtils.dip2px(getActivity(), fristY);
        float dpSecondX = DensityUtils.dip2px(getActivity(), secondX);
        float dpSecondY = DensityUtils.dip2px(getActivity(), secondY);
        float dpThreeX = DensityUtils.dip2px(getActivity(), threeX);
        float dpThreeY = DensityUtils.dip2px(getActivity(), threeY);


        PropertyValuesHolder tyHolder;
        PropertyValuesHolder txHolder;
        if (isExpand) {
            txHolder = PropertyValuesHolder.ofFloat("translationX", 0, dpFristX, dpSecondX, dpThreeX);

            tyHolder = PropertyValuesHolder.ofFloat("translationY", 0, dpFristY, dpSecondY, dpThreeY);

        } else {
            txHolder = PropertyValuesHolder.ofFloat("translationX", dpThreeX, dpSecondX, dpFristX, 0);

            tyHolder = PropertyValuesHolder.ofFloat("translationY", dpThreeY, dpSecondY, dpFristY, 0);

        }
        // 组合
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, txHolder, tyHolder);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // During the animation the button is visible and the cover view swallows touches,
                // blocking input until the animation ends.
                view.setVisibility(View.VISIBLE);
                searchCover.setVisibility(View.VISIBLE);
                searchCover.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a collapse hides the button afterwards; an expand leaves it in place.
                if (!isExpand) {
                    view.setVisibility(View.INVISIBLE);
                }
                searchCover.setVisibility(View.GONE);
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
     * Returns the top-most checked nodes: a checked node is kept if it is a floor node (type 0) or
     * if its parent is not fully checked. For example, a checked floor whose children are all
     * checked returns only the floor node.
     */
    private List<TreeNode> getCheckedNodes() {
        List<Node> checkNode = new ArrayList<>();
        List<Node> finalNodes = new ArrayList<>();
        List<Node> adapterData = adapter.getAllNodes();
        for (TreeNode node : (List<TreeNode>) (List) adapterData) {
            if (node.getCheckState() == 0) {
                ((List) checkNode).add(node);
            }
        }

        if (!checkNode.isEmpty()) {
            for (TreeNode node : (List<TreeNode>) (List) checkNode) {
                if (node.getListInfo().type == 0 || (node.getParent() != null
                        && node.getParent().getCheckState() != 0)) {
                    ((List) finalNodes).add(node);

                }
            }
        }
        return (List<TreeNode>) (List) finalNodes;
    }
}
