/*
 * Opens a popup list of tag names under the owner's tag filter text; the chosen position is
 * handled by TagFilterItemListener, which reads tagIds at the same position. Both lists come from
 * setupTagFilter, with a null id for all types at index 0.
 */
package com.selroria.bimview4phone.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import app.util2.DensityUtils;

import com.selroria.mylubancommon.ui.view.StringListPopupWindow;

import java.util.List;

class TagFilterClickListener implements View.OnClickListener {
    final List tagIds;
    final String[] tagNames;
    final PatrolDetailActivity owner;

    TagFilterClickListener(PatrolDetailActivity owner, List tagIds, String[] tagNames) {
        this.owner = owner;
        this.tagIds = tagIds;
        this.tagNames = tagNames;
    }

    @Override
    public void onClick(View v) {
        StringListPopupWindow popup = new StringListPopupWindow(owner, DensityUtils.dp2px(owner, 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnItemSelectListener(new TagFilterItemListener(this));
        popup.show(tagNames, owner.tagFilterText);
    }
}
