package tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of TreeNode: links the nodes by id, expands the first
 * defaultExpandLevel levels and shows the rows of expanded parents. A tap on a row expands or
 * collapses it and then reports it to the OnNodeClickListener. Subclasses create the holders and
 * bind one node in onBindNodeViewHolder (or bindNode).
 */
public abstract class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected RecyclerView tree;
    protected List<TreeNode> allNodes;
    protected List<TreeNode> visibleNodes = new ArrayList<>();
    protected OnNodeClickListener nodeClickListener;
    protected int expandedIconResId;
    protected int collapseIconResId;

    public TreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public TreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel, int expandedIconResId, int collapseIconResId) {
        this.tree = mTree;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allNodes = datas;
        this.expandedIconResId = expandedIconResId;
        this.collapseIconResId = collapseIconResId;
        linkNodes(datas);
        for (TreeNode node : datas) {
            node.setExpanded(node.getLevel() < defaultExpandLevel);
        }
        refreshVisible();
        if (mTree != null) {
            mTree.setAdapter(this);
        }
    }

    @SuppressWarnings("unchecked")
    private static void linkNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            node.setParent(null);
            node.getChildren().clear();
        }
        for (TreeNode child : nodes) {
            for (TreeNode parent : nodes) {
                if (parent != child && child.getParentId() != null && child.getParentId().equals(parent.getId())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
    }

    /** Rebuilds the shown rows: every root, and the children of expanded nodes. */
    protected void refreshVisible() {
        visibleNodes.clear();
        for (TreeNode node : allNodes) {
            if (node.getParent() == null) {
                addVisible(node);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addVisible(TreeNode node) {
        visibleNodes.add(node);
        if (node.isExpanded()) {
            for (TreeNode child : (List<TreeNode>) node.getChildren()) {
                addVisible(child);
            }
        }
    }

    private boolean expandable = true;

    /** false: tapping a row no longer opens or closes it; rows stay at their current depth. */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public List<TreeNode> getAllNodes() {
        return allNodes;
    }

    /** Expands a collapsed parent row or collapses an expanded one; leaves stay as they are. */
    public void expandOrCollapse(int position) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        TreeNode node = visibleNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpanded(!node.isExpanded());
            refreshVisible();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the state on the node and all nodes below it, then recomputes the parents above:
     * all children checked gives CHECK_ALL, none gives CHECK_NONE, otherwise CHECK_SOME.
     */
    public void applyCheckState(TreeNode node, TreeNode.CheckState state) {
        setDown(node, state);
        TreeNode parent = node.getParent();
        while (parent != null) {
            parent.setCheckState(stateOfChildren(parent));
            parent = parent.getParent();
        }
        notifyDataSetChanged();
    }

    /** Same as applyCheckState. */
    public void updateCheckState(TreeNode node, TreeNode.CheckState state) {
        applyCheckState(node, state);
    }

    @SuppressWarnings("unchecked")
    private static void setDown(TreeNode node, TreeNode.CheckState state) {
        node.setCheckState(state);
        for (TreeNode child : (List<TreeNode>) node.getChildren()) {
            setDown(child, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeNode.CheckState stateOfChildren(TreeNode parent) {
        boolean all = true;
        boolean none = true;
        for (TreeNode child : (List<TreeNode>) parent.getChildren()) {
            if (child.getCheckState() != TreeNode.CheckState.CHECK_ALL) {
                all = false;
            }
            if (child.getCheckState() != TreeNode.CheckState.CHECK_NONE) {
                none = false;
            }
        }
        return all ? TreeNode.CheckState.CHECK_ALL : none ? TreeNode.CheckState.CHECK_NONE : TreeNode.CheckState.CHECK_SOME;
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TreeNode node = visibleNodes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable) {
                    expandOrCollapse(position);
                }
                if (nodeClickListener != null) {
                    nodeClickListener.onNodeClick(node, position);
                }
            }
        });
        onBindNodeViewHolder(node, holder, position);
    }

    public void onBindNodeViewHolder(TreeNode node, RecyclerView.ViewHolder holder, int position) {
        bindNode(node, holder, position);
    }

    public void bindNode(TreeNode node, RecyclerView.ViewHolder holder, int position) {
    }
}
