/*
 * Renders tree nodes from TreeListAdapter as rows with a check icon, a label and an expand arrow,
 * indenting the whole row by depth. selectType 3 limits the check icon to leaf nodes. Icon taps
 * are forwarded to OnNodeSelectListener, which decides what selection means; the adapter never
 * changes check state itself.
 */
package app.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import app.util2.DensityUtils;

import java.util.List;

public class SelectTreeAdapter<T> extends TreeListAdapter<T> {

    private OnNodeSelectListener listener;
    private int selectType;

    public void setListener(OnNodeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnNodeSelectListener {
        void onNodeClick(TreeNode node);
    }

    public SelectTreeAdapter(ListView mTree, Context context,
                          List<T> datas, int defaultExpandLevel, int displayPosition, int selectType)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, displayPosition);
        this.selectType = selectType;
    }

    @Override
    public View getNodeView(final TreeNode node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_comptype, parent, false);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_graph_show_control);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_graph_show_control);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setBackgroundResource(node.isRoot() ? R.drawable.common_list_item_selector : R.drawable.common_secondary_list_item_selector);
        // Replaces all of the row's padding with a left inset of 16dp per level, so a level 0 row
        // starts at zero and a level 2 row at 32dp.
        convertView.setPadding(node.getLevel() * DensityUtils.dpToPx(context, 16), 0, 0, 0);
        // Other select types show the icon unless state 4 below hides it.
        if (selectType == 3) {
            holder.checkIcon.setVisibility(node.isLeaf() ? View.VISIBLE : View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        // States 0 and 1 pick the checked and unchecked images. Any state other than 0, 1 and 4
        // keeps whatever image the recycled row had.
        switch (node.getCheckState()) {
            case 0:
                holder.checkIcon.setImageResource(R.drawable.comp_list_check);
                break;
            case 1:
                holder.checkIcon.setImageResource(R.drawable.comp_list_uncheck);
                break;
            case 4:
                holder.checkIcon.setVisibility(View.GONE);
                break;
        }
        // Reassigned on every bind so that the click always refers to this row's node.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNodeClick(node);
                }
            }
        });

        holder.labelView.setText(node.getName());
        // Leaves keep the arrow's space with INVISIBLE, so their labels line up with expandable
        // siblings.
        holder.arrowIcon.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        holder.arrowIcon.setBackgroundResource(node.isExpanded() ? R.drawable.common_second_item_arrow_up_r : R.drawable.common_second_item_arrow_down_r);
        return convertView;
    }

    /**
     * Returns the base class's allNodes field itself, not a copy.
     */
    public List<TreeNode> getNodes() {
        return allNodes;
    }

    private class ViewHolder {
        ImageView checkIcon;
        TextView labelView;
        ImageView arrowIcon;
    }
}
