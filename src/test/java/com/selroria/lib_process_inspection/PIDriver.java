package com.selroria.lib_process_inspection;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.iworks.entp.R;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Process-inspection steps as a user takes them, on top of AppDriver's login. */
final class PIDriver {

    private PIDriver() {}

    /** Logs in and opens process inspection from the home grid; the home once its model shows. */
    static PIMainActivity openMain(StubServer server, String model) {
        return openMain(server, model, "stub.user", "StubPass123");
    }

    /** As openMain, logged in as user. */
    static PIMainActivity openMain(StubServer server, String model, String user, String password) {
        AppDriver.typeLogin(AppDriver.loginScreen(), server, user, password);
        HomeActivity home = open(HomeActivity.class);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        home.findViewById(R.id.tab_application).performClick();
        ((View) waitForText(home, "工序报验").getParent()).performClick();
        PIMainActivity main = open(PIMainActivity.class);
        waitForText(main, "模型：" + model);
        return main;
    }

    /** Taps the list row (a RecyclerView item) that shows text. */
    static void tapRow(View root, String text) {
        View v = waitFor(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        pause();
    }

    /** Taps the view with id inside the list row that shows text. */
    static void tapInRow(View root, String text, int id) {
        View v = waitFor(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(id).performClick();
        pause();
    }

    static View waitFor(View root, String text) {
        for (int i = 0; i < 200; i++) {
            View v = findText(root, text);
            if (v != null) return v;
            pause();
        }
        fail(text + " not shown");
        return null;
    }

    /** The dialog showing now, once it shows text. */
    static Dialog dialogWith(String text) {
        for (int i = 0; i < 200; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d;
            pause();
        }
        fail("no dialog with " + text);
        return null;
    }

    /** The root of the newest window (a popup list included) that shows text. */
    @SuppressWarnings("unchecked")
    static View windowWith(String text) {
        for (int i = 0; i < 200; i++) {
            try {
                Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
                java.util.List<View> views = (java.util.List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
                for (int k = views.size() - 1; k >= 0; k--)
                    if (findText(views.get(k), text) != null) return views.get(k);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            pause();
        }
        fail("no window with " + text);
        return null;
    }

    /** What the native side hands the Flutter page when it listens on "native_post": the init data. */
    static String flutterInitData(io.flutter.embedding.android.FlutterActivity page) {
        java.util.List<Object> events = new java.util.ArrayList<>();
        new io.flutter.plugin.common.EventChannel(page.getFlutterEngine().getDartExecutor(), "native_post")
                .listen(null, new io.flutter.plugin.common.EventChannel.EventSink() {
                    @Override public void success(Object event) { events.add(event); }
                    @Override public void error(String code, String message, Object details) { fail(message); }
                    @Override public void endOfStream() { }
                });
        return String.valueOf(events.get(0));
    }

    /** Taps an entry of the action sheet or list dialog showing now. */
    static void chooseInDialog(String text) {
        tapRow(dialogWith(text).getWindow().getDecorView(), text);
    }

    /** Taps the positive button of the alert showing text. */
    static void confirm(String text) {
        dialogWith(text).findViewById(android.R.id.button1).performClick();
        pause();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    static ViewGroup group(View v) {
        return (ViewGroup) v;
    }
}
