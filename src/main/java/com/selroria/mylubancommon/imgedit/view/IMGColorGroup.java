package com.selroria.mylubancommon.imgedit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of colour radios; the checked one gives the colour.
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckColor() {
        IMGColorRadio radio = (IMGColorRadio) findViewById(getCheckedRadioButtonId());
        return radio == null ? Color.BLACK : radio.getColor();
    }
}
