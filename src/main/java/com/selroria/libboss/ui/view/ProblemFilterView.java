/*
 * Holds a two-page filter panel: one page of attribute nodes and one page with a project tree. It
 * keeps three copies of the attribute nodes. editingNodes is changed by clicks, confirmedNodes is
 * replaced from editingNodes on Confirm, and defaultNodes is what Reset returns to. Tree choices
 * collect in pendingSelection as leaf nodes and are copied to selectedNodes on Confirm. On
 * Confirm, the listener gets a query built from editingNodes, the project ids parsed from
 * pendingSelection, and a change flag. resetFilter rolls both pages back to the last confirmed
 * state.
 */
package com.selroria.libboss.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProblemEntity;

import app.adapter2.ProblemFilterAdapter;
import app.adapter2.ProblemProjectTreeAdapter;
import core.AppContext;
import tree.OnNodeClickListener;
import tree.TreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 问题筛选视图类，负责管理问题筛选布局的显示、交互逻辑、数据处理等核心功能
 * 主要功能：
 * 1. 初始化筛选布局的UI组件（ViewPager、TabLayout、筛选列表、项目树、按钮等）
 * 2. 绑定按属性筛选的节点和项目树节点（按组织结构筛选）
 * 3. 处理筛选节点的选择状态同步、重置、确认操作
 * 4. 生成筛选查询条件（ProblemQueryCondition）并提供给外部监听器
 */
public class ProblemFilterView {
    private Context context; // 上下文对象（由外部创建ProblemFilterView时传入）
    private RelativeLayout parentLayout; // 父布局（由外部传入，筛选布局会添加到该布局中显示）

    /**
     * Only OVERVIEW changes behaviour in the constructor; ATTENTION and MINE leave the incoming
     * check states as they are.
     */
    private EnterType enterType; // 筛选入口类型（由外部传入，总览页入口会默认选中前4个问题状态节点）
    private LayoutInflater inflater; // 布局加载器（通过Context获取，用于加载筛选布局）
    private LinearLayout filterLayout; // 筛选布局根布局（由inflater加载layout_problem_filter生成）
    private ViewPager viewPager; // 筛选页翻页容器（用于切换"按属性"和"按组织结构"两个筛选页）
    private TabLayout tabLayout; // 筛选页签布局（与viewPager联动显示"按属性"和"按组织结构"标签）
    private Button resetButton; // 重置按钮（将筛选状态重置为默认值）
    private Button confirmButton; // 确认按钮（应用当前筛选条件）

    private RecyclerView filterRecyclerView; // 筛选项RecyclerView（代码中动态创建，用于显示按属性筛选的筛选项）
    private RecyclerView treeRecyclerView; // 项目树RecyclerView（代码中动态创建，用于显示按组织结构筛选的项目树）

    private List<View> pageViews = new ArrayList<>(); // 筛选页View列表（ViewPager适配器数据源）
    private List<String> pageTitles = new ArrayList<>(); // 筛选页标题列表（"按属性"和"按组织结构"，用于TabLayout标签显示）
    /**
     * Never written after the constructor, so it keeps the check states exactly as passed in,
     * without the OVERVIEW preselection.
     */
    private List<TreeNode> defaultNodes = new ArrayList<>(); // 默认筛选节点（由外部传入的nodeList复制而来，存储筛选初始状态）
    private List<TreeNode> confirmedNodes = new ArrayList<>(); // 确认后的筛选节点（初始复制自nodeList，用户点击确认后更新为editingNodes的状态）
    private List<TreeNode> editingNodes = new ArrayList<>(); // 编辑中的筛选节点（初始复制自nodeList，用户操作筛选项时实时修改）
    private List<TreeNode> projectNodes = new ArrayList<>(); // 项目树源数据节点（由构造方法或appendProjectNodes方法传入，用于构建项目树）
    /**
     * resetFilter copies these back into pendingSelection, so a cancelled edit returns to the last
     * confirmed project choice.
     */
    private Set<TreeNode> selectedNodes = new HashSet<>(); // 确认后选中的项目节点（用户确认筛选时，将pendingSelection的内容同步到该集合）
    private Set<TreeNode> pendingSelection = new HashSet<>(); // 待确认的项目选择（用户操作项目树时实时添加/移除，重置时清空）
    /**
     * Replaced as a side effect of collectPpids during Confirm; resetFilter reads it to decide
     * which tree nodes to recheck.
     */
    private List<Integer> selectedPpids = new ArrayList<>(); // 选中的项目id列表（用户确认筛选时从pendingSelection中解析得到）

    private ProblemFilterAdapter filterAdapter; // 筛选项适配器（处理筛选项的状态切换）
    private ProblemProjectTreeAdapter treeAdapter; // 项目树适配器（initTree方法中创建，处理项目树的复选框状态）

    private boolean treeInitialized; // 项目树是否已初始化（initTree方法执行完成后置为true）

    private OnFilterConfirmListener layoutCloseListener; // 筛选确认监听器（由外部通过setLayoutCloseListener方法设置）

    /**
     * 构造方法：初始化视图、数据、事件绑定
     *
     * @param context      上下文（由外部创建时传入）
     * @param parentLayout 父布局（筛选布局的父容器）
     * @param nodeList     初始筛选节点列表（包含"按属性"的筛选节点）
     * @param projectNodes 项目树源数据（包含"按组织结构"的项目数据）
     * @param enterType    筛选入口类型（控制默认选中状态）
     */
    public ProblemFilterView(Context context, RelativeLayout parentLayout, List<TreeNode> nodeList, List<TreeNode> projectNodes, EnterType enterType) {
        this.context = context; // 赋值上下文参数
        this.parentLayout = parentLayout; // 赋值父布局参数
        this.enterType = enterType; // 赋值入口类型参数
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取布局加载器
        // Each list gets its own copies, so ticking a node in editingNodes does not change the
        // confirmed or default state until syncCheckState copies it across.
        this.defaultNodes.addAll(copyNodes(nodeList)); // 复制节点列表到默认节点（备份初始状态）
        this.confirmedNodes.addAll(copyNodes(nodeList)); // 复制节点列表到确认节点（初始与默认一致）
        this.editingNodes.addAll(copyNodes(nodeList)); // 复制节点列表到编辑节点（用户操作的工作数据）
        // Preselection counts matching nodes in list order. If there are six nodes in group 703,
        // only the first four become checked. It runs separately on the confirmed and editing
        // copies but not on defaultNodes.
        if (enterType == EnterType.OVERVIEW) { // 若为总览页入口，默认选中前4个问题状态节点
            int overviewDefaultSelect = 0; // 计数器，记录已选中的问题状态节点数
            for (TreeNode node : confirmedNodes) { // 遍历确认节点，找到问题状态节点并默认选中
                if (overviewDefaultSelect < 4 && node.getParentId().equals(String.valueOf(703))) { // 节点分组为703（问题状态）且未超过4个
                    node.setChecked(true); // 标记为选中
                    overviewDefaultSelect++; // 计数器加1
                }
            }
            overviewDefaultSelect = 0; // 重置计数器，用于编辑节点
            for (TreeNode node : editingNodes) { // 遍历编辑节点，同步默认选中状态
                if (overviewDefaultSelect < 4 && node.getParentId().equals(String.valueOf(703))) {
                    node.setChecked(true);
                    overviewDefaultSelect++;
                }
            }
        }
        if (!projectNodes.isEmpty()) { // 若外部传入项目源数据，复制并保存
            // The copy is made before initViews, so initViews can build the tree at once; with an
            // empty list the tree waits for appendProjectNodes.
            this.projectNodes.addAll(copyNodesWithRoot(projectNodes, false)); // 复制时不添加根节点
        }
        initViews(); // 初始化UI组件
        bindListeners(); // 绑定事件监听
        // The panel is built synchronously by initViews, but it is attached to parentLayout in a
        // later task posted to the AppContext handler.
        AppContext.getHandler().post(new Runnable() { // 投递任务，将筛选布局添加到父容器
            @Override
            public void run() {
                ProblemFilterView.this.parentLayout.addView(filterLayout); // 将筛选布局添加到父布局
            }
        });
    }

    /**
     * 设置筛选确认监听器（外部通过此方法接收筛选条件）
     *
     * @param layoutCloseListener 筛选确认监听器（外部实现OnFilterConfirmListener接口）
     */
    public void setLayoutCloseListener(OnFilterConfirmListener layoutCloseListener) {
        this.layoutCloseListener = layoutCloseListener; // 赋值监听器（通知外部筛选条件）
    }

    /**
     * 接收项目源数据（外部通过此方法传入或追加项目树数据）
     *
     * @param projectList 项目源数据列表（外部传入，可为追加或初始传入）
     */
    public void appendProjectNodes(List<TreeNode> projectList) {
        if (projectList == null || projectList.isEmpty()) { // 空数据直接返回，避免无效处理
            return;
        }
        // New nodes are appended to the existing list, and initTree then builds a fresh adapter
        // over the whole list. This happens on every non-empty call.
        this.projectNodes.addAll(copyNodesWithRoot(projectList, false)); // 复制并添加到项目源数据列表
        initTree(); // 初始化项目树
    }

    /**
     * 判断项目树是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public boolean isTreeInitialized() {
        return treeInitialized; // 返回树初始化状态
    }

    /**
     * 在外部重置筛选（外部调用，将筛选恢复到上次确认的状态）
     */
    public void resetFilter() {
        syncCheckState(editingNodes, confirmedNodes); // 将确认节点的选中状态同步到编辑节点
        // filterAdapter is created in initViews during construction, so it is non-null here,
        // unlike treeAdapter.
        filterAdapter.notifyDataSetChanged(); // 刷新筛选列表
        pendingSelection.clear(); // 清空待确认项目选择
        pendingSelection.addAll(selectedNodes); // 将已确认的项目选择添加到待确认集合（恢复到上次确认的选中项目）
        if (treeAdapter != null) { // 项目树已初始化时，刷新树节点状态
            for (TreeNode node : projectNodes) { // 遍历项目源数据，重置复选框状态
                // selectedPpids中的选中，否则不选中
                treeAdapter.setNodeCheckState(node, selectedPpids.contains(parsePpid(node)) ? TreeNode.CheckState.CHECK_ALL : TreeNode.CheckState.CHECK_NONE); // 根据selectedPpids判断选中状态
            }
            treeAdapter.notifyDataSetChanged(); // 刷新项目树
        }
    }

    /**
     * 初始化筛选布局的所有组件（内部方法，仅在构造时调用一次）
     */
    private void initViews() {
        // Passing parentLayout with attachToRoot false lets the inflated root take layout params
        // from that parent without being added yet.
        filterLayout = (LinearLayout) inflater.inflate(R.layout.layout_problem_filter, parentLayout, false); // 加载筛选布局（不添加到父布局，后续手动添加）
        viewPager = (ViewPager) filterLayout.findViewById(R.id.vp_problem_filter); // 绑定ViewPager组件
        tabLayout = (TabLayout) filterLayout.findViewById(R.id.tab_problem_filter); // 绑定TabLayout组件
        resetButton = (Button) filterLayout.findViewById(R.id.btn_problem_filter_reset); // 绑定重置按钮
        confirmButton = (Button) filterLayout.findViewById(R.id.btn_problem_filter_confirm); // 绑定确认按钮
        filterRecyclerView = new RecyclerView(context); // 创建筛选项RecyclerView
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(context)); // 设置垂直线性布局
        // The adapter is given the editingNodes list itself, so syncCheckState on editingNodes
        // followed by notifyDataSetChanged is enough to redraw.
        filterAdapter = new ProblemFilterAdapter(filterRecyclerView, context, editingNodes); // 初始化筛选项适配器，传入编辑节点
        filterRecyclerView.setAdapter(filterAdapter); // 绑定适配器到RecyclerView
        treeRecyclerView = new RecyclerView(context); // 创建项目树RecyclerView
        treeRecyclerView.setLayoutManager(new LinearLayoutManager(context)); // 设置垂直线性布局

        if (!projectNodes.isEmpty()) { // 若项目源数据已存在，直接初始化项目树
            initTree(); // 构建项目树
        }

        // Page order must match pageTitles: index 0 is the attribute list and index 1 is the
        // project tree.
        pageViews.add(filterRecyclerView); // 添加筛选项RecyclerView到页数据源
        pageViews.add(treeRecyclerView); // 添加项目树RecyclerView到页数据源
        viewPager.setAdapter(new FilterPagerAdapter()); // 设置ViewPager适配器

        pageTitles.add("按属性"); // 第一个标签：按属性筛选
        pageTitles.add("按组织结构"); // 第二个标签：按组织结构筛选
        tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(0))); // 添加"按属性"标签
        tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(1))); // 添加"按组织结构"标签
        // setupWithViewPager takes tab text from FilterPagerAdapter.getPageTitle, which reads
        // pageTitles, so the titles must be filled before this call.
        tabLayout.setupWithViewPager(viewPager); // 关联TabLayout和ViewPager（标签与页联动）
    }

    /**
     * 绑定筛选布局的事件监听（重置按钮、确认按钮、筛选项点击）
     */
    private void bindListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() { // 重置按钮点击监听
            @Override
            public void onClick(View view) {
                // Only the editing copy is reset. The confirmed state and the listener are
                // unaffected until the user presses Confirm.
                syncCheckState(editingNodes, defaultNodes); // 将默认节点的选中状态同步到编辑节点（重置到初始筛选状态）
                filterAdapter.notifyDataSetChanged(); // 刷新筛选列表

                pendingSelection.clear(); // 清空待确认项目选择

                if (treeAdapter != null) { // 项目树已初始化时，重置复选框状态
                    for (TreeNode node : projectNodes) { // 遍历所有项目节点，设置为未选中
                        // Tree nodes are set directly instead of through
                        // treeAdapter.setNodeCheckState, and every node, including non-leaves,
                        // becomes CHECK_NONE.
                        node.setCheckState(TreeNode.CheckState.CHECK_NONE);
                    }
                    treeAdapter.notifyDataSetChanged(); // 刷新项目树
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() { // 确认按钮点击监听
            @Override
            public void onClick(View view) {
                if (layoutCloseListener != null) { // 若外部设置了筛选监听器
                    // 传递筛选条件（查询条件）、选中项目ID列表、筛选是否有变化
                    layoutCloseListener.onConfirm(buildQueryCondition(), collectPpids(), hasChanges());
                }
                // After this, resetFilter restores the state just confirmed instead of the earlier
                // one.
                syncCheckState(confirmedNodes, editingNodes); // 将编辑节点的选中状态同步到确认节点（生效编辑后的条件）
                selectedNodes.clear(); // 清空旧的确认项目选择
                selectedNodes.addAll(pendingSelection); // 将待确认项目选择同步到确认集合
            }
        });

        filterAdapter.setOnNodeClickListener(new OnNodeClickListener() { // 筛选项点击监听（切换筛选项选中状态）
            @Override
            public void onNodeClick(TreeNode node, int position) {
                // Only the clicked node's own flag flips; other nodes in the same group are
                // untouched, so several values per group can be selected.
                node.setChecked(!node.isChecked()); // 切换节点选中状态（反转当前状态）
                filterAdapter.notifyItemChanged(position); // 刷新当前点击的筛选项
            }
        });
    }

    /**
     * 初始化项目树（内部方法，用于展示按组织结构筛选的项目数据）
     */
    private void initTree() {
        // The adapter works directly on projectNodes, so later check-state changes made through it
        // or on the nodes show in resetFilter and the reset button.
        treeAdapter = new ProblemProjectTreeAdapter(treeRecyclerView, context, projectNodes, 1, -1, -1); // 初始化项目树适配器
        treeRecyclerView.setAdapter(treeAdapter); // 绑定适配器到项目树RecyclerView

        treeAdapter.setOnNodeClickListener(new OnNodeClickListener() { // 项目树节点点击监听（切换复选框状态）
            @Override
            public void onNodeClick(TreeNode node, int position) {
                // Row clicks only change leaves; parent rows are handled by the check listener
                // below.
                if (node.getChildren().isEmpty()) { // 仅处理叶子节点（无子节点）
                    // 切换节点复选框状态：全选↔全不选
                    if (node.getCheckState() == TreeNode.CheckState.CHECK_ALL) { // 当前是全选状态，切换为全不选
                        // Only full and empty states toggle. Any other state is left unchanged,
                        // and the pendingSelection update below then follows whatever state the
                        // node has.
                        treeAdapter.setNodeCheckState(node, TreeNode.CheckState.CHECK_NONE);
                    } else if (node.getCheckState() == TreeNode.CheckState.CHECK_NONE) { // 当前是全不选状态，切换为全选
                        treeAdapter.setNodeCheckState(node, TreeNode.CheckState.CHECK_ALL);
                    }

                    if (node.getCheckState() == TreeNode.CheckState.CHECK_ALL && !pendingSelection.contains(node)) { // 全选状态且未在待确认集合：添加
                        pendingSelection.add(node);
                    } else if (node.getCheckState() == TreeNode.CheckState.CHECK_NONE && pendingSelection.contains(node)) { // 全不选状态且在待确认集合：移除
                        pendingSelection.remove(node);
                    }
                }
            }
        });

        // This fires for checkbox changes on any node. It adds or removes every leaf below it, so
        // pendingSelection only ever holds leaves or nodes without children.
        treeAdapter.setNodeClickListener(new ProblemProjectTreeAdapter.OnNodeClickListener() { // 项目树节点勾选监听（批量选择/取消子节点）
            @Override
            public void onNodeClick(TreeNode node, int position) {
                if (node.getCheckState() == TreeNode.CheckState.CHECK_ALL) { // 当前节点全选：将所有子叶子节点添加到待确认集合
                    pendingSelection.addAll(collectLeafNodes(node));
                } else { // 否则：将所有子叶子节点从待确认集合移除
                    pendingSelection.removeAll(collectLeafNodes(node));
                }
            }
        });

        treeInitialized = true; // 标记项目树已初始化
    }

    /**
     * 收集节点的所有叶子节点（工具方法，用于批量处理子节点）
     *
     * @param node 父节点（起始节点）
     * @return 所有叶子节点的集合
     */
    private Set<TreeNode> collectLeafNodes(TreeNode node) {
        Set<TreeNode> leaf = new HashSet<TreeNode>(); // 用于存储叶子节点的集合
        if (!node.getChildren().isEmpty()) { // 有子节点：递归收集所有子叶子节点
            // The child list is cast because getChildren is used here as an untyped List.
            for (TreeNode child : (List<TreeNode>) node.getChildren()) {
                if (child.getChildren().isEmpty()) { // 子节点为叶子节点：直接添加
                    leaf.add(child);
                } else { // 子节点有子节点：递归收集
                    // Example: node A with a leaf B and a child C that holds leaf D yields {B, D};
                    // A and C are not included.
                    leaf.addAll(collectLeafNodes(child));
                }
            }
        } else { // 无子节点：父节点本身就是叶子节点
            // Called on a leaf, the result is a set holding only that node.
            leaf.add(node);
        }
        return leaf;
    }

    /**
     * 复制节点列表（新建节点并复制选中状态，避免修改原始数据）
     *
     * @param nodeList 原始节点列表
     * @return 复制后的节点列表
     */
    private List<TreeNode> copyNodes(List<TreeNode> nodeList) {
        List<TreeNode> copyList = new ArrayList<TreeNode>(); // 用于存储复制后的节点
        for (TreeNode node : nodeList) { // 遍历原始节点，创建新节点
            // Only id, parent id, name and the boolean check flag are copied; children and the
            // tree check state are not.
            TreeNode copy = new TreeNode(node.getId(), node.getParentId(), node.getName()); // 复制节点核心属性
            copy.setChecked(node.isChecked()); // 复制选中状态
            copyList.add(copy); // 添加到复制列表
        }
        return copyList;
    }

    /**
     * 复制节点列表（复制复选框状态，可选添加根节点）
     *
     * @param nodeList 原始节点列表
     * @param hasParent 是否添加根节点（false：不添加；true：添加根节点）
     * @return 复制后的节点列表
     */
    private List<TreeNode> copyNodesWithRoot(List<TreeNode> nodeList, boolean hasParent) {
        List<TreeNode> copyList = new ArrayList<TreeNode>(); // 用于存储复制后的节点
        for (TreeNode node : nodeList) { // 遍历原始节点，创建新节点
            TreeNode copy = new TreeNode(node.getId(), node.getParentId(), node.getName());
            // 复制复选框状态
            copy.setCheckState(node.getCheckState());
            copyList.add(copy); // 添加到复制列表
        }
        if (hasParent) {
            // The extra node goes to index 0 with empty id and name; both callers in this class
            // pass false.
            copyList.add(0, new TreeNode("", "parent_id", "")); // 添加根节点：父ID为parent_id
        }

        return copyList;
    }

    /**
     * 同步节点选中状态（将源节点的选中状态同步到目标节点）
     *
     * @param targetList 目标节点列表（需要同步状态的列表）
     * @param sourceList 源节点列表（状态来源列表）
     */
    private void syncCheckState(List<TreeNode> targetList, List<TreeNode> sourceList) {
        for (TreeNode source : sourceList) { // 遍历源节点
            for (TreeNode target : targetList) { // 遍历目标节点，匹配相同节点
                // 节点ID和分组一致：同步状态
                if (target.getId().equals(source.getId()) && target.getParentId().equals(source.getParentId())) {
                    target.setChecked(source.isChecked());
                }
            }
        }
    }

    /**
     * 解析项目id（从树节点ID中提取项目id，取"-"分隔的最后一段）
     *
     * @param node 树节点（项目树中的节点）
     * @return 项目id（非项目节点返回-1）
     */
    private Integer parsePpid(TreeNode node) {
        // The id is assumed to be a String; the cast fails for other id types.
        String id = (String) node.getId(); // 获取节点原始ID（字符串格式）
        if (id.contains("-")) { // 包含分隔符，解析项目id
            String[] arr = id.split("-");
            // 节点类型为3（项目节点）：取最后一位为节点ID
            if (Integer.parseInt(arr[0]) == 3) {
                // Example: "3-12-45" splits into ["3","12","45"]; the first part is 3, so the
                // result is 45. "2-7" and ids without a dash give -1. A non-numeric first or last
                // part throws NumberFormatException.
                return Integer.parseInt(arr[arr.length - 1]);
            }
        }
        return -1;
    }

    /**
     * 构造筛选查询条件（从编辑节点中提取筛选参数）
     *
     * @return 筛选查询条件实体（包含关联类型、项目类型、状态、关注标识）
     */
    private ProblemEntity.ProblemQueryCondition buildQueryCondition() {
        ProblemEntity.ProblemQueryCondition queryCondition = new ProblemEntity.ProblemQueryCondition(); // 创建查询条件实体
        List<Integer> correlationList = new ArrayList<>(); // 关联类型列表
        List<Integer> projTypeList = new ArrayList<>(); // 项目类型列表
        List<Integer> statusList = new ArrayList<>(); // 状态列表
        boolean followId = false; // 关注标识（默认false）

        for (TreeNode node : editingNodes) { // 遍历编辑节点，提取筛选参数
            if (node.isChecked()) { // 节点被选中
                // Group ids are compared as text against the numbers formatted as strings, and
                // each checked node's id must parse as an int.
                if (node.getParentId().equals(String.valueOf(704))) { // 节点分组为704：关联类型
                    correlationList.add(Integer.parseInt((String) node.getId()));
                } else if (node.getParentId().equals(String.valueOf(702))) { // 节点分组为702：项目类型
                    projTypeList.add(Integer.parseInt((String) node.getId()));
                } else if (node.getParentId().equals(String.valueOf(703))) { // 节点分组为703：问题状态
                    statusList.add(Integer.parseInt((String) node.getId()));
                } else if (node.getId().equals("follow_id")) { // 节点ID为follow_id：关注标识
                    followId = node.isChecked();
                }
            }
        }

        queryCondition.correlationList = correlationList;
        queryCondition.projTypeList = projTypeList;
        queryCondition.statusList = statusList;
        queryCondition.follow = followId;

        return queryCondition;
    }

    /**
     * 提取选中项目的项目ID（从待确认项目选择中提取项目id，用于传递给外部）
     *
     * @return 项目id列表
     */
    private List<Integer> collectPpids() {
        List<Integer> ppids = new ArrayList<Integer>();
        // pendingSelection is a HashSet, so the order of the returned ids is not fixed. Two nodes
        // whose ids end in the same number both add that number.
        for (TreeNode node : pendingSelection) { // 遍历待确认的项目选择
            int ppid = parsePpid(node); // 解析项目id
            if (ppid != -1) { // 解析成功：添加到列表
                ppids.add(ppid);
            }
        }
        selectedPpids = ppids;
        return ppids;
    }

    /**
     * 判断筛选是否有变化（对比默认节点和编辑节点的选中状态，以及是否选择了项目）
     *
     * @return true：有变化；false：无变化
     */
    private boolean hasChanges() {
        for (TreeNode defaultNode : defaultNodes) { // 遍历默认节点
            for (TreeNode editNode : editingNodes) { // 遍历编辑节点，对比选中状态
                // The comparison is with defaultNodes, not confirmedNodes. In OVERVIEW mode the
                // preselected status nodes already differ, so true is returned even without user
                // edits.
                if (defaultNode.getParentId().equals(editNode.getParentId()) && defaultNode.getId().equals(editNode.getId())) {
                    if (defaultNode.isChecked() != editNode.isChecked()) { // 状态不一致：有变化
                        return true;
                    }
                }
            }
        }
        // If no attribute differs, any pending project choice still counts as a change.
        return !pendingSelection.isEmpty();
    }

    /**
     * 筛选确认监听器（外部实现此接口，接收筛选条件）
     */
    public interface OnFilterConfirmListener {
        /**
         * 确认筛选时的回调
         *
         * @param queryCondition 筛选查询条件（包含关联类型、项目类型、状态、关注标识）
         * @param ppids          选中的项目id列表
         * @param hasChanges     筛选是否有变化
         */
        void onConfirm(ProblemEntity.ProblemQueryCondition queryCondition, List<Integer> ppids, boolean hasChanges);
    }

    /**
     * 筛选入口类型枚举（区分不同入口的默认选中状态）
     * OVERVIEW：总览页入口（默认选中前4个问题状态节点）
     */
    public enum EnterType {
        /**
         * Only OVERVIEW is checked in this class; the other constants behave the same here.
         */
        ATTENTION,
        OVERVIEW,
        MINE
    }

    /**
     * 筛选页适配器（内部类，用于ViewPager加载筛选页）
     */
    private class FilterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size(); // 页数量为pageViews的大小
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same two RecyclerViews are reused for the ViewPager's whole life. Removing one
            // in destroyItem lets it be added again here without a "view already has a parent"
            // error.
            View pageView = pageViews.get(position); // 获取指定位置的页View
            container.addView(pageView); // 将页View添加到ViewPager容器
            return pageView; // 返回页View
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position)); // 移除指定位置的页View
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity is enough because instantiateItem returns the page view itself as the key.
            return view == o; // 判断页View和缓存对象是否一致
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position); // 返回指定位置的标签标题
        }
    }
}
