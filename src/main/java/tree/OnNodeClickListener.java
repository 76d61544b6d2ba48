package tree;

/**
 * 树节点（行）点击回调
 */
public interface OnNodeClickListener {
    void onNodeClick(TreeNode node, int position);
}
