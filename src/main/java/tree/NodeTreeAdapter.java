package tree;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Tree adapter whose rows handle their own taps in bindNode: toggle(position) expands or
 * collapses the tapped row.
 */
public abstract class NodeTreeAdapter extends TreeAdapter {

    public NodeTreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel, int expandedIconResId, int collapseIconResId) {
        super(mTree, context, datas, defaultExpandLevel, expandedIconResId, collapseIconResId);
    }

    public void toggle(int position) {
        expandOrCollapse(position);
    }
}
