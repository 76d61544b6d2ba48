/*
 * Filter view subclass in which tapping an option whose selected flag is set toggles its children,
 * while tapping any other option makes it the group's selection. The result is returned as one
 * param per selected group together with the text of the search field.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.module.ModuleType;
import app.permission.FilterOptions;

import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterView extends SelectTypeDateFilterView {
    public SearchFilterView(Context context, RelativeLayout parentLayout, ModuleType moduleType, FragmentManager fragmentManager) {
        super(context, parentLayout, moduleType, fragmentManager);
    }

    /**
     * Assigns the option object itself as the selection rather than a copy, then redraws and
     * collapses the group.
     */
    @Override
    protected void onChildSelected(int groupPosition, int childPosition) {
        if (filterConditions.get(groupPosition).options.get(childPosition).selected) {
            toggleChildren(groupPosition, childPosition);
        } else {
            filterConditions.get(groupPosition).selectedOption = filterConditions.get(groupPosition).options.get(childPosition);
            adapter.notifyDataSetChanged();
            expandableList.collapseGroup(groupPosition);
        }
    }

    /**
     * Unlike DynamicFilterView, a chosen child's key replaces the parent key instead of nesting
     * under it. Null conditions and those without a selection are skipped, and a selection with
     * neither range leaves the item key unset.
     */
    @Override
    public Common.FilterParam getFilterParamList() {
        Common.FilterParam param = new Common.FilterParam();
        List<Common.DynamicGroupParam> filterParams = new ArrayList<>();
        for (FilterOptions condition : conditions) {
            if (condition != null && condition.selectedOption != null) {
                Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
                groupParam.type = condition.sortOption.first;

                Common.DynamicItemParam item = new Common.DynamicItemParam();

                if (condition.selectedOption.endRange != null) {
                    item.key = condition.selectedOption.endRange.first;
                } else if (condition.selectedOption.startRange != null) {
                    item.key = condition.selectedOption.startRange.first;
                }
                groupParam.value = item;

                filterParams.add(groupParam);
            }
        }

        param.groupParamList = filterParams;
        param.searchKey = searchEdit.getText().toString();
        return param;
    }
}
