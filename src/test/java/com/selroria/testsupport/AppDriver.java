package com.selroria.testsupport;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import core.AppContext;
import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * The one shared test helper: drives the running program as a user does, against the server stand-in.
 * {@link #logIn} types the stand-in's address and a user's password on the login screen, as the start test does,
 * and hands back the home screen the program opens.
 */
public final class AppDriver {

    private AppDriver() {}

    /** The application with the permissions a user grants at the prompts. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION, CAMERA, RECORD_AUDIO);
        // utilcode learns of each test's new application here (on a device its init provider does it once), so its
        // top activity, which screens open others from, is this test's screen and not an earlier test's.
        com.blankj.utilcode.util.Utils.init(app);
        return app;
    }

    /** Logs in as stub.user on the login screen; the home screen it opens, turned to its 应用 tab. */
    public static HomeActivity logIn(StubServer server) {
        typeLogin(loginScreen(), server, "stub.user", "StubPass123");
        HomeActivity home = open(HomeActivity.class);
        // home opens on 统计; the user taps 应用, whose first showing starts the home guide
        home.findViewById(R.id.tab_application).performClick();
        waitForStart(com.selroria.mylubancommon.ui.activity.NewFunctionGuideActivity.class);
        return home;
    }

    /**
     * The login screen as the app opens it after a logout (isForceRelogin): a user saved by an earlier login in
     * the test is not logged in again by the screen itself, beside the login the test types.
     */
    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isForceRelogin", 1)).setup().get();
    }

    /** Types the stand-in's address, a user and a password on the login screen and taps log in. */
    public static void typeLogin(LoginActivity login, StubServer server, String user, String password) {
        ((EditText) login.findViewById(R.id.server_edit_txt)).setText("http://127.0.0.1:" + server.port());
        ((EditText) login.findViewById(R.id.account_edit_txt)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edit_txt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Starts cls once the program opened it. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, waitForStart(cls)).setup().get();
    }

    /** Runs the main looper (the app's jobs run on their own threads) until cls is opened; its intent. */
    public static Intent waitForStart(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && cls.getName().equals(intent.getComponent().getClassName())) return intent;
            if (System.currentTimeMillis() > end) fail(cls.getSimpleName() + " was not opened; " + shown());
            pause();
        }
    }

    /** What the screen last showed, and where the app's own threads wait: the reason a screen did not open. */
    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        StringBuilder out = new StringBuilder("last toast: " + ShadowToast.getTextOfLatestToast()
                + "; last dialog: " + (message == null ? null : message.getText()));
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().startsWith("com.selroria.")) {
                    out.append("; ").append(thread.getKey().getName()).append(" at ").append(frame);
                    break;
                }
        return out.toString();
    }

    /** The message of the dialog the program shows next. */
    public static String waitForDialogMessage() {
        for (int i = 0; i < 600; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) return message.getText().toString();
            pause();
        }
        fail("no dialog shown");
        return null;
    }

    /**
     * Waits until one of the shown dialogs says message (a later one, such as a stale session's, may lie on top);
     * that dialog.
     */
    public static Dialog waitForDialog(String message) {
        for (int i = 0; i < 600; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                if (text != null && message.contentEquals(text.getText())) return dialog;
            }
            pause();
        }
        fail("no dialog says " + message);
        return null;
    }

    /** Waits until a shown dialog holds the view id (a later dialog may lie on top); that view. */
    public static View waitForDialogView(int id) {
        for (int i = 0; i < 300; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View view = dialog.isShowing() ? dialog.getWindow().findViewById(id) : null;
                if (view != null) return view;
            }
            pause();
        }
        fail("no dialog shows view " + id);
        return null;
    }

    /** Waits until the latest toast says text (a plain toast's text, or a text view in a toast's own view). */
    public static void waitForToast(String text) {
        for (int i = 0; i < 600; i++) {
            if (text.equals(ShadowToast.getTextOfLatestToast())) return;
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast.getView() != null && holds(toast.getView(), text)) return;
            pause();
        }
        fail("toast " + text + " not shown; last: " + ShadowToast.getTextOfLatestToast());
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Runs the main looper until a shown text view of the activity holds text; that view. */
    public static TextView waitForText(Activity activity, String text) {
        for (int i = 0; i < 600; i++) {
            TextView view = findText(activity.getWindow().getDecorView(), text);
            if (view != null) return view;
            pause();
        }
        fail(text + " not shown");
        return null;
    }

    /** Runs the main looper until no shown text view of the activity holds text; fails when one still does. */
    public static void waitForGone(Activity activity, String text) {
        for (int i = 0; i < 300 && findText(activity.getWindow().getDecorView(), text) != null; i++) pause();
        org.junit.Assert.assertNull(text + " still shown", findText(activity.getWindow().getDecorView(), text));
    }

    /** The shown text view under view whose text is text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs one of the app's jobs as a screen starts it; the result of type it posts (fails when none comes in time). */
    public static <T> T runJob(ParamJob<?> job, Class<T> type) {
        Posted posted = new Posted();
        EventBus bus = EventBus.builder().build();
        bus.register(posted);
        job.setEventBus(bus);
        AppContext.getJobManager().addJobInBackground(job);
        for (int i = 0; i < 300 && !type.isInstance(posted.value); i++) pause();
        if (!type.isInstance(posted.value)) fail(type.getSimpleName() + " not posted");
        return type.cast(posted.value);
    }

    /** What a job posted last. */
    public static final class Posted {
        volatile Object value;

        public void onEvent(Object event) {
            value = event;
        }
    }

    /** Lets the main looper and the app's threads run for a moment. */
    /**
     * Marks the app's own package installed again: the FFmpeg library's debug check writes flags &= FLAG_DEBUGGABLE
     * back into the app's ApplicationInfo, which here is the package manager's own record, so the package looks
     * uninstalled and no further screen of the app resolves (the photo or folder picker); on a device the app holds
     * a copy.
     */
    public static void keepInstalled() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_INSTALLED;
    }

    /**
     * After a page failed to load: its retry shows under the bar over the hidden page; a tap on it reloads, and the
     * web engine reports the page loaded.
     */
    public static void retryUnderTheBar(android.webkit.WebView web, String page, View retry, View bar) {
        org.junit.Assert.assertTrue(retry.isShown() && retry.getHeight() > 0 && web.getVisibility() == View.INVISIBLE);
        int[] at = new int[2];
        retry.getLocationInWindow(at);
        org.junit.Assert.assertTrue(at[1] >= bar.getBottom());
        retry.performClick();
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        pause();
    }

    public static void pause() {
        idle(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Draws the activity's window into target/start/NAME.png and says which screen shows. */
    public static void shot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
