/*
 * Converts between dp, sp, points and pixels using the context's display metrics, and reads screen
 * and system-bar sizes, falling back to 0 when a system resource is missing. It also hides or
 * shows the soft keyboard. Many methods are aliases that call one implementation, so behaviour
 * changes belong in dp2px, hideSoftInput, hideSoftInputFromView and showSoftInput.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Unit conversion, screen and bar sizes, and soft-keyboard helpers.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        // Uses the same rounding in reverse; 28px at density 2.75 gives about 10.18 + 0.5, which
        // is 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so the result grows with the system
        // font scale, unlike dp2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A font size in points as pixels on this screen. */
    public static int fontSizeToPx(Context context, float fontSize) {
        // A point is 1/72 inch measured with the screen's physical dpi, and the result is rounded
        // the same way as dp2px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, fontSize, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Width (first) and height (second) of the activity's display in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display of the activity's window manager, which can differ from
        // getScreenWidth and getScreenHeight, since those use the context's resource metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; 0 when the device has none.
        return dimenByName(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimenByName(context.getResources(), "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Reads the framework's boolean config. A missing resource gives id 0, and the method
        // returns false without calling getBoolean.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Top offset for content drawn under a translucent status bar: the bar height from API 21, else 0. */
    public static int computeScale(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight(context) : 0;
    }

    private static int dimenByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so both bar heights fall back to 0 instead
        // of throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Lays the activity out full screen, with the system bars hidden until swiped in. */
    public static void hideSystemBars(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Immersive sticky means a swipe shows the bars only for a moment before they hide again.
        // The flags replace any visibility flags already set on the decor view.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Closes the keyboard before a popup or dialog covers the window. */
    public static void adjustWindow(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * prepareWindow and initDensity do the same as adjustWindow: they only hide the keyboard.
     */
    public static void prepareWindow(Activity activity) {
        hideSoftInput(activity);
    }

    public static void initDensity(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token; when nothing has focus, the decor view
        // supplies the window's token.
        hideSoftInputFromView(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        hideSoftInputFromView(context, view);
    }

    public static void hideSoftInputFromView(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened implicitly or by the user.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        // Focus is requested first because the input method shows the keyboard only for the
        // focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }
}
