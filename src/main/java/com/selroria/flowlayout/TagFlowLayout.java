package com.selroria.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose children are the tags of a TagAdapter, one view per item; tags the adapter
 * reports as selected start selected.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        removeAllViews();
        adapter.getSelectedPositions().clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View tagView = adapter.getView(this, i, item);
            if (adapter.isItemSelected(i, item)) {
                adapter.getSelectedPositions().add(i);
                tagView.setSelected(true);
            }
            addView(tagView);
        }
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }
}
