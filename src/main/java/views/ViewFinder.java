package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Finds a view among the children of a binding's root view, as the generated bindings ask for it.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View rootView, int id) {
        return (T) ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return find(rootView, id);
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return find(rootView, id);
    }

    public static View findView(View rootView, int id) {
        return find(rootView, id);
    }

    public static View findViewById(View rootView, int id) {
        return find(rootView, id);
    }
}
