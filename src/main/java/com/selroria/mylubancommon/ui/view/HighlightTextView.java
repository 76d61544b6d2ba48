/*
 * A TextView that shows a string with the first case-insensitive match of a keyword wrapped in a
 * colored font tag, rendered through Html.fromHtml. The color comes from the highlightColor
 * attribute, which defaults to a library color resource, and setHighlightColor replaces it for
 * later calls.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

/**
 * 高亮textview
 */
public class HighlightTextView extends TextView {

    private int highlightColor;

    public HighlightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HighlightTextView, defStyleAttr, 0);
        highlightColor = a.getColor(R.styleable.HighlightTextView_highlightColor,
                getResources().getColor(R.color.common_highlight_text_color));
        a.recycle();
    }

    /**
     * Matching is done on lowercased copies, but the pieces are cut from srcString, so the
     * original casing is kept. For example, "Hello World" with "wor" gives i = 6 and end 9,
     * producing "Hello " + highlighted "Wor" + "ld". A null or empty keyword, or no match, sets
     * srcString unchanged.
     */
    public void highlight(String srcString, String keyword) {
        Spanned spanned = null;
        if (null != keyword && !keyword.isEmpty()) {
            String srcStringTemp = srcString.toLowerCase();
            String keywordTemp = keyword.toLowerCase();
            if (srcStringTemp.contains(keywordTemp)) {
                int i = srcStringTemp.indexOf(keywordTemp);
                int endIndex = i + keywordTemp.length();

                // 原文需转义，避免其中的 HTML 字符被当作标签解析
                StringBuilder sb = new StringBuilder();
                sb.append(TextUtils.htmlEncode(srcString.substring(0, i)));
                sb.append("<font color=" + highlightColor + ">");
                sb.append(TextUtils.htmlEncode(srcString.substring(i, endIndex)));
                sb.append("</font>");
                sb.append(TextUtils.htmlEncode(srcString.substring(endIndex, srcString.length())));

                spanned = Html.fromHtml(sb.toString());
            }
        }

        setText(null == spanned ? srcString : spanned);
    }

    @Override
    public void setHighlightColor(int color) {
        // Only later highlight calls use the new color; text already set keeps its old markup.
        highlightColor = color;
    }
}
