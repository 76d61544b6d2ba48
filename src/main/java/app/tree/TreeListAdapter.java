/*
 * Base ListView adapter that shows a collapsible tree built from annotated beans and leaves row
 * views to a subclass. allNodes holds every node in depth-first order, and visibleNodes holds the
 * rows now shown, derived from allNodes by expansion state. getCount, getItem and getView read
 * only visibleNodes, so every expansion or data change must recompute it and call
 * notifyDataSetChanged. A click on a row toggles its node and then notifies an optional listener.
 */
package app.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListAdapter<T> extends BaseAdapter
{
	/**
	 * Number of leading ListView rows, such as header views, that are not tree nodes; click
	 * positions are shifted by this amount.
	 */
	protected int startLine;//标题头所占行
	protected Context context;
	protected List<TreeNode> allNodes;
	/**
	 * Nodes kept in bean input order; updateData inserts into this list and rebuilds the whole
	 * tree from it.
	 */
	protected List<TreeNode> dataNodes;
	protected List<TreeNode> visibleNodes;
	protected LayoutInflater inflater;
	private OnTreeNodeClickListener onNodeClickListener;
    private int defaultExpandLevel=0;//展开层级树

	public TreeListAdapter(ListView mTree, Context context, List<T> datas,int defaultExpandLevel, int startLine) throws IllegalArgumentException, IllegalAccessException{
		this.startLine=startLine;
		this.context=context;
		allNodes = TreeNodeHelper.buildExpandedTree(datas,defaultExpandLevel);
        visibleNodes = TreeNodeHelper.filterVisibleNodes(allNodes);
		inflater = LayoutInflater.from(context);
        this.defaultExpandLevel=defaultExpandLevel;
        // These are fresh TreeNode objects, not the ones in allNodes, so expansion toggled before
        // the first updateData does not carry over to them.
        dataNodes = new ArrayList<TreeNode>(TreeNodeHelper.convertToNodes(datas));
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Header rows are ignored; for example, with startLine 1, list position 3 maps to
				// node position 2.
				if(startLine>position)return;
				int nodePosition = position-startLine;
                // Toggling only adds or removes rows after the clicked one, so nodePosition still
                // points at the clicked node when the listener runs.
                toggleNode(nodePosition);
				if(onNodeClickListener != null)
				{
					// The last argument is the clicked node's position in allNodes, found by
					// matching its list info rather than by row.
					onNodeClickListener.onNodeClick(visibleNodes.get(nodePosition), nodePosition,TreeNodeHelper.findNodeIndex(visibleNodes.get(nodePosition),allNodes));
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener)
	{
		this.onNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * 点击调用事件 
	 */
	public void toggleNode(int position)
	{
        TreeNode node = visibleNodes.get(position);
        // Leaves have nothing to expand, so they return without refreshing the list.
        if (node==null||node.isLeaf()){
            return;
        }
		// Collapsing also collapses every descendant, so reopening the node shows only its direct
		// children.
		node.setExpanded(!node.isExpanded());
		visibleNodes = TreeNodeHelper.filterVisibleNodes(allNodes);
		notifyDataSetChanged();// 刷新视图
	}
	@Override
	public int getCount()
	{
		return visibleNodes.size();
	}
	@Override
	public Object getItem(int position)
	{
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are row positions, so they shift when a node above is expanded or collapsed.
		return position;
	}

	public abstract View getNodeView(TreeNode node, int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode node = visibleNodes.get(position);
		return getNodeView(node,position, convertView, parent);
	}

	// 创建的接口：

	public interface OnTreeNodeClickListener
	{
        void onNodeClick(TreeNode node, int position, int index);
	}
	// 给adapter增加新增的数据，index为-1时重置全部数据
	public void updateData(int index,List<T> mListNodes){
		try {
			if(index ==-1) {
				allNodes.clear();
				visibleNodes.clear();
				dataNodes.clear();
				List<TreeNode> result = new ArrayList<TreeNode>();
				dataNodes.addAll(TreeNodeHelper.convertToNodes(mListNodes));
				List<TreeNode> nodes = TreeNodeHelper.linkNodes(dataNodes);
				List<TreeNode> rootNodes = TreeNodeHelper.getRootNodes(nodes);
				for (TreeNode tnode : rootNodes) {
					// No default expansion level is applied and fresh nodes start collapsed, so
					// after a reset only root nodes are visible.
					TreeNodeHelper.addAllNodes(result, tnode, 1);
				}
				visibleNodes = TreeNodeHelper.filterVisibleNodes(result);
				allNodes = result;
				notifyDataSetChanged();
			}else {
				List<TreeNode> result = new ArrayList<TreeNode>();
				dataNodes.addAll(index,TreeNodeHelper.convertToNodes(mListNodes));
				List<TreeNode> nodes = TreeNodeHelper.linkNodes(dataNodes);
				List<TreeNode> rootNodes = TreeNodeHelper.getRootNodes(nodes);
				for (TreeNode tnode:rootNodes) {
					// Nodes already in dataNodes keep their expanded flags, while inserted ones
					// start collapsed.
					TreeNodeHelper.addAllNodes(result, tnode, 1);
				}
				visibleNodes = TreeNodeHelper.filterVisibleNodes(result);
				allNodes = result;
				notifyDataSetChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

}
