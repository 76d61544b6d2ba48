/*
 * Lets the user choose which tree items of the graph surface are visible and whether its axis is
 * drawn, then confirm or cancel that choice. A synthetic root is followed in allNodes by items
 * fetched recursively from the surface view. initialNodes and currentNodes are independent copies
 * of allNodes, and the list adapter edits currentNodes. Confirming copies currentNodes' states
 * into initialNodes, pushes visibility and the axis flag to the surface view and reports to the
 * listener whether anything is filtered out. Cancelling, or calling refresh, copies initialNodes
 * back into currentNodes.
 */
package app.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphSurfaceView;
import com.multilevel.treelist.Node;

import java.util.ArrayList;
import java.util.List;

import app.adapter3.CheckTreeAdapter2;
import core.AppContext;
import tree.OnNodeClickListener;
import tree.TreeNode;

/**
 * Overlay panel with a check tree built from the surface view's tree items, plus an axis checkbox.
 * allNodes is loaded at construction and again when a tree type is set, initialNodes holds the
 * last confirmed check states, and currentNodes holds the edited states shown in the list.
 */
public class GraphShowControl {

    private RelativeLayout parentLayout;

    private LinearLayout rootLayout;
    private CheckBox axisCheckBox;
    public CheckBox getAxisCheckBox() {
        return axisCheckBox;
    }
    private RecyclerView recyclerView;
    private CheckTreeAdapter2 adapter;

    private GraphSurfaceView surfaceView;
    private int projType;

    private List<TreeNode> allNodes = new ArrayList<>();
    private List<TreeNode> initialNodes = new ArrayList<>();
    private List<TreeNode> currentNodes = new ArrayList<>();

    private Button yesButton, noButton;
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * Must be set before initViews runs. When true, the axis controls are hidden and the axis
     * state stops counting toward the filter result.
     */
    private boolean nodeModel = false;
    /**
     * When non-null, it takes precedence over nodeModel and projType in loadTreeItems.
     */
    private Integer treeType = null;
    /**
     * The type sent with the most recent WT_GetTreeItem call; the confirm button uses it to show
     * or hide the whole tree in one call.
     */
    private int loadedNodeType;

    private FilterListener filterListener;

    /**
     * isFilter is true when some node is not fully checked or, outside node mode, the axis is off;
     * isCancel is true only when the cancel button sent the call.
     */
    public interface FilterListener {
        void onFilterChanged(boolean isFilter, boolean isCancel);
    }

    public void refresh() {
        // Discards unconfirmed edits by copying the last confirmed states into the displayed
        // nodes; the axis box is likewise reset from the surface view.
        syncCheckState(currentNodes, initialNodes);
        adapter.notifyDataSetChanged();
        axisCheckBox.setChecked(surfaceView.graph_IsAxisVisableEnable());
    }

    public GraphShowControl(Context context,  RelativeLayout parentLayout, GraphSurfaceView surfaceView, int projType, boolean isNodeModel) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.surfaceView = surfaceView;
        this.projType = projType;
        this.nodeModel = isNodeModel;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initViews has to run first, because bindListeners uses the buttons and the adapter that
        // it creates.
        initViews();
        bindListeners();
        // The panel is added to parentLayout later, by a task posted to the main handler, not
        // inside the constructor itself.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                parentLayout.addView(rootLayout);
            }
        });
    }

    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }
    
    /**
     * 设置树类型
     * @param treeType 树类型，null表示使用默认类型
     */
    public void setTreeType(Integer treeType) {
        this.treeType = treeType;
        // The constructor loaded the tree with the default type: it is loaded again with this one.
        allNodes.subList(1, allNodes.size()).clear();
        loadTreeItems(0);
        initialNodes.clear();
        initialNodes.addAll(copyNodes(allNodes));
        currentNodes.clear();
        currentNodes.addAll(copyNodes(allNodes));
        // The new adapter wraps the rebuilt currentNodes; bindListeners then attaches the node
        // click listener to it and replaces the button listeners.
        adapter = new CheckTreeAdapter2(recyclerView, context, currentNodes, 1);
        bindListeners();
    }

    private void initViews() {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.graph_show_control_layout, parentLayout, false);
        axisCheckBox = (CheckBox) rootLayout.findViewById(R.id.cb_graph_axis_show);

        yesButton = rootLayout.findViewById(R.id.btn_yes_graph_show);
        noButton = rootLayout.findViewById(R.id.btn_no_graph_show);

        // Returning true consumes touches that no child handles, so they do not reach views behind
        // the panel in parentLayout.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 数据初始化
        TreeNode root = new TreeNode<>("0", "-1", "全部");
        root.setCheckState(TreeNode.CheckState.CHECK_ALL);
        allNodes.add(root);
        loadTreeItems(0);

        // Separate copies keep the confirmed and edited states from sharing node objects with
        // allNodes or with each other.
        initialNodes.addAll(copyNodes(allNodes));
        currentNodes.addAll(copyNodes(allNodes));


        recyclerView = rootLayout.findViewById(R.id.lv_graph_show_control);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter works on currentNodes itself, so checks made in the list change currentNodes
        // directly.
        adapter = new CheckTreeAdapter2(recyclerView, context, currentNodes, 1);
        recyclerView.setAdapter(adapter);
        
        axisCheckBox.setChecked(surfaceView.graph_IsAxisVisableEnable());
        
        // 根据 nodeModel 动态隐藏控件
        if (nodeModel) {
            // INVISIBLE rather than GONE keeps the space of the axis row in the layout.
            rootLayout.findViewById(R.id.tv_graph_axis_show).setVisibility(View.INVISIBLE);
            axisCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the edit: the displayed states become the confirmed states that later
                // cancels and refreshes restore.
                syncCheckState(initialNodes, currentNodes);

                // Index 0 is the root, so its state decides whether the whole tree is hidden or
                // shown with a single call.
                if (currentNodes.get(0).getCheckState() == TreeNode.CheckState.CHECK_NONE) {
                    // 使用加载树时的节点类型
                    int nodeType = loadedNodeType;
                    surfaceView.SetTreeNodeGraphVisable(nodeType, false);
                } else if (currentNodes.get(0).getCheckState() == TreeNode.CheckState.CHECK_ALL) {
                    // 使用加载树时的节点类型
                    int nodeType = loadedNodeType;
                    surfaceView.SetTreeNodeGraphVisable(nodeType, true);
                } else {
                    // Partial case: each childless node is applied on its own. Its id came from
                    // String.valueOf(item.key), so parseLong recovers the key.
                    for (int i = 0; i < currentNodes.size(); i++) {
                        TreeNode node = currentNodes.get(i);
                        if (node.getChildren().isEmpty()) {
                            long nodeKey = Long.parseLong((String) node.getId());
                            boolean visable = node.getCheckState() == TreeNode.CheckState.CHECK_ALL;
                            surfaceView.SetTreeNodeGraphVisable(nodeKey, visable, true);
                        }
                    }
                }

                surfaceView.graph_EnableAxisVisable(axisCheckBox.isChecked());
                
                // 根据 nodeModel 决定是否视为筛选状态
                boolean isFilter;
                if (nodeModel) {
                    // 只要有一个节点未勾选，就视为筛选状态
                    isFilter = hasUncheckedNode(currentNodes);
                } else {
                    // 有一个节点未勾选，或者坐标轴未显示，都视为筛选状态
                    isFilter = hasUncheckedNode(currentNodes) || !axisCheckBox.isChecked();
                }
                
                if (filterListener != null) {
                    filterListener.onFilterChanged(isFilter, false);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel copies the confirmed states back and reads the axis state from the
                // surface view, leaving the surface itself unchanged.
                syncCheckState(currentNodes, initialNodes);
                axisCheckBox.setChecked(surfaceView.graph_IsAxisVisableEnable());

                // 根据最终状态判断是否为筛选状态
                boolean isFilter = hasUncheckedNode(currentNodes) || (!nodeModel && !axisCheckBox.isChecked());
                
                if (filterListener != null) {
                    filterListener.onFilterChanged(isFilter, true);
                }
            }
        });

        adapter.setOnNodeClickListener(new OnNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, int position) {
                // Only childless nodes toggle between CHECK_ALL and CHECK_NONE; a node in any
                // other state, or one with children, is left unchanged here.
                if (node.getChildren().isEmpty()) {
                    if (node.getCheckState() == TreeNode.CheckState.CHECK_ALL) {
                        adapter.setCheckState(node, TreeNode.CheckState.CHECK_NONE);
                    } else if (node.getCheckState() == TreeNode.CheckState.CHECK_NONE) {
                        adapter.setCheckState(node, TreeNode.CheckState.CHECK_ALL);
                    }
                }
            }
        });
    }

    /**
     * 加载树节点数据
     * @param key 父节点key
     */
    private void loadTreeItems(long key) {
        // 如果设置了 treeType，使用指定的类型；否则根据 nodeModel 和 projType 决定节点类型
        int nodeType;
        // Precedence is treeType, then nodeModel, then projType; for example, treeType null,
        // nodeModel false and projType 5 give nodeType 8.
        if (treeType != null) {
            nodeType = treeType;
        } else if (nodeModel) {
            nodeType = 7;
        } else {
            // 根据项目类型确定节点类型
            switch (projType) {
                case 2:
                    nodeType = 6;
                    break;
                case 5:
                    nodeType = 8;
                    break;
                default:
                    nodeType = 5;
                    break;
            }
        }
        
        loadedNodeType = nodeType;
        GraphDefine.TreeItemRes res = surfaceView.WT_GetTreeItem(nodeType, key, false);

        // With a null result or null items nothing is added, so allNodes may hold only the root.
        if (res != null && res.items != null) {
            for (GraphDefine.TreeItem item : res.items) {
                // The parent id is the key that was queried, which is how each item is linked to
                // the item whose children were fetched.
                TreeNode node = new TreeNode<>(String.valueOf(item.key), String.valueOf(key), item.strText);
                node.setCheckState(item.visalbe ? TreeNode.CheckState.CHECK_ALL : TreeNode.CheckState.CHECK_NONE);
                allNodes.add(node);
                if (!item.isLeaf) {
                    // Recursing straight after adding a non-leaf puts its descendants right behind
                    // it, so allNodes ends up in depth-first pre-order.
                    loadTreeItems(item.key);
                }
            }
        }
    }

    /**
     * Copies carry only id, parent id, name and check state.
     */
    private List<TreeNode> copyNodes(List<TreeNode> nodes) {
        List<Node> list = new ArrayList<>();
        for (TreeNode node : nodes) {
            TreeNode copy = new TreeNode<>(node.getId(), node.getParentId(), node.getName());
            copy.setCheckState(node.getCheckState());
            ((List) list).add(copy);
        }
        // The raw casts turn the List<Node> into the List<TreeNode> return type without copying it
        // again.
        return (List<TreeNode>) (List) list;
    }

    /**
     * Copies state from baseNodes into showNodes wherever both id and parent id match; showNodes
     * entries with no match keep their state. Every pair is compared, so cost grows with the
     * product of the sizes.
     */
    private void syncCheckState(List<TreeNode> showNodes, List<TreeNode> baseNodes) {
        for (TreeNode base : baseNodes) {
            for (TreeNode show : showNodes) {
                if (show.getId().equals(base.getId()) && show.getParentId().equals(base.getParentId())) {
                    show.setCheckState(base.getCheckState());
                }
            }
        }
    }

    /**
     * Any state other than CHECK_ALL counts, partial ones and the root included; an empty list
     * gives false.
     */
    private boolean hasUncheckedNode(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            if (node.getCheckState() != TreeNode.CheckState.CHECK_ALL) return true;
        }
        return false;
    }
}
