package com.selroria.testsupport;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.SessionCache;

import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.myluban.home.HomeActivity;

/** Taps a user makes on lists and the home grid: a row by its text, a module tile by its name. */
public final class Taps {

    private Taps() {}

    /** The shown text view holding text, once shown; the screen's lists are scrolled down to find it. */
    public static TextView find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && findText(root, text) == null; i++) {
            if (i > 10) scrollLists(root, (i / 20) % 2 == 0 ? 300 : -300);
            pause();
        }
        return waitForText(activity, text);
    }

    /** Taps the list row (or the view) that shows text, once it is shown (scrolling the lists down to it). */
    public static void row(Activity activity, String text) {
        View view = find(activity, text);
        while (view.getParent() instanceof View
                && !(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) view = waitForText(activity, text);
        if (!view.performClick() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
        }
        pause();
    }

    /**
     * Opens a module from the home application tab and returns the screen it opens. A module the grid leaves to its
     * "更多" page is opened as that page's tile does (ModuleManager.openModule with the server's module).
     */
    public static <T extends Activity> T tile(HomeActivity home, String name, Class<T> screen) {
        home.findViewById(R.id.tab_application).performClick();
        waitForText(home, "更多");
        // A module opens only once the home screen has chosen the current project.
        for (int i = 0; i < 100 && SessionCache.getInstance().getCurrentOrg() == null; i++) pause();
        if (findText(home.getWindow().getDecorView(), name) != null) {
            row(home, name);
        } else {
            Module module = null;
            for (Module m : ModuleManager.getInstance().getMainPageModules()) if (name.equals(m.getName())) module = m;
            if (module == null) fail(name + " is not among the server's modules");
            ModuleManager.getInstance().openModule(module);
        }
        return open(screen);
    }

    /** Scrolls every shown list by dy (down, then back up while the text is not found). */
    private static void scrollLists(View view, int dy) {
        if (view instanceof RecyclerView && view.isShown()) view.scrollBy(0, dy);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i), dy);
    }

    /** The shown text view under the activity whose text contains part; fails when none shows in time. */
    public static TextView waitForTextContaining(Activity activity, String part) {
        for (int i = 0; i < 200; i++) {
            TextView view = containing(activity.getWindow().getDecorView(), part);
            if (view != null) return view;
            pause();
        }
        fail(part + " not shown");
        return null;
    }

    private static TextView containing(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) view).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }
}
