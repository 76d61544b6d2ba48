package com.selroria.myluban.login;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.guide.NewFunctionImageView;
import com.selroria.myluban.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The program's start as a new user runs it: launcher, welcome, guide and login screens against the server
 * stand-in; the right password opens home (its workspace tab lists the server's modules, its application tab its
 * projects), a wrong one shows the server's error, an empty one is refused. Each screen is written as a PNG under target/start/ (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFlowTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightPasswordOpensHomeWithTheServersModulesAndProjects() {
        LoginActivity login = openLogin();
        logIn(login, "stub.user", "StubPass123");
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab_workspace).performClick();
        waitForText(home, "质量检查");
        shot(home, "3-home-workspace");
        home.findViewById(R.id.tab_application).performClick();
        waitForText(home, "滨江综合体项目");
        shot(home, "4-home-application");
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = openLogin();
        logIn(login, "stub.user", "wrong-pass1");
        assertEquals("用户名或密码错误", waitForDialogMessage());
        shot(login, "5-login-wrong-password");
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() {
        LoginActivity login = openLogin();
        logIn(login, "stub.user", "");
        assertEquals(login.getString(R.string.login_empty_hint), waitForDialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Launcher, then the welcome screen's 3 s fade and permission request, then the first-start guide. */
    private LoginActivity openLogin() {
        Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        shot(welcome, "1-welcome");
        idle(Duration.ofMillis(3500));
        NewFunctionNavigationActivity guide = open(NewFunctionNavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(Duration.ZERO);
        View screen = guide.getWindow().getDecorView();
        float x = screen.getWidth() * 0.5f, y = screen.getHeight() * 0.85f;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof NewFunctionImageView) {
                pager.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            }
        }
        LoginActivity login = open(LoginActivity.class);
        shot(login, "2-login");
        return login;
    }

    private void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.server_edit_txt)).setText("http://127.0.0.1:" + server.port());
        ((EditText) login.findViewById(R.id.account_edit_txt)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edit_txt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Starts cls once the program opened it. */
    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, waitForStart(cls)).setup().get();
    }

    /** Runs the main looper (the app's jobs run on their own threads) until cls is opened. */
    private Intent waitForStart(Class<?> cls) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && cls.getName().equals(intent.getComponent().getClassName())) return intent;
            if (System.currentTimeMillis() > end) fail(cls.getSimpleName() + " was not opened");
            pause();
        }
    }

    private String waitForDialogMessage() {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) return message.getText().toString();
            pause();
        }
        fail("no dialog shown");
        return null;
    }

    /** Runs the main looper until a shown text view of the activity holds text. */
    private static void waitForText(Activity activity, String text) {
        for (int i = 0; i < 200; i++) {
            if (findText(activity.getWindow().getDecorView(), text)) return;
            pause();
        }
        fail(text + " not shown");
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void pause() {
        idle(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Draws the activity's window into target/start/NAME.png and says which screen shows. */
    private static void shot(Activity activity, String name) {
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
