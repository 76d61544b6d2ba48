/*
 * Filter panel that edits filterConditions in place and turns them, together with the search box
 * text, into one FilterParam. Groups with type code 405 are multi-select: choices are tracked in
 * the shared selectedKeys map and summarized as a comma-joined label. Other groups take a single
 * option and collapse. hasChanges counts any chosen tag as a change.
 */
package app.filter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import app.module.ModuleType;
import app.permission.FilterOptions;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.view.FilterPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterListPanel extends FilterPanel {
    public FilterListPanel(Context context, RelativeLayout panelContainer, ModuleType moduleType) {
        super(context, panelContainer, moduleType);
    }


    @Override
    protected void bindChildClick() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A tap on an option already flagged selected goes to the base toggle instead of
                // being selected again.
                if(filterConditions.get(groupPosition).options.get(childPosition).selected) {
                    toggleChildren(groupPosition, childPosition);
                }else{
                    onChildSelected(groupPosition, childPosition);
                }
                return false;
            }
        });
    }

    @Override
    protected void onChildSelected(int groupPosition, int childPosition) {
        // Type 405 groups keep several choices in selectedKeys rather than one selectedOption.
        if(filterConditions.get(groupPosition).sortOption.first == 405) {
            String tagsText = "";
            String all = "全部";
            // Child 0 acts as a reset. It empties selectedKeys and disables the options of every
            // 405 group, then labels the group with child 0's label.
            if(childPosition == 0) {
                selectedKeys.clear();
                filterConditions.get(groupPosition).selectedOption.label = all;
                for (FilterOptions conditionTag : filterConditions) {
                    if(conditionTag.sortOption.first == 405) {
                        for(FilterOptions.FilterOption option : conditionTag.options){
                            option.enabled = false;
                        }
                    }
                }
                filterConditions.get(groupPosition).selectedOption.label = filterConditions.get(groupPosition).options.get(childPosition).label;
                adapter.notifyDataSetChanged();
                expandableList.collapseGroup(groupPosition);
            } else {
                // The flipped enabled flag decides whether startRange.first and its
                // startRange.second are added to or removed from selectedKeys.
                filterConditions.get(groupPosition).options.get(childPosition).enabled =
                        !filterConditions.get(groupPosition).options.get(childPosition).enabled;

                if (filterConditions.get(groupPosition).options.get(childPosition).enabled) {
                    selectedKeys.put(filterConditions.get(groupPosition).options.get(childPosition).startRange.first, filterConditions.get(groupPosition).options.get(childPosition).startRange.second);
                } else {
                    selectedKeys.remove(filterConditions.get(groupPosition).options.get(childPosition).startRange.first);
                }

                // The label is every chosen value joined by commas in map order, so A then B gives
                // "A,B". An empty map gives "全部" (all).
                for (Map.Entry<String, String> entry : selectedKeys.entrySet()) {
                    if (!"".equals(tagsText)) {
                        tagsText = tagsText + "," + entry.getValue();
                    } else {
                        tagsText = entry.getValue();
                    }
                }

                String conditionName = (!"".equals(tagsText)) ? tagsText : all;
                filterConditions.get(groupPosition).selectedOption.label = conditionName;
                adapter.notifyDataSetChanged();
            }
        }else {
            // Single-select: selectedOption becomes the tapped option object and the group
            // collapses.
            filterConditions.get(groupPosition).selectedOption = filterConditions.get(groupPosition).options.get(childPosition);
            adapter.notifyDataSetChanged();
            expandableList.collapseGroup(groupPosition);
        }
    }

    @Override
    public Common.FilterParam getFilterParamList() {
        Common.FilterParam param = new Common.FilterParam();
        List<Common.DynamicGroupParam> paramList = new ArrayList<>();
        // Iterates conditions, a different field from the filterConditions edited above.
        for (FilterOptions conditionItem : conditions) {
            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
            groupParam.type = conditionItem.sortOption.first;
            Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
            // Each 405 group emits one param per key in the shared selectedKeys, or a single param
            // with an empty key when none is chosen.
            if(conditionItem.sortOption.first == 405) {
                if(!selectedKeys.isEmpty()) {
                    for (Map.Entry<String, String> entry : selectedKeys.entrySet()) {
                        Common.DynamicGroupParam tagParam = new Common.DynamicGroupParam();
                        tagParam.type = 405;
                        Common.DynamicItemParam tagItemParam = new Common.DynamicItemParam();
                        tagItemParam.key = entry.getKey();
                        tagParam.value = tagItemParam;
                        paramList.add(tagParam);
                    }
                } else {
                    Common.DynamicGroupParam tagParam = new Common.DynamicGroupParam();
                    tagParam.type = 405;
                    Common.DynamicItemParam tagItemParam = new Common.DynamicItemParam();
                    tagItemParam.key = "";
                    tagParam.value = tagItemParam;
                    paramList.add(tagParam);
                }
            } else {
                // Other groups send endRange.first when present, and startRange.first otherwise.
                Pair<String, String> endRange = conditionItem.selectedOption.endRange;
                itemParam.key = (endRange != null) ? endRange.first : conditionItem.selectedOption.startRange.first;
                groupParam.value = itemParam;
                paramList.add(groupParam);
            }
        }
        param.groupParamList = paramList;
        // The search box text is sent along with the group params.
        param.searchKey = searchEdit.getText().toString();
        return param;
    }

    @Override
    public boolean hasChanges() {
        // Any chosen tag counts as a change before the base check.
        if(!selectedKeys.isEmpty())
            return true;
        return super.hasChanges();
    }
}
