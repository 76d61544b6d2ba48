/*
 * Feeds an ExpandableListView from a list of DeptTreeData, where each entry is a group row and its
 * depts list supplies the child rows. Both row views are reused through convertView, and only
 * their name text is set. Ids are plain positions and hasStableIds is false, so ids change
 * whenever the list is reordered.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import java.util.ArrayList;
import java.util.List;

import app.permission.DeptTreeData;

/**
 * Dept groups (company branches) as list groups, their depts as children.
 */
public class DeptExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<DeptTreeData> groups;

    public DeptExpandableAdapter(Context context, List<DeptTreeData> groups) {
        this.context = context;
        // A null list becomes empty so getGroupCount returns 0; otherwise the caller's list is
        // kept by reference, so changes to it show after notifyDataSetChanged.
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DeptTreeData.DeptNode> depts = groups.get(groupPosition).depts;
        // A group whose depts is null counts as having no children, so the list does not ask
        // getChild for any of its positions.
        return depts == null ? 0 : depts.size();
    }

    @Override
    public DeptTreeData getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public DeptTreeData.DeptNode getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).depts.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only together with the group
        // position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elv_dept_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_dept_group_name)).setText(getGroup(groupPosition).deptName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elv_dept_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_dept_child_name)).setText(getChild(groupPosition, childPosition).deptName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every dept row is selectable, so the list's child click listener fires for each of them.
        return true;
    }
}
