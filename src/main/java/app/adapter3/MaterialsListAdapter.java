/*
 * Adapts a list of material groups to an expandable list using the platform's built-in row
 * layouts. Each group row shows its name, and each child row shows the child's name over either
 * the attachment's file name or the value. The groups list is kept as passed in, with no copy, so
 * outside changes show after a data-change notice. Child taps are caught by a listener on the row
 * view and handed to MaterialsChildClickListener.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selroria.bimview4phone.events.MaterialsInfoEvent;

import java.util.List;

/**
 * Material info groups (basic, custom, attachments) with their name/value rows; a tap on a row hands
 * the row to the listener.
 */
public class MaterialsListAdapter extends BaseExpandableListAdapter {

    public interface MaterialsChildClickListener {
        void onChildClick(MaterialsInfoEvent.MaterialsChildEntity childEntity);
    }

    private final LayoutInflater inflater;
    /**
     * Held by reference, and each group's mItemList is read directly, so a null mItemList fails as
     * soon as its count or views are asked for.
     */
    private final List<MaterialsInfoEvent.MaterialsGroupEntity> groups;
    private MaterialsChildClickListener childClickListener;

    public MaterialsListAdapter(Context context, List<MaterialsInfoEvent.MaterialsGroupEntity> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public void setChildClickListener(MaterialsChildClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).mItemList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).mItemList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds false below: they change whenever the
        // data is reordered.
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
        if (convertView == null) {
            // The platform single-line layout; its text1 holds the group name.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).mGroupName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // The platform two-line layout: text1 holds the child's name and text2 its detail.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final MaterialsInfoEvent.MaterialsChildEntity child = groups.get(groupPosition).mItemList.get(childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(child.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                child.attachment != null ? child.attachment.fileName : child.value);
        // Rebound on every bind to capture this row's child. Because the row view takes the click
        // itself, the tap reaches this listener rather than the list's own child-click callback.
        convertView.setOnClickListener(v -> {
            if (childClickListener != null) {
                childClickListener.onChildClick(child);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
