/*
 * Draws each TreeNode from the TreeListAdapter base as an indented row and adds multi-select
 * display, optional expand-all on loading and a guarded toggle. The base supplies allNodes,
 * visibleNodes, inflater, context, updateData and toggleNode. This class rebuilds visibleNodes
 * itself after it changes expansion flags. Check taps are not applied here: they go to
 * OnCheckListener, which must change the node's check state and refresh the list itself.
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
import app.tree.TreeNodeHelper;
import app.util2.DensityUtils;

import java.util.List;

/**
 * Location-tree (buwei) list: rows indent by level, carry a check icon in multi-select mode and show
 * the component count of a component row (type 1000).
 */
public class CompTreeAdapter<T> extends TreeListAdapter<T> {

    /**
     * Read on each getNodeView, and setMultiSelect does not notify, so shown rows change only when
     * they are next bound.
     */
    private boolean multiSelect;
    private boolean defaultExpand;
    private OnCheckListener checkListener;

    public interface OnCheckListener {
        void onCheck(TreeNode node);
    }

    public CompTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, int startLine)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, startLine);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** With true, rows added later come in expanded. */
    public void setDefaultExpand(boolean defaultExpand) {
        this.defaultExpand = defaultExpand;
    }

    /** Index -1 replaces every row; otherwise the rows are inserted at that index of the data. */
    public void addData(int index, List<T> beans) {
        // updateData runs first so the new rows are already in allNodes when the expand pass walks
        // them.
        updateData(index, beans);
        if (defaultExpand) {
            // Every node is expanded, not only the new ones, so nodes the user folded earlier open
            // again.
            for (TreeNode node : allNodes) {
                node.setExpanded(true);
            }
            // setExpanded changes only flags, so the visible list is recomputed from allNodes;
            // without this the list would keep its old rows.
            visibleNodes = TreeNodeHelper.filterVisibleNodes(allNodes);
            notifyDataSetChanged();
        }
    }

    public void expandOrCollapse(int position) {
        // A position at or beyond the visible rows is ignored; only the upper bound is checked.
        if (position < visibleNodes.size()) {
            toggleNode(position);
        }
    }

    /** All rows, shown or folded (TreeNode elements). */
    public List getAllNodes() {
        return allNodes;
    }

    @Override
    public View getNodeView(final TreeNode node, int position, View convertView, ViewGroup parent) {
        // The view is reused, and every part below is set on every call, so nothing from the
        // previous node carries over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search_comp, parent, false);
        }
        ImageView checkIcon = convertView.findViewById(R.id.iv_check);
        TextView labelView = convertView.findViewById(R.id.tv_graph_show_control);
        ImageView arrowIcon = convertView.findViewById(R.id.iv_graph_show_control);
        TextView countView = convertView.findViewById(R.id.tv_comp_size);
        View content = convertView.findViewById(R.id.content);

        checkIcon.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // Check state 0 gives the full check, 3 the partial check, and any other value the
        // unchecked icon.
        checkIcon.setImageResource(node.getCheckState() == 0 ? R.drawable.comp_list_check
                : node.getCheckState() == 3 ? R.drawable.check_some : R.drawable.comp_list_uncheck);
        checkIcon.setOnClickListener(v -> {
            if (checkListener != null) {
                checkListener.onCheck(node);
            }
        });
        labelView.setText(node.getName());
        // A node without ListInfo counts as a non-component row and shows the expand arrow.
        boolean isComp = node.getListInfo() != null && node.getListInfo().type == 1000;
        arrowIcon.setVisibility(isComp ? View.GONE : View.VISIBLE);
        arrowIcon.setBackgroundResource(node.isExpanded() ? R.drawable.common_second_item_arrow_up_r
                : R.drawable.common_second_item_arrow_down_r);
        // The count shows only when it is above zero; a component with 0 hides it.
        if (isComp && node.getListInfo().num > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(node.getListInfo().num));
        } else {
            countView.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        // The indent is (level + 1) × 16 dp converted to pixels: level 0 gives 16 dp, level 2
        // gives 48 dp.
        lp.leftMargin = (node.getLevel() + 1) * DensityUtils.dpToPx(context, 16);
        content.setLayoutParams(lp);
        return convertView;
    }
}
