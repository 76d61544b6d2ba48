/*
 * Colors a clickable text span: it draws in the pressed color while the selected flag is set and
 * in the normal color otherwise, with no background fill, and with an underline only if that was
 * enabled at construction.
 */
package com.luseen.autolinklibrary;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A {@link ClickableSpan} that applies custom color to text.
 */

abstract class ColoredLinkSpan extends ClickableSpan {

    private int normalTextColor;
    private int pressedTextColor;
    private boolean isSelected;
    private boolean underLineEnabled;

    ColoredLinkSpan(int normalTextColor, int pressedTextColor, boolean isUnderLineEnabled) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.underLineEnabled = isUnderLineEnabled;
    }

    /**
     * Only stores the flag; the new color takes effect the next time updateDrawState runs for this
     * span.
     */
    void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(isSelected ? pressedTextColor : normalTextColor);
        // A bgColor of 0 clears any background color that the superclass or the paint may have set
        // on the span.
        textPaint.bgColor = 0;
        textPaint.setUnderlineText(underLineEnabled);
    }
}
