// Stand-in for ViewUtils (zhy.com.highlight), which no registry serves: where a view lies inside one of its
// ancestors, in the ancestor's coordinates.
package zhy.com.highlight.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static Rect getLocationInView(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        int[] parentAt = new int[2];
        int[] childAt = new int[2];
        parent.getLocationInWindow(parentAt);
        child.getLocationInWindow(childAt);
        int left = childAt[0] - parentAt[0];
        int top = childAt[1] - parentAt[1];
        return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
    }

    public static Rect getLocationInView(ViewGroup parent, View child) {
        return getLocationInView((View) parent, child);
    }
}
