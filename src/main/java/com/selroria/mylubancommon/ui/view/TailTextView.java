/*
 * A text view limited to three lines with an end ellipsis. It sends taps to a listener only when
 * the shown text is actually cut short, so taps on text that fits do nothing.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text cut to a few lines with an ellipsis at the tail; tapping a cut text tells the listener, so the
 * caller can show the whole text.
 */
public class TailTextView extends AppCompatTextView {

    private static final int MAX_LINES = 3;

    private OnTailClickListener onTailClickListener;

    public interface OnTailClickListener {
        void onTailClick();
    }

    public TailTextView(Context context) {
        this(context, null);
    }

    public TailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are made at tap time, so a listener set later, or text changed
                // later, is taken into account.
                if (onTailClickListener != null && isCut()) {
                    onTailClickListener.onTailClick();
                }
            }
        });
    }

    public void setOnTailClickListener(OnTailClickListener listener) {
        this.onTailClickListener = listener;
    }

    private boolean isCut() {
        // There is no layout before the first measure pass, so a tap then counts as not cut.
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        // Cut when the layout has more lines than the limit, or its last shown line has ellipsized
        // characters. With three lines and an ellipsis on line index 2, the result is true; with
        // empty text (zero lines), it is false.
        return lines > 0 && (lines > MAX_LINES || layout.getEllipsisCount(lines - 1) > 0);
    }
}
