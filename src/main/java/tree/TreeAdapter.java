package tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 多级勾选树适配器：按 id/父id 把平铺的节点连成树，只显示祖先都展开的节点；
 * 点击行展开/收起（可关闭）并回调 OnNodeClickListener；勾选状态向下传给子孙、向上汇总给祖先。
 */
public abstract class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<TreeNode> allNodes;
    protected List<TreeNode> visibleNodes = new ArrayList<>();
    protected int expandedIconResId;
    protected int collapseIconResId;
    private boolean expandable = true;
    private OnNodeClickListener onNodeClickListener;

    public TreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public TreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel,
                       int expandedIconResId, int collapseIconResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allNodes = datas;
        this.expandedIconResId = expandedIconResId;
        this.collapseIconResId = collapseIconResId;
        linkNodes(defaultExpandLevel);
    }

    /** 绑定一行 */
    public abstract void bindNode(TreeNode node, RecyclerView.ViewHolder holder, int position);

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (!expandable) {
            for (TreeNode node : allNodes) {
                node.setExpanded(true);
            }
        }
        refreshVisibleNodes();
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TreeNode node = visibleNodes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable && !node.isLeaf()) {
                    node.setExpanded(!node.isExpanded());
                    refreshVisibleNodes();
                }
                if (onNodeClickListener != null) {
                    onNodeClickListener.onNodeClick(node, position);
                }
            }
        });
        bindNode(node, holder, position);
    }

    /** 设置节点勾选状态：子孙随之全选/全不选，祖先按子节点汇总为全选、部分或未选 */
    public void updateCheckState(TreeNode node, TreeNode.CheckState checkState) {
        setSubtreeState(node, checkState);
        TreeNode parent = node.getParent();
        while (parent != null) {
            parent.setCheckState(summaryState(parent));
            parent = parent.getParent();
        }
        notifyDataSetChanged();
    }

    private void setSubtreeState(TreeNode node, TreeNode.CheckState checkState) {
        node.setCheckState(checkState);
        for (Object child : node.getChildren()) {
            setSubtreeState((TreeNode) child, checkState);
        }
    }

    private TreeNode.CheckState summaryState(TreeNode parent) {
        boolean all = true;
        boolean none = true;
        for (Object o : parent.getChildren()) {
            TreeNode.CheckState s = ((TreeNode) o).getCheckState();
            if (s != TreeNode.CheckState.CHECK_ALL) all = false;
            if (s != TreeNode.CheckState.CHECK_NONE) none = false;
        }
        return all ? TreeNode.CheckState.CHECK_ALL : none ? TreeNode.CheckState.CHECK_NONE : TreeNode.CheckState.CHECK_SOME;
    }

    private void linkNodes(int defaultExpandLevel) {
        for (TreeNode node : allNodes) {
            node.getChildren().clear();
            node.setParent(null);
        }
        for (TreeNode node : allNodes) {
            for (TreeNode other : allNodes) {
                if (other != node && other.getParentId() != null && other.getParentId().equals(node.getId())) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        for (TreeNode node : allNodes) {
            node.setExpanded(node.getLevel() < defaultExpandLevel);
        }
        refreshVisibleNodes();
    }

    private void refreshVisibleNodes() {
        visibleNodes = new ArrayList<>();
        for (TreeNode node : allNodes) {
            if (node.getParent() == null) {
                addVisible(node);
            }
        }
        notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        visibleNodes.add(node);
        if (node.isExpanded()) {
            for (Object child : node.getChildren()) {
                addVisible((TreeNode) child);
            }
        }
    }
}
