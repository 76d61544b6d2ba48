// Stand-in for AutoLinkOnClickListener (com.luseen.autolinklibrary), which no registry serves: told which link of
// an AutoLinkTextView was tapped.
package com.luseen.autolinklibrary;

import autolink.AutoLinkMode;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
