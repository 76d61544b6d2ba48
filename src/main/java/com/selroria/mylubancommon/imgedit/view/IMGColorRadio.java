package com.selroria.mylubancommon.imgedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A colour choice: its colour is the text colour set on it; a ring in the stroke colour marks it.
 */
public class IMGColorRadio extends RadioButton {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(0);
    }

    public int getColor() {
        return getCurrentTextColor();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, strokePaint);
    }
}
