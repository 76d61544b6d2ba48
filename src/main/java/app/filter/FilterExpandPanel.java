/*
 * Filter panel that routes child taps to the base onChildSelected, except that tapping an already
 * selected option toggles children instead.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import app.module.ModuleType;

import com.selroria.mylubancommon.ui.view.FilterPanel;

@SuppressLint("ViewConstructor")
public class FilterExpandPanel extends FilterPanel {

    public FilterExpandPanel(Context context, RelativeLayout panelContainer, ModuleType moduleType) {
        super(context, panelContainer, moduleType);
    }

    @Override
    protected void bindChildClick() {
        expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> handleChildClick(parent, v, groupPosition, childPosition, id));
    }

    private boolean handleChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Groups with type code 606 never take the toggle branch, so an already selected option
        // there is passed to onChildSelected again.
        if (filterConditions.get(groupPosition).options.get(childPosition).selected && filterConditions.get(groupPosition).sortOption.first != 606) {
            toggleChildren(groupPosition, childPosition);
        }else{
            onChildSelected(groupPosition, childPosition);
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
