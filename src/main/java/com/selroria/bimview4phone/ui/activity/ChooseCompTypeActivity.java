/*
 * A component-type picker screen: CompTypeLauncher fetches the project's component-type nodes on
 * its own EventBus and then starts this activity, which flattens those nodes into a tree of
 * CompTypeBean rows and keeps a BimBind holding the floor, spec, class and subclass values for
 * each row. In most modes the user ticks any number of leaves, with check state pushed up to
 * parents and down to children, and the complete button forwards the chosen binds to another
 * screen, either as intent extras or through the shared BimCache. In mode 3 only one node may be
 * chosen, and it is checked against name rules. A project-type-dependent chain of background jobs
 * follows: an optional calculation-item query and dialog, then a quantity query, before the add or
 * edit consumption screen opens. Check state 0 means checked and 1 means unchecked throughout.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.events.GetComptypesEvent;
import com.selroria.bimview4phone.jobs.GetCompTypesJob;
import com.selroria.bimview4phone.jobs.GetConsumptionQuantityJob;
import com.selroria.bimview4phone.jobs.GetQdDimJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import app.cache.BimCache;
import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import router.Router;
import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import app.adapter3.SelectTreeAdapter;
import app.util2.DensityUtils;

public class ChooseCompTypeActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private ListView listView;
    private SelectTreeAdapter treeAdapter;
    private List<GetComptypesEvent.Node> compTypeNodes;
    /**
     * Flat rows handed to SelectTreeAdapter. They are either supplied ready-made by the caller or
     * built by buildCompTypeTree, so they must be filled before the adapter is constructed.
     */
    private List<CompTypeBean> compTypeBeans = new ArrayList<>();
    private List<CollaborationEntity.BimBind> selectedBinds = new ArrayList<>();
    /**
     * Keyed by the same int id given to each CompTypeBean. Clicks and the complete button rely on
     * a tree node's id matching that key to find its bind.
     */
    private SparseArray<CollaborationEntity.BimBind> bindsById = new SparseArray<>();
    /**
     * Running id counter shared by the recursive build. Ids are handed out in depth-first order
     * starting at 0.
     */
    private int nextNodeId = 0;
    private ProjInfo projInfo;
    /**
     * The most recently visited node of each level during the build. Because traversal is
     * depth-first, these hold the current ancestors of the node being processed.
     */
    private GetComptypesEvent.Node floorNode;
    private GetComptypesEvent.Node specNode;
    private GetComptypesEvent.Node compClassNode;
    private GetComptypesEvent.Node subClassNode;
    /**
     * Mode chosen by the caller. 3 means single selection for consumption, and 6 to 13 pick a
     * routed destination; any other value falls back to a plain intent.
     */
    private int selectType;
    /**
     * Only used in mode 3. It holds the single checked node, or null when nothing is checked.
     */
    private TreeNode selectedTreeNode;
    private String consumptionId;
    private ConsumptionEntity.QdDim selectedQdDim;
    /**
     * True opens AddConsumptionActivity and false opens ConsumptionEditActivity once the quantity
     * check passes.
     */
    private boolean addOrEdit;

    /**
     * Returning true opts this screen into event delivery, which the two onEventMainThread
     * handlers below depend on for job results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_choose_comptype);
        topBar = getViewById(R.id.topbar_choose_comptype);
        listView = getViewById(R.id.lv_comptype);
    }

    @Override
    protected void initView() {
        super.initView();

        initTopBar();
        Intent intent = getIntent();
        // Defaults to true, so a caller that omits the extra gets the add screen.
        addOrEdit = intent.getBooleanExtra("ConsumptionView.addOrEdit", true);
        compTypeNodes = (List<GetComptypesEvent.Node>) intent.getSerializableExtra("ChooseCompTypeActivity.compTypeNodes");
        selectType = getIntent().getIntExtra("select_type", 1);
        consumptionId = getIntent().getStringExtra("ChooseCompTypeActivity.consumptionId");
        // When ready-made beans are supplied, no tree is built from nodes, bindsById stays empty
        // and the complete button is hidden by passing -1. In that branch projInfo is never read
        // from the intent.
        if (intent.getSerializableExtra("CollaborationDetailActivity.comType") != null) {
            compTypeBeans = (List<CompTypeBean>) intent.getSerializableExtra("CollaborationDetailActivity.comType");
            topBar.setTitle("构件类型");
            topBar.setThirdBtnUI(-1);
        } else {
            topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
            projInfo = (ProjInfo) intent.getSerializableExtra("ChooseCompTypeActivity.projectInfoParam");
            // -1 marks the top-level rows as roots; the mode-3 check below relies on that same -1
            // parent id.
            buildCompTypeTree(compTypeNodes, -1);
        }

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // Mode 3 needs exactly one non-root node. Roots are floors, which carry no class
                // to look up a quantity for.
                if (selectType == 3) {
                    if (selectedTreeNode != null) {
                        if (selectedTreeNode.getParentId() == -1L) {
                            Toast.makeText(ChooseCompTypeActivity.this, "请选择需要关联的构件类型", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!isConsumptionSupported()) {
                                Toast.makeText(ChooseCompTypeActivity.this, "所选" + selectedTreeNode.getName() + "不支持添加消耗量，请重新选择", Toast.LENGTH_SHORT).show();

                                return;
                            }
                            // For projType 3 no calculation item is needed, so the quantity query
                            // runs directly and selectedQdDim stays null.
                            if (projInfo.projType == 3) {
                                queryConsumptionQuantity();
                            } else {
                                queryQdDim(bindsById.get((int)selectedTreeNode.getId()));
                            }
                        }
                    } else {
                        Toast.makeText(ChooseCompTypeActivity.this, "请至少选择一个构件小类", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The field list is reused across clicks, so stale picks from an earlier press
                    // must go.
                    selectedBinds.clear();
                    List<TreeNode> nodes = treeAdapter.getNodes();
                    for (TreeNode node : nodes) {
                        // Only checked leaves are collected. Checked parents count only through
                        // their leaves, which the down-propagation in the select listener keeps in
                        // step.
                        if (node.isLeaf() && node.getCheckState() == 0) {
                            // Safe narrowing because ids come from the int counter in
                            // buildCompTypeTree.
                            Integer nodeId = new Long(node.getId()).intValue();
                            CollaborationEntity.BimBind bind = bindsById.get(nodeId);
                            if (bind != null) {
                                // Stamps project identity onto the shared bind objects themselves,
                                // so later picks on this screen see these values too.
                                bind.ppid = projInfo.ppid;
                                bind.projType = projInfo.projType;
                                selectedBinds.add(bind);
                            }
                        }
                    }

                    if (selectedBinds.isEmpty()) {
                        Toast.makeText(ChooseCompTypeActivity.this, "请选择需要关联的构件类型", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // Modes 6 to 8 route with the cached binds. Modes 7 and 8 also add SINGLE_TOP
                    // so an existing instance of the target can be reused instead of recreated.
                    if (selectType == 6) {
                        cacheSelectedBinds(selectedBinds);
                        Router.getInstance().build("/Process/AddProcessActivity")
                                .withInt("relateType", 3)
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigation(ChooseCompTypeActivity.this);
                    } else if (selectType == 7) {
                        cacheSelectedBinds(selectedBinds);
                        Router.getInstance().build("/Process/ProcessDetailActivity")
                                .withInt("relateType", 3)
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .navigation(ChooseCompTypeActivity.this);
                    } else if (selectType == 8) {
                        cacheSelectedBinds(selectedBinds);
                        Router.getInstance().build("/LDN/LBWebDevActivity")
                                .withInt("relateType", 3)
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .navigation(ChooseCompTypeActivity.this);
                    } else if (selectType == 9) {
                        navigateTo("/Security/OnlineAddSecurityInspectActivity");
                    } else if (selectType == 10) {
                        navigateTo("/Security/SecurityInspectDetailActivity");
                    } else if (selectType == 11) {
                        navigateTo("/Security/AddReformProcessActivity");
                    } else if (selectType == 12) {
                        navigateTo("/Security/ReformFormDetailActivity");
                    } else if (selectType == 13) {
                        navigateTo("/Security/AddSecurityGradeActivity");
                    } else {
                        // Same extra and default as selectType. Mode 1 returns to cooperation
                        // creation and any other unmatched mode goes to document upload, with the
                        // binds passed directly as a Serializable list.
                        int select_type = getIntent().getIntExtra("select_type", 1);
                        Class clazz = (select_type == 1) ? CreateCooperationActivity.class : UpLoadDocActivity.class;
                        Intent intent = new Intent(ChooseCompTypeActivity.this, clazz);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type_key_on_new_intent", 1);
                        intent.putExtra("type_key", 3);
                        intent.putExtra("comptype", (Serializable) selectedBinds);
                        intent.putExtra("proj", projInfo);
                        startActivity(intent);
                    }
                }
            }
        });

        try {
            // The adapter receives compTypeBeans here, so the list must already be complete. If
            // construction throws, treeAdapter stays null and the setListener call below will
            // fail.
            treeAdapter = new SelectTreeAdapter<>(listView, ChooseCompTypeActivity.this, compTypeBeans, 0, 0, getIntent().getIntExtra("select_type", 1));
            treeAdapter.setOnTreeNodeClickListener(new TreeListAdapter.OnTreeNodeClickListener() {
                @Override
                public void onNodeClick(TreeNode node, int position, int poto) {
                    // This listener reacts only to leaves and does no downward propagation,
                    // because a leaf has no children.
                    if (node.isLeaf()) {
                        onTreeNodeClicked(node);
                    }
                }
            });
            listView.setAdapter(treeAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        treeAdapter.setListener(new SelectTreeAdapter.OnNodeSelectListener() {
            @Override
            public void onNodeClick(TreeNode node) {
                // Single selection: tapping the checked node clears it, and tapping another node
                // unchecks the previous one first. For example, with A checked, tapping B leaves
                // only B checked and selectedTreeNode set to B.
                if (selectType == 3) {
                    if (node.getCheckState() == 0) {
                        node.setCheckState(1);
                        selectedTreeNode = null;
                    } else {
                        if (selectedTreeNode != null) {
                            selectedTreeNode.setCheckState(1);
                        }
                        node.setCheckState(0);
                        selectedTreeNode = node;
                    }
                } else {
                    // Multi selection toggles the node, then recomputes ancestors and copies its
                    // new state to every descendant, so ticking a floor ticks every leaf beneath
                    // it.
                    if (node.getCheckState() == 0) {
                        node.setCheckState(1);
                    } else {
                        node.setCheckState(0);
                    }

                    updateParentCheckState(node);
                    updateChildrenCheckState(node);
                }

                treeAdapter.notifyDataSetChanged();
            }
        });
        treeAdapter.toggleNode(0);
    }

    /**
     * Caches the current field list rather than a parameter, so it must run after selectedBinds is
     * filled by the complete button.
     */
    private void navigateTo(String routepath) {
        cacheSelectedBinds(selectedBinds);
        Router.getInstance().build(routepath)
                .withInt("relateType", 3)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(ChooseCompTypeActivity.this);
    }

    /**
     * Copies only the listed fields into new BimBind objects and adds the project name, so later
     * edits to the screen's binds do not reach the cache.
     */
    private void cacheSelectedBinds(List<CollaborationEntity.BimBind> selectedBinds) {
        List<CollaborationEntity.BimBind> binds = new ArrayList<>();
        for (CollaborationEntity.BimBind selectedBind : selectedBinds) {
            CollaborationEntity.BimBind bind = new CollaborationEntity.BimBind();
            bind.ppid = selectedBind.ppid;
            bind.projName = projInfo.projName;
            bind.projType = selectedBind.projType;
            bind.floor = selectedBind.floor;
            bind.compClass = selectedBind.compClass;
            bind.subClass = selectedBind.subClass;
            bind.spec = selectedBind.spec;
            bind.handle = selectedBind.handle;
            bind.attrname = selectedBind.attrname;

            binds.add(bind);
        }

        // Replaces the global cache contents rather than appending, so only this screen's latest
        // selection remains for the routed screen to read.
        BimCache bimCache = BimCache.INSTANCE;
        bimCache.bimBinds.clear();
        bimCache.bimBinds.addAll(binds);
    }

    private void initTopBar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector,
                -1,
                -1,
                "选择构件类型",
                R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    // 递归生成构件类型树，并为每个节点记录对应的BimBind
    private void buildCompTypeTree(List<GetComptypesEvent.Node> nodeList, int parentNodeId) {
        // Leaf nodes recurse into here with a null or empty child list and return immediately.
        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }

        GetComptypesEvent.Node node;
        for (int i = 0; i < nodeList.size(); ++i) {
            node = nodeList.get(i);
            // Each level builds its bind by layering the stored ancestors' values on top of the
            // floor. Node types outside 0 to 3 still get a row but no bind, so clicks on them find
            // null.
            switch (node.type) {
                case 0:
                    floorNode = node;
                    CollaborationEntity.BimBind floorBind = new CollaborationEntity.BimBind();
                    floorBind.floor = floorNode.value;
                    bindsById.put(nextNodeId, floorBind);
                    break;

                // Requires that a type 0 node was visited earlier in the traversal, since
                // floorNode is read without a null check.
                case 1:
                    specNode = node;
                    CollaborationEntity.BimBind specBind = new CollaborationEntity.BimBind();
                    specBind.floor = floorNode.value;
                    applyNodeToBind(specNode, specBind);
                    bindsById.put(nextNodeId, specBind);
                    break;

                case 2:
                    compClassNode = node;
                    CollaborationEntity.BimBind compClassBind = new CollaborationEntity.BimBind();
                    compClassBind.floor = floorNode.value;
                    applyNodeToBind(specNode, compClassBind);
                    applyNodeToBind(compClassNode, compClassBind);
                    bindsById.put(nextNodeId, compClassBind);
                    break;

                case 3:
                    subClassNode = node;
                    CollaborationEntity.BimBind subClassBind = new CollaborationEntity.BimBind();
                    subClassBind.floor = floorNode.value;
                    applyNodeToBind(specNode, subClassBind);
                    applyNodeToBind(compClassNode, subClassBind);
                    applyNodeToBind(subClassNode, subClassBind);
                    bindsById.put(nextNodeId, subClassBind);
                    break;
            }
            // The bean takes the id before the counter is incremented; the trailing 1 is passed
            // unchanged to every row.
            CompTypeBean compType = new CompTypeBean(nextNodeId, parentNodeId, node.name, 1);
            compTypeBeans.add(compType);
            ++nextNodeId;

            List<GetComptypesEvent.Node> list = node.children;
            if (list != null && !list.isEmpty()) {
                // After the increment, nextNodeId - 1 is this node's own id, making it the parent
                // of its children. For example, floor F gets id 0 with parent -1, its spec S gets
                // id 1 with parent 0, and a class under S gets id 2 with parent 1.
                buildCompTypeTree(node.children, nextNodeId - 1);
            }
        }
    }

    /**
     * Writes node.value into the single bind field chosen by node.type. A null node, such as
     * specNode before any spec has been seen, leaves the bind unchanged.
     */
    private void applyNodeToBind(GetComptypesEvent.Node node, CollaborationEntity.BimBind bind) {
        if (node == null || bind == null) {
            return;
        }

        switch (node.type) {
            case 0:
                bind.floor = node.value;
                break;

            case 1:
                bind.spec = node.value;
                break;

            case 2:
                bind.compClass = node.value;
                break;

            case 3:
                bind.subClass = node.value;
                break;
        }
    }

    // 根据兄弟节点的勾选状态向上更新父节点
    private void updateParentCheckState(TreeNode node) {
        // Stops at roots (parent id -1). A parent is checked only if every sibling is checked;
        // with three children of which two are checked, the parent becomes 1.
        if (node.getParentId() != -1L) {
            if (node.getParent() != null) {
                int count = 0;
                for (TreeNode n : node.getParent().getChildren()) {
                    if (n.getCheckState() == 0) {
                        ++count;
                    }
                }

                if (count == node.getParent().getChildren().size()) {
                    node.getParent().setCheckState(0);
                } else {
                    node.getParent().setCheckState(1);
                }

                // Recurses on the parent once per sibling. Each call re-evaluates the grandparent
                // the same way, so the change climbs until a root is reached.
                for (TreeNode node1 : node.getParent().getChildren()) {
                    updateParentCheckState(node1.getParent());
                }
            }
        }
    }

    /**
     * Copies the node's current state to every descendant depth-first. This is why it must run
     * after the node itself has been toggled.
     */
    private void updateChildrenCheckState(TreeNode node) {
        if (!node.isLeaf() && node.getChildren() != null && !node.getChildren().isEmpty()) {
            for (TreeNode n : node.getChildren()) {
                n.setCheckState(node.getCheckState());
                updateChildrenCheckState(n);
            }

        }
    }

    /**
     * Same selection rules as the select listener but without downward propagation, since it is
     * reached only for leaves.
     */
    private void onTreeNodeClicked(TreeNode node) {
        if (selectType == 3) {
            if (node.getCheckState() == 0) {
                node.setCheckState(1);
                selectedTreeNode = null;
            } else {
                if (selectedTreeNode != null) {
                    selectedTreeNode.setCheckState(1);
                }
                node.setCheckState(0);
                selectedTreeNode = node;
            }
        } else {
            if (node.getCheckState() == 0) {
                node.setCheckState(1);
            } else {
                node.setCheckState(0);
            }

            updateParentCheckState(node);
        }

        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Does not open the screen directly. The launcher fetches the types first and starts the
     * activity only if the fetch succeeds.
     */
    public static void startWithOptions(LbBaseActivity activity, ProjInfo projInfo, int selectType, String consumptionId, boolean addOrEdit) {
        CompTypeLauncher helper = new CompTypeLauncher(activity, projInfo, selectType, consumptionId);
        helper.loadCompTypes(addOrEdit);
    }

    /**
     * Convenience form with no consumption id and add mode.
     */
    public static void start(LbBaseActivity activity, ProjInfo projInfo, int selectType) {
        startWithOptions(activity, projInfo, selectType, null,true);
    }

    // 查询清单定义项目
    private void queryQdDim(CollaborationEntity.BimBind bind) {
        // Sends the selected bind's floor, class and subclass; the spec is not part of this query.
        // The reply arrives in the GetQdDimResult handler.
        ConsumptionEntity.GetQdDimArg arg = new ConsumptionEntity.GetQdDimArg();
        arg.ppId = projInfo.ppid;
        arg.floor = bind.floor;
        arg.compClass = bind.compClass;
        arg.subCompClass = bind.subClass;

        startJobWithBusyIndicator(new GetQdDimJob(arg), "请稍候...");
    }

    /**
     * An empty list blocks consumption entry. A single item is chosen automatically and goes
     * straight to the quantity query, and more than one item asks the user to choose.
     */
    public void onEventMainThread(ConsumptionEntity.GetQdDimResult evt) {
        dismissBusyIndicator();
        if (evt.isSucc) {
            if (evt.qdDimList == null || evt.qdDimList.isEmpty()) {
                Toast.makeText(this, "所选构件小类无计算项目，不支持录入消耗量", Toast.LENGTH_SHORT).show();
            } else {
                if (evt.qdDimList.size() == 1) {
                    selectedQdDim = evt.qdDimList.get(0);
                    queryConsumptionQuantity();
                } else {
                    showQdDimDialog(evt.qdDimList);
                }
            }
        } else {
            // Errors already handled elsewhere are not toasted a second time.
            if (!evt.isExceptionHandled) {
                Toast.makeText(this, evt.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets the user choose one calculation item. selectedQdDim always holds the highlighted item,
     * so pressing OK without tapping uses the first.
     */
    private void showQdDimDialog(final List<ConsumptionEntity.QdDim> qdDimArrayList) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_qddim, null);
        ListView listView = view.findViewById(R.id.lv_qddim);

        // Marks the first item on the shared list objects, so the adapter shows it ticked from the
        // start.
        qdDimArrayList.get(0).isSelected = true;
        selectedQdDim = qdDimArrayList.get(0);

        final MultiTypeAdapter<ConsumptionEntity.QdDim> adapter =
                new MultiTypeAdapter<ConsumptionEntity.QdDim>(this, R.layout.listitem_qddim, qdDimArrayList) {
                    @Override
                    protected void convert(AdapterViewHolder helper, ConsumptionEntity.QdDim item) {
                        helper.setText(R.id.tv_qddim_name, item.formBak)
                                .setVisible(R.id.iv_qddim_check, item.isSelected);
                    }
                };
        listView.setAdapter(adapter);

        // Above three items the list gets a fixed 168dp height with 12dp side margins, so a long
        // list scrolls inside the dialog instead of stretching it.
        if (qdDimArrayList.size() > 3) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 168.0F));
            lp.setMargins(DensityUtils.dp2px(this, 12.0F), 0, DensityUtils.dp2px(this, 12.0F), 0);
            listView.setLayoutParams(lp);
        }

        new AlertDialog.Builder(this)
                .setTitle("请选择计算项目")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses whatever selectedQdDim holds when OK is pressed. Cancel does
                        // nothing, so no query is sent.
                        queryConsumptionQuantity();
                    }
                })
                .setNegativeButton("取消", null)
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clears every flag before setting the tapped one, keeping exactly one item
                // ticked.
                for (ConsumptionEntity.QdDim dim : qdDimArrayList) {
                    dim.isSelected = false;
                }
                qdDimArrayList.get(position).isSelected = true;
                adapter.notifyDataSetChanged();

                selectedQdDim = qdDimArrayList.get(position);
            }
        });
    }

    // 查询消耗量工程量
    private void queryConsumptionQuantity() {
        // Builds a one-element reference list from the selected node's bind, with spec sent as
        // prof. Relies on selectedTreeNode still being set when the job result or dialog returns.
        ConsumptionEntity.GetConsumptionQuantityArg arg = new ConsumptionEntity.GetConsumptionQuantityArg();
        CollaborationEntity.BimBind bind = bindsById.get((int)selectedTreeNode.getId());
        ConsumptionEntity.ConsumptionRefModel model = new ConsumptionEntity.ConsumptionRefModel();
        model.floor = bind.floor;
        model.prof = bind.spec;
        model.compclass = bind.compClass;
        model.subclass = bind.subClass;

        ArrayList<ConsumptionEntity.ConsumptionRefModel> modelArrayList = new ArrayList<>();
        modelArrayList.add(model);

        arg.ppId = projInfo.ppid;
        arg.relateType = 1;
        arg.consumptionRefModelList = modelArrayList;
        // Only projType 1 sends the calculation item. That path always arrives via queryQdDim,
        // which sets selectedQdDim first.
        if (projInfo.projType == 1) {
            arg.formBak = selectedQdDim.formBak;
            arg.projQdDimKey = selectedQdDim.projQdDimKey;
        }

        startJobWithBusyIndicator(new GetConsumptionQuantityJob(arg), "请稍候...");
    }


    // 获取消耗量工程量
    public void onEventMainThread(ConsumptionEntity.GetConsumptionQuantityResult evt) {
        // Only a strictly positive quantity continues. For zero, projType 3 gets its own message
        // and any other type gets the generic one.
        dismissBusyIndicator();
        if (evt.isSucc) {
            if (evt.number.doubleValue() > 0.0) {
                openConsumptionActivity();
            } else {
                String msg = "所选构件模型工程量为0，请重新选择";
                if (projInfo.projType == 3) {
                    msg = "所选构件模型未做净重计算，请重新选择";
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!evt.isExceptionHandled) {
                Toast.makeText(this, evt.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openConsumptionActivity() {
        Intent intent;
        // Both targets receive the same extras. FLAG_ACTIVITY_CLEAR_TOP lets an existing instance
        // of the target in the back stack be brought forward.
        if (addOrEdit) {
            intent = new Intent(this, AddConsumptionActivity.class);
        } else {
            intent = new Intent(this, ConsumptionEditActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the bind itself, carrying floor, spec, class and subclass. The qdDim extra is
        // null for projType 3.
        intent.putExtra("comptype", bindsById.get((int)selectedTreeNode.getId()));
        intent.putExtra("AddConsumptionActivity.relationType", 1);
        intent.putExtra("AddConsumptionActivity.qdDim", selectedQdDim);
        // The incoming id is forwarded under a different key than the one it arrived with.
        if (consumptionId != null) {
            intent.putExtra("ChooseCompTypeActivity.consumptionValue", consumptionId);
        }
        startActivity(intent);
    }

    /**
     * Rejects a fixed set of node names: five for projType 1 and three for projType 3. Every name
     * is allowed for any other project type.
     */
    private boolean isConsumptionSupported() {
        if (projInfo.projType == 1) {
            if (selectedTreeNode.getName().equals("轴网") || selectedTreeNode.getName().equals("施工段") ||
                    selectedTreeNode.getName().equals("地下室范围") || selectedTreeNode.getName().equals("净高检查分区") ||
                    selectedTreeNode.getName().equals("房间")) {
                return false;
            }
        } else if (projInfo.projType == 3) {
            if (selectedTreeNode.getName().equals("轴网") || selectedTreeNode.getName().equals("施工段") ||
                    selectedTreeNode.getName().equals("建筑面积")) {
                return false;
            }
        }

        return  true;
    }

    /**
     * Short-lived helper that fetches component types before opening the picker. It lives only as
     * long as its private bus registration and the running job keep it.
     */
    public static class CompTypeLauncher {
        private LbBaseActivity activity;
        private ProjInfo projInfo;
        private int selectType;
        private boolean addOrEdit;
        private String consumptionId;

        protected EventBus eventBus;

        public CompTypeLauncher(LbBaseActivity activity, ProjInfo projInfo, int selectType, String consumptionId) {
            this.activity = activity;
            this.projInfo = projInfo;
            this.selectType = selectType;
            this.consumptionId = consumptionId;

            // A private bus means the GetComptypesEvent from this job reaches only this launcher,
            // not other subscribers of the default bus.
            this.eventBus = EventBus.builder().build();
        }

        private void loadCompTypes(boolean addOrEdit) {
            this.addOrEdit = addOrEdit;
            // Registration must come before the job is queued, or a fast reply could be posted
            // with no subscriber.
            this.eventBus.register(this);
            GetComptypesEvent.CompConditionParam param = new GetComptypesEvent.CompConditionParam();
            param.projType = projInfo.projType;
            param.ppid = projInfo.ppid;
            GetCompTypesJob job = new GetCompTypesJob(param);
            job.setEventBus(this.eventBus);
            AppContext.getInstance().addJobInBackground(job);
            // Cancelling the busy indicator unregisters the launcher, so a reply arriving later is
            // dropped and the picker never opens.
            activity.showBusyIndicator("正在获取工程构件类型列表", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    eventBus.unregister(CompTypeLauncher.this);
                }
            });
        }

        public void onEventMainThread(GetComptypesEvent evt) {
            activity.dismissBusyIndicator();
            // Unregisters after the first reply, so each launcher opens at most one picker.
            eventBus.unregister(this);

            // The fetched nodes travel as a Serializable extra, and initView casts them back to a
            // node list.
            if (evt.isSucc) {
                Intent intent = new Intent(activity, ChooseCompTypeActivity.class);
                intent.putExtra("ChooseCompTypeActivity.compTypeNodes", (Serializable) evt.result);
                intent.putExtra("ChooseCompTypeActivity.projectInfoParam", projInfo);
                intent.putExtra("select_type", selectType);
                intent.putExtra("ConsumptionView.addOrEdit", addOrEdit);
                if (consumptionId != null) {
                    intent.putExtra("ChooseCompTypeActivity.consumptionId", consumptionId);
                }

                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, evt.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
