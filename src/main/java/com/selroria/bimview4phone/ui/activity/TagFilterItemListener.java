/*
 * Applies a tag choice from the popup: picking the current index does nothing, otherwise the old
 * text and index are kept so a failed load can restore them.
 */
package com.selroria.bimview4phone.ui.activity;

import com.selroria.mylubancommon.ui.view.StringListPopupWindow;

class TagFilterItemListener implements StringListPopupWindow.OnItemSelectListener {
    final TagFilterClickListener clickListener;

    TagFilterItemListener(TagFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemSelected(int position, String title) {
        if (position == clickListener.owner.tagIndex) return;
        clickListener.owner.tagChanged = true;
        clickListener.owner.prevTagText = clickListener.owner.tagFilterText.getText().toString();
        clickListener.owner.prevTagIndex = clickListener.owner.tagIndex;
        clickListener.owner.tagFilterText.setText(title);
        clickListener.owner.tagIndex = position;
        // The chosen id (null at index 0, meaning all types) becomes the tentative rsMarkId,
        // refreshDetail is turned off for this load, and a full reload starts.
        if (position >= 0 && position < clickListener.tagIds.size()) {
            clickListener.owner.rsMarkId = (String) clickListener.tagIds.get(position);
        }
        clickListener.owner.refreshDetail = false;
        clickListener.owner.refreshData();
    }
}
