// Stand-in for AutoLinkMode (AutoLinkTextView library; the project imports it from package `autolink`), which no
// registry serves: the kinds of link the text view finds, each with its pattern.
package autolink;

import android.util.Patterns;

import java.util.regex.Pattern;

public enum AutoLinkMode {
    MODE_URL("Url", Patterns.WEB_URL),
    MODE_PHONE("Phone", Patterns.PHONE),
    MODE_EMAIL("Email", Patterns.EMAIL_ADDRESS);

    private final String name;
    private final Pattern pattern;

    AutoLinkMode(String name, Pattern pattern) {
        this.name = name;
        this.pattern = pattern;
    }

    public Pattern getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return name;
    }
}
