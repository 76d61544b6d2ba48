// Stand-in for AutoLinkTextView (com.luseen.autolinklibrary; the package's ColoredLinkSpan and LinkMatch are in the
// tree), which no registry serves: a TextView that finds links of the chosen modes in its text, colours them and
// reports taps on them.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import autolink.AutoLinkMode;

public class AutoLinkTextView extends AppCompatTextView {
    private static final int DEFAULT_COLOR = Color.parseColor("#1e88e5");

    private AutoLinkOnClickListener autoLinkOnClickListener;
    private AutoLinkMode[] autoLinkModes;
    private int urlModeColor = DEFAULT_COLOR;
    private int phoneModeColor = DEFAULT_COLOR;
    private int emailModeColor = DEFAULT_COLOR;
    private int selectedStateColor = Color.LTGRAY;
    private boolean isUnderLineEnabled = false;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLinkText(String text) {
        SpannableString spannable = makeSpannable(text);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString makeSpannable(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (final LinkMatch match : matchedRanges(spannable)) {
            int color = getColorByMode(match.getAutoLinkMode());
            ColoredLinkSpan span = new ColoredLinkSpan(color, selectedStateColor, isUnderLineEnabled) {
                @Override
                public void onClick(View widget) {
                    if (autoLinkOnClickListener != null) {
                        autoLinkOnClickListener.onAutoLinkTextClick(match.getAutoLinkMode(), match.getMatchedText());
                    }
                }
            };
            spannable.setSpan(span, match.getStartPoint(), match.getEndPoint(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private List<LinkMatch> matchedRanges(CharSequence text) {
        List<LinkMatch> matches = new ArrayList<>();
        if (autoLinkModes == null || TextUtils.isEmpty(text)) {
            return matches;
        }
        for (AutoLinkMode mode : autoLinkModes) {
            Matcher matcher = mode.getPattern().matcher(text);
            while (matcher.find()) {
                matches.add(new LinkMatch(matcher.start(), matcher.end(), matcher.group(), mode));
            }
        }
        return matches;
    }

    /**
     * Every mode other than phone and email takes the URL colour here, unlike the library, which
     * also keeps separate hashtag, mention and custom colours, each with its own setter.
     */
    private int getColorByMode(AutoLinkMode mode) {
        switch (mode) {
            case MODE_PHONE:
                return phoneModeColor;
            case MODE_EMAIL:
                return emailModeColor;
            default:
                return urlModeColor;
        }
    }

    public void setUrlModeColor(int urlModeColor) {
        this.urlModeColor = urlModeColor;
    }

    public void setPhoneModeColor(int phoneModeColor) {
        this.phoneModeColor = phoneModeColor;
    }

    public void setEmailModeColor(int emailModeColor) {
        this.emailModeColor = emailModeColor;
    }

    public void setSelectedStateColor(int selectedStateColor) {
        this.selectedStateColor = selectedStateColor;
    }

    /** Chooses which kinds of link are found. */
    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        this.autoLinkModes = autoLinkModes;
    }

    public void enableUnderLine() {
        isUnderLineEnabled = true;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }
}
