/*
 * Treats null and empty as equal, so (null, "") gives true; otherwise TextUtils.equals decides.
 */
package app.util;

import android.text.TextUtils;

public class TextCompareUtils {
    public static boolean equalsOrBothEmpty(String text1, String text2) {
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            return true;
        }
        return TextUtils.equals(text1, text2);
    }
}
