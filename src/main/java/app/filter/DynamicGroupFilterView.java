/*
 * Expandable filter view whose taps edit a working copy of the conditions (tempConditions), while
 * its output is built from currentConditions plus a shared map of chosen tags. Groups with type
 * code 405 are multi-select: each tap toggles an option, adds or removes its key and value in
 * selectedValues, and relabels the group with the chosen values. Every other group is
 * single-select and collapses after a choice. getFilterParamList turns this state into request
 * params, and hasChanged reports any chosen tag as a change.
 */
package app.filter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import app.permission.FilterOptions;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.view.DynamicFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicGroupFilterView extends DynamicFilterView {
    public DynamicGroupFilterView(Context context, RelativeLayout coverView, List<Common.DynamicGroup> paramList) {
        super(context, coverView, paramList);
    }

    @Override
    protected void bindChildClickListener() {
        filterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // An option already flagged selected goes to the base toggle; any other option
                // goes to selectChild.
                if(tempConditions.get(groupPosition).options.get(childPosition).selected) {
                    toggleChildren(groupPosition, childPosition);
                }else{
                    selectChild(groupPosition, childPosition);
                }
                return false;
            }
        });
    }

    @Override
    protected void selectChild(int groupPosition, int childPosition) {
        // Type 405 groups keep several choices in selectedValues instead of a single
        // selectedOption.
        if(tempConditions.get(groupPosition).sortOption.first == 405) {
            String tagsText = "";
            String all = "全部";
            // Child 0 acts as a reset. It clears every chosen tag and disables the options of
            // every 405 group, then labels the group with child 0's own label.
            if(childPosition == 0) {
                selectedValues.clear();
                tempConditions.get(groupPosition).selectedOption.label = all;
                for (FilterOptions conditionTag : tempConditions) {
                    if(conditionTag.sortOption.first == 405) {
                        for(FilterOptions.FilterOption option : conditionTag.options){
                            option.enabled = false;
                        }
                    }
                }
                tempConditions.get(groupPosition).selectedOption.label = tempConditions.get(groupPosition).options.get(childPosition).label;
                filterAdapter.notifyDataSetChanged();
                filterList.collapseGroup(groupPosition);
            } else {
                // Other children flip their enabled flag. When enabled, startRange.first maps to
                // startRange.second in selectedValues; when disabled, that key is removed.
                tempConditions.get(groupPosition).options.get(childPosition).enabled =
                        !tempConditions.get(groupPosition).options.get(childPosition).enabled;

                if (tempConditions.get(groupPosition).options.get(childPosition).enabled) {
                    selectedValues.put(tempConditions.get(groupPosition).options.get(childPosition).startRange.first, tempConditions.get(groupPosition).options.get(childPosition).startRange.second);
                } else {
                    selectedValues.remove(tempConditions.get(groupPosition).options.get(childPosition).startRange.first);
                }

                // The label is rebuilt by joining every chosen value with commas in the map's
                // iteration order, so values A and B give "A,B". With none left, the label falls
                // back to "全部" (all).
                for (Map.Entry<String, String> entry : selectedValues.entrySet()) {
                    if (!"".equals(tagsText)) {
                        tagsText = tagsText + "," + entry.getValue();
                    } else {
                        tagsText = entry.getValue();
                    }
                }

                String conditionName = (!"".equals(tagsText)) ? tagsText : all;
                tempConditions.get(groupPosition).selectedOption.label = conditionName;
                // This branch does not collapse the group, unlike the reset and single-select
                // branches.
                filterAdapter.notifyDataSetChanged();
            }
        } else {
            // Single-select groups point selectedOption at the tapped option object itself.
            tempConditions.get(groupPosition).selectedOption = tempConditions.get(groupPosition).options.get(childPosition);
            filterAdapter.notifyDataSetChanged();
            filterList.collapseGroup(groupPosition);
        }
    }

    @Override
    public List<Common.DynamicGroupParam> getFilterParamList() {
        List<Common.DynamicGroupParam> paramList = new ArrayList<>();
        // Reads currentConditions, not the tempConditions that selectChild edits.
        for (FilterOptions conditionItem : currentConditions) {
            Common.DynamicGroupParam param = new Common.DynamicGroupParam();
            param.type = conditionItem.sortOption.first;
            Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
            // Because selectedValues is shared, each type-405 group emits one param per chosen tag
            // key. With no tags chosen, it emits a single param whose key is the empty string.
            if(conditionItem.sortOption.first == 405) {
                if(!selectedValues.isEmpty()) {
                    for (Map.Entry<String, String> entry : selectedValues.entrySet()) {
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
                // Other groups send endRange.first when the selected option has an endRange, and
                // startRange.first otherwise.
                Pair<String, String> endRange = conditionItem.selectedOption.endRange;
                itemParam.key = (endRange != null) ? endRange.first : conditionItem.selectedOption.startRange.first;
                param.value = itemParam;
                paramList.add(param);
            }
        }
        return paramList;
    }

    @Override
    public boolean hasChanged() {
        // Any chosen tag counts as a change before the base check runs.
        if(!selectedValues.isEmpty())
            return true;
        return super.hasChanged();
    }
}
