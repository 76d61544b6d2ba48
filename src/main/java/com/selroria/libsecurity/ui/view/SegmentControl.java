/*
 * A horizontal row of text segments. setText rebuilds the children and resets the selection to the
 * first segment. Each segment's click handler selects its own index and then tells the listener.
 * refreshState repaints every child from selectedIndex: the selected one gets a blue fill with
 * white text, and the others get a white fill with blue text.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件：一排等宽的文字段，同时只有一段选中，点击时回调所点的下标。
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private OnSegmentControlClickListener listener;
    /**
     * This value is not range-checked. If it is set outside the child range, no segment shows as
     * selected.
     */
    private int selectedIndex;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal orientation, together with the weighted layout params in setText, is what
        // makes the segments share the width.
        setOrientation(HORIZONTAL);
    }

    /** Replaces the segments; the selection goes back to the first one. */
    public void setText(String... texts) {
        removeAllViews();
        selectedIndex = 0;
        // A null array leaves the control empty with selectedIndex 0, and refreshState is not
        // reached.
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            // A final copy, so each click handler captures its own segment index and not the
            // changing loop variable.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(texts[i]);
            tv.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so the vertical padding does not scale with screen density.
            tv.setPadding(0, 12, 0, 12);
            tv.setOnClickListener(v -> {
                // The selection is updated before the listener runs, so getSelectedIndex inside
                // the callback already returns the clicked index.
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onSegmentControlClick(index);
                }
            });
            // A width of 0 with weight 1 splits the row evenly; for example, three segments each
            // get a third.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refreshState();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshState();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every child is cast to TextView, so adding any other view to this layout would make this
     * method throw.
     */
    private void refreshState() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            tv.setSelected(selected);
            tv.setBackgroundColor(selected ? Color.parseColor("#3B7CFF") : Color.WHITE);
            tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#3B7CFF"));
        }
    }
}
