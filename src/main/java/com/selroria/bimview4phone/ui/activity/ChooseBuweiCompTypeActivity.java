/*
 * Lets the user pick component types from a tree whose levels 0 to 3 feed a bind's floor, spec,
 * compClass and subClass, in one of two modes chosen by the intent extras. With a project, a
 * pull-down starts GetBuweiTreeJob, and onEventMainThread flattens the returned tree into
 * CompTreeItem rows that carry parent ids and shows them multi-select. Checking a node pushes its
 * state down to its subtree and recomputes every ancestor. The complete button gathers each
 * checked leaf into a BimBind by walking its parents, then dispatches the list by selectType,
 * either through BimCache plus a router path or as intent extras. With a list of existing binds
 * instead, the tree is built from their tree paths alone and pulling is disabled.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.bimview4phone.jobs.GetBuweiTreeJob;
import com.selroria.bimview4phone.ui.fragment.BuweiCompFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.CompListInfo;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.multilevel.treelist.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter3.CompTreeAdapter;
import app.cache.BimCache;
import router.Router;
import app.tree.TreeNode;
import util.CollectionUtils;

/**
 * 选止部位: 构件类型
 */
public class ChooseBuweiCompTypeActivity extends MyLubanBaseActivity implements PullToRefreshBase.OnRetryListener {

    private PullToRefreshListView pullListView;
    private CompTreeAdapter adapter;
    private ProjInfo projInfo;
    /**
     * Decides where the complete button sends the result: 6 to 13 go through router paths, 1 opens
     * CreateCooperationActivity, and any other value opens UpLoadDocActivity.
     */
    private int selectType;
    private ArrayList<CollaborationEntity.BimBind> bimBinds;
    private List<BuweiCompFragment.CompTreeItem> beanList = null;
    /**
     * Id counter shared by buildCompTree and buildPathTree. It is incremented before each use, so
     * ids start at 1 and 0 can stand for a top-level row's parent id.
     */
    private int nodeCounter = 0;
    /**
     * Maps a semicolon-joined path prefix to the id of the row made for it, so binds that share a
     * prefix reuse one node.
     */
    private Map<String, Integer> pathIndexMap = new HashMap<>();

    public static void startWithProject(Activity activity, ProjInfo projInfo, int selectType) {
        Intent intent = new Intent(activity, ChooseBuweiCompTypeActivity.class);
        intent.putExtra("ChooseBuweiCompTypeActivity.projInfo", projInfo);
        intent.putExtra("ChooseBuweiCompTypeActivity.selectType", selectType);
        activity.startActivity(intent);
    }

    /**
     * Refuses an empty bind list with a toast instead of starting the screen, because bindView
     * would otherwise find all three extras absent and finish at once.
     */
    public static void startWithBinds(Activity activity, ArrayList<CollaborationEntity.BimBind> bimBinds) {
        if (CollectionUtils.isEmpty(bimBinds)) {
            Toast.makeText(activity, "数据异常！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ChooseBuweiCompTypeActivity.class);
        intent.putExtra("ChooseBuweiCompTypeActivity.bimBinds", bimBinds);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_buwei_comp_type);
        projInfo = (ProjInfo) getIntent().getSerializableExtra("ChooseBuweiCompTypeActivity.projInfo");
        selectType = getIntent().getIntExtra("ChooseBuweiCompTypeActivity.selectType", 0);
        bimBinds = (ArrayList<CollaborationEntity.BimBind>) getIntent().getSerializableExtra("ChooseBuweiCompTypeActivity.bimBinds");

        // With no project, a selectType of 0 and no binds, neither mode can work, so the screen
        // closes before looking up the list view.
        if (projInfo == null && selectType == 0 && CollectionUtils.isEmpty(bimBinds)) {
            Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pullListView = (PullToRefreshListView) findViewById(R.id.plv_buwei_comp_type);
    }

    @Override
    protected void initView() {
        super.initView();

        initTopBar();
        setupList();
    }

    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar_buwei_comp_type);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2);
        // Without projInfo only the back button is active; with it the complete button is shown.
        if (projInfo == null) {
            topBar.setTitle("构件类型");
            topBar.setThirdBtnUI(-1);
        } else {
            topBar.setTitle("选择构件类型");
            topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
        }

        topBar.setOnFirstBtnClickListener(this::finish);
        topBar.setOnThirdBtnClickListener(() -> {
            // Reads the adapter's own nodes rather than a separate selection, so the result
            // reflects the check states set through applyNodeState.
            List<Node> nodes = adapter.getAllNodes();

            if (CollectionUtils.isEmpty(nodes)) {
                showToast("请选择需要关联的构件类型");
                return;
            }

            List<CollaborationEntity.BimBind> bimBinds = new ArrayList<>();
            for (TreeNode node : (List<TreeNode>) (List) nodes) {
                // only checked leaf nodes are bound
                if (CollectionUtils.isEmpty(node.getChildren()) && node.getCheckState() == 0) {

                    // fillBimBind fills the bind from this leaf and every ancestor, so each bind
                    // describes a whole root-to-leaf path.
                    CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                    fillBimBind(node, bimBind);

                    // Requires projInfo, which exists in project mode, where this button is shown.
                    bimBind.ppid = projInfo.ppid;
                    bimBind.projType = projInfo.projType;
                    bimBinds.add(bimBind);
                }
            }

            if (CollectionUtils.isEmpty(bimBinds)) {
                showToast("请选择需要关联的构件类型");
                return;
            }

            // Values 6, 7 and 8 cache the binds in BimCache and route with relateType 3 and
            // clear-top. 7 and 8 also add single-top, so an existing target instance at the top is
            // reused.
            if (selectType == 6) {
                cacheBinds(bimBinds);
                Router.getInstance()
                        .build("/Process/AddProcessActivity")
                        .withInt("relateType", 3)
                        .withFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation( this);
                return;
            }
            if (selectType == 7) {
                cacheBinds(bimBinds);
                Router.getInstance()
                        .build("/Process/ProcessDetailActivity")
                        .withInt("relateType", 3)
                        .withFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation( this);
                return;
            }
             if (selectType == 8) {
                cacheBinds(bimBinds);
                Router.getInstance()
                        .build("/LDN/LBWebDevActivity")
                        .withInt("relateType", 3)
                        .withFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation( this);
                return;
            }
             // Values 9 to 13 do the same through navigateWithBinds, which routes with clear-top
             // only.
             if (selectType == 9) {
                navigateWithBinds(bimBinds, "/Security/OnlineAddSecurityInspectActivity");
                return;
            }
             if (selectType == 10 ) {
                navigateWithBinds(bimBinds, "/Security/SecurityInspectDetailActivity");
                return;
            }
             if (selectType == 11){
                navigateWithBinds(bimBinds, "/Security/AddReformProcessActivity");
            return;
            }
             if (selectType == 12){
                navigateWithBinds(bimBinds, "/Security/ReformFormDetailActivity");
            return;
            }
             if (selectType == 13){
                navigateWithBinds(bimBinds, "/Security/AddSecurityGradeActivity");
            return;
            }
            // Any remaining selectType falls through to a plain intent: 1 opens
            // CreateCooperationActivity and every other value opens UpLoadDocActivity. Here the
            // binds travel as a Serializable extra instead of through the cache.
            Intent intent = new Intent(this, selectType == 1 ? CreateCooperationActivity.class : UpLoadDocActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type_key_on_new_intent", 1);
            intent.putExtra("type_key", 3);
            intent.putExtra("comptype", (Serializable) bimBinds);
            intent.putExtra("proj", projInfo);
            startActivity(intent);
        });
    }

    /**
     * In project mode the list triggers its own refresh once its header is ready, and each
     * pull-down starts a new fetch. In bind mode the tree is built at once from the passed binds,
     * selection is single, and pulling is off.
     */
    private void setupList() {
        beanList = new ArrayList<>();

        if (CollectionUtils.isEmpty(bimBinds)) {
            pullListView.setHeaderInitCompleteListener(() -> ChooseBuweiCompTypeActivity.this.refreshList());

            try {
                adapter = new CompTreeAdapter<>(pullListView.getRefreshableView(), this, beanList, 0, 1);
                adapter.setMultiSelect(true);
                adapter.setDefaultExpand(true);
                pullListView.setAdapter(adapter);
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The list stays disabled while a request runs; onEventMainThread
                        // re-enables it when the result arrives.
                        pullListView.getRefreshableView().setEnabled(false);
                        requestBuweiTree();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });


                // A tap only toggles leaves, while the check listener toggles any node together
                // with its subtree.
                adapter.setOnTreeNodeClickListener((node, position, poto) -> onNodeTap(node, position, poto));
                adapter.setOnCheckListener(node -> toggleNode(node));
            } catch (IllegalAccessException e) {
            }
        } else {

            try {
                // beanList is filled before the adapter is created from it. Unlike project mode,
                // no addData call follows.
                buildPathTree(bimBinds);
                adapter = new CompTreeAdapter<>(pullListView.getRefreshableView(), this, beanList, 0, 1);
                adapter.setMultiSelect(false);
                adapter.setDefaultExpand(true);
                pullListView.setAdapter(adapter);
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

                adapter.setOnTreeNodeClickListener((node, position, poto) -> onNodeClick(node, position, poto));
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Copies each bind into a new object, adding projName from projInfo, then replaces the
     * contents of the shared BimCache list with the copies. projInfo must therefore be non-null.
     */
    private void cacheBinds(List<CollaborationEntity.BimBind> coBinds) {
        List<CollaborationEntity.BimBind> bimBinds = new ArrayList<>();
        for (CollaborationEntity.BimBind coBind : coBinds) {
            CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
            bimBind.ppid = coBind.ppid;
            bimBind.projName = projInfo.projName;
            bimBind.projType = coBind.projType;
            bimBind.floor = coBind.floor;
            bimBind.compClass = coBind.compClass;
            bimBind.subClass = coBind.subClass;
            bimBind.spec = coBind.spec;
            bimBind.handle = coBind.handle;
            bimBind.attrname = coBind.attrname;
            bimBind.treePaths = coBind.treePaths;
            bimBinds.add(bimBind);
        }
        BimCache.INSTANCE.bimBinds.clear();
        BimCache.INSTANCE.bimBinds.addAll(bimBinds);
    }

    private void navigateWithBinds(List<CollaborationEntity.BimBind> bimBinds, String routePath) {
        cacheBinds(bimBinds);
        Router.getInstance()
                .build(routePath)
                .withInt("relateType", 3)
                .withFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation( this);
    }


    /**
     * In bind mode, taps on rows that have children change nothing here; only a leaf flips its
     * check state.
     */
    private void onNodeClick(TreeNode node, int position, int poto) {
        if (CollectionUtils.isEmpty(node.getChildren())) {
            toggleNode(node);
        }
    }

    /**
     * The project-mode tap handler applies the same leaf-only rule, leaving parent rows to the
     * check listener.
     */
    private void onNodeTap(TreeNode node, int position, int poto) {
        if (CollectionUtils.isEmpty(node.getChildren())) {
            toggleNode(node);
        }
    }

    private void refreshList() {
        pullListView.setRefreshing();
    }

    private void requestBuweiTree() {
        // Reads projInfo.ppid, so it is only reachable in project mode, where the pull-down
        // listener is installed.
        startJob(new GetBuweiTreeJob(projInfo.ppid));
    }

    /**
     * Maps the four known rel labels to levels 0 to 3, matching the cases in fillBimBind. Any
     * other label gives -1, which fillBimBind skips, so such a node only contributes its name to
     * treePaths.
     */
    private int relToLevel(String rel) {
        switch (rel) {
            case "楼层":
                return 0;

            case "专业":
                return 1;

            case "大类":
                return 2;

            case "小类":
                return 3;

            default:
                return -1;
        }
    }

    /**
     * Flattens the tree depth-first: each node takes the next counter value as its id and its
     * caller's id as its parent, while path holds the names from the top-level node down. Starting
     * from counter 0, a top node A holding B gives A id 1, parent 0, path [A], then B id 2, parent
     * 1, path [A, B]. B is removed from path before A's next sibling.
     */
    private void buildCompTree(List<CompSearchEvent.BuweiTreeNode> res, int pId, List<BuweiCompFragment.CompTreeItem> beanList, List<String> path) {
        if (CollectionUtils.isEmpty(res)) {
            return;
        }

        for (int i = 0; i < res.size(); i++) {
            nodeCounter++;
            CompSearchEvent.BuweiTreeNode node = res.get(i);
            CompListInfo info = new CompListInfo();
            info.type = relToLevel(node.rel);
            info.rawName = node.name;
            // Each top-level node starts from an empty path.
            if (pId == 0) {
                path.clear();
            }
            path.add(node.name);
            info.path.addAll(path);

            // floor is always the first path element, the top-level name, whatever level this node
            // has.
            info.floor = info.path.get(0);
            info.floorRaw = info.floor;
            BuweiCompFragment.CompTreeItem item;
            beanList.add(item = new BuweiCompFragment.CompTreeItem(nodeCounter, pId, node.name, 1, info));
            buildCompTree(node.treeNodeList, nodeCounter, beanList, path);
            path.remove(path.size() - 1);
        }
    }

    /**
     * Adds one row per distinct prefix of each bind's treePaths, skipping null binds and binds
     * without paths. For example, binds [F, S] and [F, T] give prefixes F, F;S and F;T with ids 1,
     * 2 and 3, and S and T both sit under parent 1.
     */
    private void buildPathTree(List<CollaborationEntity.BimBind> bimBinds) {
        for (CollaborationEntity.BimBind bimBind : bimBinds) {
            if (bimBind == null || CollectionUtils.isEmpty(bimBind.treePaths)) {
                continue;
            }
            for (int i = 0; i < bimBind.treePaths.size(); i++) {
                String path = joinPathUpTo(bimBind.treePaths, i);
                if (!pathIndexMap.containsKey(path)) {
                    nodeCounter++;
                    if (i == 0) {
                        beanList.add(new BuweiCompFragment.CompTreeItem(nodeCounter, 0L, path, 1, null));
                    } else {
                        // The shorter prefix was registered earlier in this loop or by an earlier
                        // bind, so the lookup finds the parent's id.
                        Integer id = pathIndexMap.get(joinPathUpTo(bimBind.treePaths, i - 1));
                        beanList.add(new BuweiCompFragment.CompTreeItem(nodeCounter, id.intValue(), bimBind.treePaths.get(i), 1, null));
                    }
                    pathIndexMap.put(path, nodeCounter);
                }
            }
        }
    }

    /**
     * Joins elements 0 through position with semicolons, so [F, S, C] at position 1 gives F;S. An
     * empty list or an out-of-range position gives an empty string.
     */
    private String joinPathUpTo(List<String> treePaths, int position) {
        if (CollectionUtils.isEmpty(treePaths) || position < 0 || position > treePaths.size() - 1) {
            return "";
        }

        StringBuilder path = new StringBuilder();
        for (int i = 0; i <= position; i++) {
            path.append(treePaths.get(i));
            if (i != position) {
                path.append(";");
            }
        }
        return path.toString();
    }

    /**
     * Stops the refresh indicator and re-enables the list first, so both also happen on failure.
     * On success, beanList is rebuilt from the children of the first returned tree and handed to
     * the adapter, and a lone top-level child is expanded.
     */
    public void onEventMainThread(final CompSearchEvent.GetBuweiTreeResult result) {

        pullListView.onRefreshComplete();
        pullListView.getRefreshableView().setEnabled(true);

        if (result.isSucc && !CollectionUtils.isEmpty(result.buweiTreeList)
                && !CollectionUtils.isEmpty(result.buweiTreeList.get(0).treeNodeList)) {
            pullListView.clearErrorMsg();
            beanList.clear();
            buildCompTree(result.buweiTreeList.get(0).treeNodeList, 0, beanList, new ArrayList<String>());
            adapter.addData(-1, beanList);

            if (result.buweiTreeList.get(0).treeNodeList.size() == 1) {
                adapter.expandOrCollapse(0);
            }

            if (beanList.isEmpty()) {
                pullListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相关信息", null);
            }
        } else if (!result.isExceptionHandled) {
            if (beanList.isEmpty()) {
                pullListView.setErrorMsg(R.drawable.hint_net_error, result.getErrMsg(), this);
            } else {
                showToast(result.getErrMsg());
            }
        }
    }

    @Override
    public void onNetRetry() {
        // Restarting the refresh fires onPullDownToRefresh, which fetches the tree again.
        pullListView.setRefreshing();
    }

    // check states: 0 checked, 1 unchecked, 3 partly checked
    private void toggleNode(TreeNode node) {
        // Unchecked or partly checked nodes become checked; checked nodes become unchecked.
        applyNodeState(node, (node.getCheckState() == 1 || node.getCheckState() == 3) ? 0 : 1);
    }

    /**
     * Sets the node and its whole subtree to the new state, recomputes each ancestor bottom-up
     * from its children, then redraws the list once.
     */
    protected void applyNodeState(TreeNode node, int state) {
        node.setCheckState(state);

        applyToChildren(node, state);

        if (node.getParent() != null) {
            updateAncestors(node.getParent());
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Both branches set the node's own state; the branch only decides whether to recurse into
     * children.
     */
    public void applyToChildren(TreeNode node, int state) {
        if (!node.isLeaf()) {
            node.setCheckState(state);
            for (TreeNode child : (List<TreeNode>) node.getChildren()) {
                applyToChildren(child, state);
            }
        } else {
            node.setCheckState(state);
        }
    }

    private void updateAncestors(TreeNode parent) {
        parent.setCheckState(computeParentState(parent));
        if (parent.getParent() != null) {
            updateAncestors(parent.getParent());
        }
    }

    /**
     * A parent is unchecked when no child is checked, checked when all are, and partly checked
     * otherwise or whenever any child is partly checked. For example, children in states 0, 0, 3
     * give checkCount 2 of 3 plus a partly checked child, so the result is 3. A parent with no
     * children reads as unchecked.
     */
    private int computeParentState(TreeNode parent) {
        int checkCount = 0;
        List<TreeNode> childrens = parent.getChildren();
        int childrenSize = childrens.size();
        boolean isParentGray = false;
        int childrenChecked;

        for (TreeNode children : childrens) {
            if (children.getCheckState() == 0) {
                checkCount++;
            } else if (children.getCheckState() == 3) {
                isParentGray = true;
            }
        }

        if (checkCount == 0) {
            childrenChecked = 1;
        } else if (checkCount == childrenSize) {
            childrenChecked = 0;
        } else {
            childrenChecked = 3;
        }

        if (isParentGray) {
            childrenChecked = 3;
        }
        return childrenChecked;
    }


    /**
     * Climbs from the node to the root, setting the field for each node's level and inserting its
     * name at the front of treePaths, so the list ends in root-to-leaf order. A leaf at level 3
     * under F, S and C yields floor F, spec S, compClass C, subClass set to the leaf name, and
     * treePaths [F, S, C, leaf].
     */
    private void fillBimBind(TreeNode node, CollaborationEntity.BimBind bimBind) {
        switch (node.getListInfo().type) {
            case 0:
                bimBind.floor = node.getName();
                break;
            case 1:
                bimBind.spec = node.getName();
                break;
            case 2:
                bimBind.compClass = node.getName();
                break;
            case 3:
                bimBind.subClass = node.getName();
                break;
        }

        if (bimBind.treePaths == null) {
            bimBind.treePaths = new ArrayList<>();
        }
        bimBind.treePaths.add(0, node.getName());

        if (node.getParent() != null) {
            fillBimBind(node.getParent(), bimBind);
        }
    }
}
