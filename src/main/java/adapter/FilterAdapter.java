/*
 * Builds the rows of a filter panel in code rather than from layouts: each FilterOptions is a
 * group row with its name and current choice, and each of its options is a child row. A child is
 * colored as chosen when its own selected flag is set or when it matches the group's
 * selectedOption by range keys or label. Options with hasChild get an extra toggle label whose
 * click passes the group and child positions to the listener; the adapter changes no data itself.
 * convertView is ignored, so each call creates a new row.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.permission.FilterOptions;

/**
 * 筛选面板的分组列表：每组一行（组名 + 当前选中项），展开后每个选项一行；
 * 有子项的选项右侧有“展开/收起”，点它回调 OnChildSelectListener（由面板插入或移除子项）。
 */
public class FilterAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the positions of a child whose toggle label was tapped.
     */
    public interface OnChildSelectListener {
        void onChildSelect(int groupPosition, int childPosition);
    }

    private final Context context;
    private final List<FilterOptions> conditions;
    /**
     * May stay null, in which case taps on the toggle do nothing.
     */
    private OnChildSelectListener onChildSelectListener;

    public FilterAdapter(Context context, List<FilterOptions> conditions) {
        this.context = context;
        this.conditions = conditions;
    }

    public void setOnChildSelectListener(OnChildSelectListener onChildSelectListener) {
        this.onChildSelectListener = onChildSelectListener;
    }

    @Override
    public int getGroupCount() {
        // A null condition list yields zero groups.
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FilterOptions.FilterOption> options = conditions.get(groupPosition).options;
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return conditions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return conditions.get(groupPosition).options.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FilterOptions condition = conditions.get(groupPosition);
        LinearLayout row = newRow();
        // The group name is the second element of sortOption; a missing sortOption leaves it
        // blank.
        TextView name = newText(condition.sortOption == null ? "" : condition.sortOption.second, 1f);
        // Weight 0 makes the value wrap its text while the name, with weight 1, takes the
        // remaining width.
        TextView value = newText(textOf(condition.selectedOption), 0f);
        value.setGravity(Gravity.END);
        value.setTextColor(Color.parseColor("#3D7EFF"));
        row.addView(name);
        row.addView(value);
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FilterOptions condition = conditions.get(groupPosition);
        FilterOptions.FilterOption option = condition.options.get(childPosition);
        LinearLayout row = newRow();
        TextView name = newText(textOf(option), 1f);
        // Either way of marking a choice, the option's flag or the group's selectedOption, gives
        // the same color.
        boolean chosen = option.selected || sameOption(option, condition.selectedOption);
        name.setTextColor(Color.parseColor(chosen ? "#3D7EFF" : "#333333"));
        row.addView(name);
        if (option.hasChild) {
            TextView toggle = newText(option.expanded ? "收起" : "展开", 0f);
            // The positions are captured as final values, so the click reports the row as it was
            // when this view was built.
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildSelectListener != null) {
                        onChildSelectListener.onChildSelect(groupPosition, childPosition);
                    }
                }
            });
            row.addView(toggle);
        }
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Prefers the end range's text, then the start range's, then the plain label; e.g. an option
     * with only startRange ("5", "5 days") shows "5 days".
     */
    private static String textOf(FilterOptions.FilterOption option) {
        if (option == null) {
            return "";
        }
        if (option.endRange != null) {
            return option.endRange.second;
        }
        if (option.startRange != null) {
            return option.startRange.second;
        }
        return option.label;
    }

    /**
     * Two options match when their range keys agree pairwise and, if a has no range at all, their
     * labels agree as strings; String.valueOf turns a null label into "null", so two null labels
     * match.
     */
    private static boolean sameOption(FilterOptions.FilterOption a, FilterOptions.FilterOption b) {
        if (a == null || b == null) {
            return false;
        }
        return samePair(a.startRange, b.startRange) && samePair(a.endRange, b.endRange)
                && (a.startRange != null || a.endRange != null || String.valueOf(a.label).equals(String.valueOf(b.label)));
    }

    /**
     * Compares only the first element of each pair, so ("1", "a") and ("1", "b") match; two nulls
     * match, and a null against a non-null does not.
     */
    private static boolean samePair(Pair<String, String> a, Pair<String, String> b) {
        return a == null ? b == null : b != null && String.valueOf(a.first).equals(String.valueOf(b.first));
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12dp is converted to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private TextView newText(String text, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A positive weight uses width 0 so LinearLayout shares the leftover space by weight;
        // weight 0 wraps the text.
        tv.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }
}
