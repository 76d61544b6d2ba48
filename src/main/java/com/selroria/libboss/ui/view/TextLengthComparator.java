/*
 * Wraps a TextView so sorting puts longer text first: compareTo negates the length difference,
 * e.g. lengths 5 and 3 give -2.
 */
package com.selroria.libboss.ui.view;

import android.widget.TextView;

public class TextLengthComparator implements Comparable<TextLengthComparator> {
    public TextView textView;

    public TextLengthComparator(TextView textView) {
        this.textView = textView;
    }

    // Longer text sorts first
    @Override
    public int compareTo(TextLengthComparator o) {
        int ret = textView.getText().toString().length() - o.textView.getText().toString().length();
        return -ret;
    }
}
