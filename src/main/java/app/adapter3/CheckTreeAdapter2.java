/*
 * Binds tree nodes to RecyclerView rows that each show a tri-state check icon, an indented title
 * and an expand arrow. bindNode paints these from the node's state and attaches a click listener
 * to the check icon. A tap sets the node to fully checked or unchecked through setCheckState,
 * which hands the change to the base TreeAdapter's updateCheckState. onCreateViewHolder inflates
 * the graph display control row, and bindNode relies on every holder being the CheckTreeViewHolder
 * it creates.
 */
package app.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.R;

import java.util.List;

import tree.TreeAdapter;
import tree.TreeNode;

/**
 * 图形显示控制的勾选树适配器
 */
public class CheckTreeAdapter2 extends TreeAdapter {

    public CheckTreeAdapter2(RecyclerView mTree, Context context, List<TreeNode> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public void bindNode(final TreeNode node, RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes CheckTreeViewHolder; a holder of
        // any other type would throw ClassCastException here.
        CheckTreeViewHolder viewHolder = (CheckTreeViewHolder) holder;
        holder.itemView.setBackgroundResource(node.isSelected() ? R.drawable.common_list_item_selector
                : R.drawable.common_secondary_list_item_selector);
        // Indents 40 px per tree level, so a level-2 node gets 80 px of left padding; top, right
        // and bottom padding are reset to 0 on every bind.
        viewHolder.container.setPadding(node.getLevel() * 40, 0, 0, 0);
        viewHolder.titleText.setText(node.getName());
        // A fresh listener is set on each bind and replaces the one left by the row's previous
        // node, so a tap always acts on the node bound now.
        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A partly checked node is treated like an unchecked one, so a tap makes it fully
                // checked; only a fully checked node goes back to none.
                switch (node.getCheckState()) {
                    case CHECK_NONE:
                    case CHECK_SOME:
                        setCheckState(node, TreeNode.CheckState.CHECK_ALL);
                        break;
                    case CHECK_ALL:
                        setCheckState(node, TreeNode.CheckState.CHECK_NONE);
                        break;
                }
            }
        });
        switch (node.getCheckState()) {
            case CHECK_NONE:
                viewHolder.checkIcon.setImageResource(R.drawable.comp_list_uncheck);
                break;
            case CHECK_SOME:
                viewHolder.checkIcon.setImageResource(R.drawable.check_some);
                break;
            case CHECK_ALL:
                viewHolder.checkIcon.setImageResource(R.drawable.comp_list_check);
                break;
        }
        // Leaves get GONE, which also frees the arrow's space; for parents the arrow points up
        // while expanded and down while collapsed.
        viewHolder.arrowIcon.setVisibility(node.getChildren().isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.arrowIcon.setBackgroundResource(node.isExpanded() ? R.drawable.common_second_item_arrow_up_r
                : R.drawable.common_second_item_arrow_down_r);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckTreeViewHolder(inflater.inflate(R.layout.listitem_graph_display_control, parent, false));
    }

    /**
     * Public so callers outside the row can change a node's state the same way a tap does; the
     * work is done by the base class's updateCheckState.
     */
    public void setCheckState(TreeNode node, TreeNode.CheckState checkState) {
        updateCheckState(node, checkState);
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private class CheckTreeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView checkIcon;
        TextView titleText;
        ImageView arrowIcon;

        private CheckTreeViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llyt_graph_display_control);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_graph_display_control);
            titleText = (TextView) itemView.findViewById(R.id.tv_graph_display_control);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_graph_display_control);
        }
    }
}
