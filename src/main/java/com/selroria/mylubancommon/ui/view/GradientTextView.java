/*
 * Paints the text through a horizontal LinearGradient shader whose width follows the view.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text painted with a left-to-right gradient over the given colours.
 */
public class GradientTextView extends AppCompatTextView {

    private int[] mColorList;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmColorList(int[] colorList) {
        this.mColorList = colorList;
        // Before layout getWidth is 0, so the shader stays off until onSizeChanged supplies a
        // width.
        updateShader(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w);
    }

    private void updateShader(int width) {
        // LinearGradient needs at least two colours; with fewer colours or no width, the text
        // draws in its plain colour.
        if (mColorList == null || mColorList.length < 2 || width <= 0) {
            getPaint().setShader(null);
            return;
        }
        // Null positions spread the colours evenly, and CLAMP repeats the edge colours beyond the
        // width.
        getPaint().setShader(new LinearGradient(0, 0, width, 0, mColorList, null, Shader.TileMode.CLAMP));
    }
}
