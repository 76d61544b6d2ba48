/*
 * Binds a two-level filter tree into a RecyclerView. Nodes whose parent id is "parent_id" render
 * as bold section headers with a divider, and all others as rows with an on/off toggle. Tapping a
 * child row, or the "follow_id" header, toggles the node through NodeTreeAdapter and then notifies
 * nodeClickListener.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.libboss.R;

import java.util.List;

import tree.NodeTreeAdapter;
import tree.TreeNode;

public class ProblemFilterAdapter extends NodeTreeAdapter {

    public ProblemFilterAdapter(RecyclerView mTree, Context context,
                                List<TreeNode> datas) {
        super(mTree, context, datas, 1, -1, -1);
    }

    @Override
    public void bindNode(final TreeNode node, final RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // A parent id of "parent_id" marks a top-level header; only headers show the divider.
        viewHolder.divider.setVisibility(node.getParentId().equals("parent_id") ? View.VISIBLE : View.GONE);

        viewHolder.titleTv.setText(node.getName());
        // Style 1 is bold and 0 normal; headers use 15 and children 14 in the default sp unit.
        viewHolder.titleTv.setTypeface(null, node.getParentId().equals("parent_id") ? 1 : 0);
        viewHolder.titleTv.setTextSize(node.getParentId().equals("parent_id") ? 15.0f : 14.0f);
        // The toggle icon is hidden on headers except "follow_id", which acts as a toggle itself.
        viewHolder.iconIv.setVisibility(node.getParentId().equals("parent_id") && !node.getId().equals("follow_id") ? View.GONE : View.VISIBLE);
        // The node's checked state picks the open or closed toggle image.
        viewHolder.iconIv.setBackgroundResource(node.isChecked() ? R.drawable.toggle_button_open : R.drawable.toggle_button_close);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the icon visibility, so taps on plain headers do nothing.
                if (!node.getParentId().equals("parent_id") || node.getId().equals("follow_id")) {
                    toggle(position);
                    if (nodeClickListener != null) {
                        nodeClickListener.onNodeClick(node, position);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.item_problem_filter, parent, false));
    }

    /**
     * Looks up the row's views once when the holder is created.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private ImageView iconIv;
        private View divider;

        private FilterViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.text_problem_filter_item);
            iconIv = (ImageView) itemView.findViewById(R.id.image_problem_filter_item);
            divider = itemView.findViewById(R.id.divider_problem_filter_item);
        }
    }
}
