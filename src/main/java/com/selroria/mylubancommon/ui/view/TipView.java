/*
 * A centered text view with a fixed hint style: padding set in dp, 13 text size, blue text on a
 * light blue background.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One-line hint bar shown above a list, e.g. "共找到12条结果" after a search.
 */
public class TipView extends TextView {

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels. At density 2 this gives 16px left and right and 8px top and
        // bottom.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        // The one-argument setTextSize uses sp, so the size follows the user's font scale.
        setTextSize(13);
        setTextColor(Color.parseColor("#FF3A8EE6"));
        setBackgroundColor(Color.parseColor("#FFE8F2FC"));
    }
}
