/*
 * Holds one detected link: its start and end positions in the text, the matched string and the
 * AutoLinkMode that found it. All four are set in the constructor and are only read afterwards.
 */
package com.luseen.autolinklibrary;

import autolink.AutoLinkMode;

/**
 * AutoLink match class
 */

class LinkMatch {

    private int startPoint;
    private int endPoint;
    private AutoLinkMode autoLinkMode;
    private String matchedText;


    LinkMatch(int startPoint, int endPoint, String matchedText, AutoLinkMode autoLinkMode) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.matchedText = matchedText;
        this.autoLinkMode = autoLinkMode;
    }

    AutoLinkMode getAutoLinkMode() {
        return autoLinkMode;
    }

    String getMatchedText() {
        return matchedText;
    }

    int getStartPoint() {
        return startPoint;
    }

    int getEndPoint() {
        return endPoint;
    }
}
