/*
 * Adapts a tree of project nodes to RecyclerView rows, each showing an indented title, a tri-state
 * check icon and an expand arrow. Binding reads the node's type, level, check state, children and
 * expansion from TreeNode. Tapping the check icon picks a new state and passes it through
 * setNodeCheckState to the inherited applyCheckState, then notifies the optional
 * OnNodeClickListener with the node and its bind-time position.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.libboss.R;

import java.util.List;

import tree.TreeAdapter;
import tree.TreeNode;

public class ProblemProjectTreeAdapter extends TreeAdapter {

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node, int position);
    }

    /**
     * Optional; when it is null, check taps still change state but nobody is notified.
     */
    private OnNodeClickListener nodeClickListener;

    public ProblemProjectTreeAdapter(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel, int expandedIconResId, int collapseIconResId) {
        super(mTree, context, datas, defaultExpandLevel, expandedIconResId, collapseIconResId);
    }

    public void setNodeClickListener(OnNodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    @Override
    public void onBindNodeViewHolder(final TreeNode node, RecyclerView.ViewHolder holder, final int position) {
        final ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        // Nodes whose type equals "parent_id" get the parent selector background; all other types
        // get the child one.
        holder.itemView.setBackgroundDrawable(node.getType().equals("parent_id") ?
                context.getResources().getDrawable(R.drawable.filter_project_parent_item_selector) :
                context.getResources().getDrawable(R.drawable.filter_project_child_item_selector));
        // The indent grows by 40 pixels per level, so a level-2 node gets 80 px of left padding.
        viewHolder.layoutContainer.setPadding(node.getLevel() * 40, 0, 0, 0);
        viewHolder.titleText.setText(node.getName());
        // A new listener is set on each bind, replacing the one a recycled holder had for its
        // previous node; the position it reports is the one captured at bind time.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fully checked node becomes unchecked, and a partly checked or unchecked node
                // becomes fully checked, so a tap never leaves a node partly checked.
                switch (node.getCheckState()) {
                    case CHECK_ALL:
                        setNodeCheckState(node, TreeNode.CheckState.CHECK_NONE);
                        break;
                    case CHECK_SOME:
                    case CHECK_NONE:
                        setNodeCheckState(node, TreeNode.CheckState.CHECK_ALL);
                        break;
                }
                if (nodeClickListener != null) {
                    nodeClickListener.onNodeClick(node, position);
                }
            }
        });
        switch (node.getCheckState()) {
            case CHECK_ALL:
                viewHolder.checkBox.setImageResource(R.drawable.comp_list_check);
                break;
            case CHECK_SOME:
                viewHolder.checkBox.setImageResource(R.drawable.check_some);
                break;
            case CHECK_NONE:
                viewHolder.checkBox.setImageResource(R.drawable.comp_list_uncheck);
                break;
        }
        // The arrow is hidden for nodes without children; otherwise it points up when expanded and
        // down when collapsed.
        viewHolder.arrowIv.setVisibility(node.getChildren().isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.arrowIv.setBackgroundResource(node.isExpanded() ? R.drawable.up_arrow_selector : R.drawable.down_arrow_selector);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(inflater.inflate(R.layout.item_problem_project, parent, false));
    }

    /**
     * Looks up the row's child views once at creation, so binds reuse them instead of searching
     * again.
     */
    private class ProjectViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutContainer;
        private ImageView checkBox;
        private TextView titleText;
        private View divider;
        private ImageView arrowIv;

        private ProjectViewHolder(View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.llyt_problem_project_item);
            checkBox = itemView.findViewById(R.id.checkbox_problem_project_item);
            titleText = itemView.findViewById(R.id.text_problem_project_item);
            divider = itemView.findViewById(R.id.divider_problem_project_item);
            arrowIv = itemView.findViewById(R.id.image_problem_project_arrow_item);
        }
    }

    /**
     * Public entry point for check changes, also used by the check icon's listener; it defers
     * entirely to applyCheckState from TreeAdapter.
     */
    public void setNodeCheckState(TreeNode node, TreeNode.CheckState state) {
        applyCheckState(node, state);
    }
}
