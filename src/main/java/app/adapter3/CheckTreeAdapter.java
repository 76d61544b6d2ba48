/*
 * Renders each tree node as a list row with a check icon, a label, an expand arrow and a count,
 * using the TreeNode list managed by TreeListAdapter. getNodeView reuses rows through a ViewHolder
 * stored as the view tag. It then decides whether the icon shows from relation mode, project type
 * and check mode, picks the icon image from the node's check state, and indents the content by
 * depth. Icon taps go to the registered OnNodeCheckListener; the adapter never changes check state
 * itself. setCheckMode turns the icon on or off for rows outside the relation rule by refreshing
 * the list.
 */
package app.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import app.util2.DensityUtils;

import java.util.List;

public class CheckTreeAdapter<T> extends TreeListAdapter<T> {

    /**
     * Only consulted when the relation rule in getNodeView does not apply; changed through
     * setCheckMode.
     */
    private boolean checkMode;
    private boolean relationMode;
    private int projType;
    private OnNodeCheckListener listener;

    public void setListener(OnNodeCheckListener listener) {
        this.listener = listener;
    }

    public interface OnNodeCheckListener {
        void onNodeClick(TreeNode node);
    }

    public CheckTreeAdapter(ListView mTree, Context context,
                          List<T> datas, int defaultExpandLevel, int displayPosition, boolean isRelation, int projType)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, displayPosition);
        relationMode = isRelation;
        this.projType = projType;
    }

    @Override
    public View getNodeView(final TreeNode node, final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search_comp, parent, false);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_graph_show_control);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_graph_show_control);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_comp_size);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setBackgroundResource(node.isRoot() ? R.drawable.common_list_item_selector : R.drawable.common_secondary_list_item_selector);
        // In relation mode, unless projType is 4, only nodes whose list info type is 4 get a check
        // icon and checkMode is ignored.
        if (relationMode && projType != 4) {
            holder.checkIcon.setVisibility(node.getListInfo().type == 4 ? View.VISIBLE : View.GONE);
        } else {
            if (checkMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        // State 0 shows the checked image, 1 the unchecked one and 3 the partial one. State 4
        // hides the icon even if the rule above made it visible. Any other value leaves the
        // recycled row's image and margin as they were.
        switch (node.getCheckState()) {
            case 0:
                holder.checkIcon.setImageResource(R.drawable.comp_list_check);
                setIndent(holder.contentLayout, node.getLevel());
                break;
            case 1:
                holder.checkIcon.setImageResource(R.drawable.comp_list_uncheck);
                setIndent(holder.contentLayout, node.getLevel());
                break;
            case 3:
                holder.checkIcon.setImageResource(R.drawable.check_some);
                setIndent(holder.contentLayout, node.getLevel());
                break;
            case 4:
                holder.checkIcon.setVisibility(View.GONE);
                setIndent(holder.contentLayout, node.getLevel());
                break;
        }
        // A new listener is set on every bind so that a recycled icon always reports the node it
        // now shows.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNodeClick(node);
                }
            }
        });

        holder.labelView.setText(node.getName());
        holder.arrowIcon.setBackgroundResource(node.isExpanded() ? R.drawable.common_second_item_arrow_up_r : R.drawable.common_second_item_arrow_down_r);
        // Type 4 nodes get no arrow. Their count appears only when num is above zero, so a zero
        // count is hidden rather than shown as 0.
        holder.arrowIcon.setVisibility(node.getListInfo().type == 4 ? View.GONE : View.VISIBLE);
        if (node.getListInfo().type == 4 && node.getListInfo().num > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(node.getListInfo().num));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The left margin is one 16dp step per level plus one more: level 0 gets 16dp and level 2 gets
     * 48dp. The cast requires the content view's parent to be a LinearLayout.
     */
    private void setIndent(View view, int level) {
        int margin = DensityUtils.dpToPx(context, 16);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = (level + 1) * margin;
        view.setLayoutParams(lp);
    }

    /**
     * Refreshes the list so that every visible row re-evaluates icon visibility.
     */
    public void setCheckMode(boolean isCheckModel) {
        this.checkMode = isCheckModel;
        notifyDataSetChanged();
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Returns the base adapter's allNodes field itself, so callers see and can change the same
     * list the tree uses.
     */
    public List<TreeNode> getNodes() {
        return allNodes;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's child views. They are found once when the row is inflated and cached in the
     * row's tag.
     */
    private class ViewHolder {
        ImageView checkIcon;
        TextView labelView;
        ImageView arrowIcon;
        TextView countView;
        LinearLayout contentLayout;
    }
}
