/*
 * Clips an image view's drawing to a circle centred in the view with radius half the shorter side,
 * so a non-square view still shows a circle, not an ellipse.
 */
package com.selroria.mobileui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture cut to the largest circle that fits (user avatars).
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused across draws and reset each time, since the view's size can change between draws.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // Example: a 200×120 view gives centre (100, 60) and radius 60.
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // The clip covers only the base image drawing; restoreToCount removes it afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
