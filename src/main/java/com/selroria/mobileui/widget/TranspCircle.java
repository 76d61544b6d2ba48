/*
 * Draws a filled, anti-aliased black circle at alpha 0x66 (about 40% opaque), centred in the view
 * with radius half the shorter side, on top of whatever the base View draws.
 */
package com.selroria.mobileui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-transparent filled circle, drawn over other content as a marker.
 */
public class TranspCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TranspCircle(Context context) {
        // The shorter constructors chain to the three-argument one, so the paint is set up
        // whichever one inflation calls.
        this(context, null);
    }

    public TranspCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranspCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(0x66, 0x00, 0x00, 0x00));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 60×100 view draws a circle of radius 30 centred at (30, 50).
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
    }
}
