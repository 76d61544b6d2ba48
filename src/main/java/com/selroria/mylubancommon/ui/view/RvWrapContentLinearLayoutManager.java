/*
 * A LinearLayoutManager whose only change is in child layout: an IndexOutOfBoundsException raised
 * there is caught and printed instead of propagating.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RvWrapContentLinearLayoutManager extends LinearLayoutManager {

    public RvWrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public RvWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RvWrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * After a caught exception the method returns normally, so the layout pass ends at the point
     * where it threw, and nothing here retries it.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
