package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表顶部的提示条（如“共找到N条结果”）：浅色底、居中的小字
 */
public class TipView extends TextView {

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.parseColor("#999999"));
        setBackgroundColor(Color.parseColor("#F5F5F5"));
    }
}
