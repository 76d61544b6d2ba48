package tree;

/**
 * A tap on one row of a tree list.
 */
public interface OnNodeClickListener {
    void onNodeClick(TreeNode node, int position);
}
