// Stand-in for AutoLinkOnClickListener (com.luseen.autolinklibrary), which no registry serves: told which link of
// an AutoLinkTextView was tapped (a is the name the project overrides).
package com.luseen.autolinklibrary;

import autolink.AutoLinkMode;

public interface AutoLinkOnClickListener {
    void a(AutoLinkMode autoLinkMode, String matchedText);
}
