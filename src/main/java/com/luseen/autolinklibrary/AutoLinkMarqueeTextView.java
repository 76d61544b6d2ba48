package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A single-line {@link AutoLinkTextView} whose text scrolls as an endless marquee.
 */
public class AutoLinkMarqueeTextView extends AutoLinkTextView {

    public AutoLinkMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // A marquee only scrolls while the view is selected or focused, so selection is set here.
        setSelected(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }
}
