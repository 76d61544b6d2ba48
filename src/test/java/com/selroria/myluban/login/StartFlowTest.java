/*
 * Drives the first start a new user sees. openLogin builds the launcher, waits out the welcome
 * screen, moves the guide to its last page and touches it to reach login, saving screenshots on
 * the way. Each test then types credentials and checks one result: home's workspace and
 * application tabs filled from the server, the server's error in a dialog, an empty password
 * refused with no screen started, a cloud address refused, and a login whose link names another
 * enterprise held back by a dialog. The screenshot names carry numeric prefixes in the order the
 * screens appear.
 */
package com.selroria.myluban.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selroria.testsupport.AppDriver.idle;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.typeLogin;
import static com.selroria.testsupport.AppDriver.waitForDialog;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.guide.NewFunctionImageView;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import web.WebLaunchParams;

/**
 * The program's start as a new user runs it: launcher, welcome, guide and login screens against the server
 * stand-in; the right password opens home (its workspace tab lists the server's modules, its application tab its
 * projects), a wrong one shows the server's error, an empty one is refused. Each screen is written as a PNG under target/start/ (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFlowTest extends StandInTest {

    /**
     * The application is kept so that shadowOf can inspect which activities were queued to start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.app();
    }

    @Test
    public void rightPasswordOpensHomeWithTheServersModulesAndProjects() {
        LoginActivity login = openLogin();
        typeLogin(login, server, "stub.user", "StubPass123");
        // open picks up the HomeActivity that the successful login started.
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab_workspace).performClick();
        // 质量检查 is one of the server's modules, so seeing it proves the workspace tab was filled
        // from the server.
        waitForText(home, "质量检查");
        shot(home, "3-home-workspace");
        home.findViewById(R.id.tab_application).performClick();
        waitForText(home, "滨江综合体项目");
        shot(home, "4-home-application");
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = openLogin();
        // A wrong password still reaches the server; the dialog shows the error text it sends
        // back.
        typeLogin(login, server, "stub.user", "wrong-pass1");
        waitForDialog("用户名或密码错误");
        shot(login, "5-login-wrong-password");
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() {
        LoginActivity login = openLogin();
        typeLogin(login, server, "stub.user", "");
        assertEquals(login.getString(R.string.login_empty_hint), waitForDialogMessage());
        // After the hint no further activity is queued, so the screen stopped the login before it
        // went anywhere.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cloudServiceAddressOffersTheCloudEditionFromTheStore() {
        // loginScreen skips openLogin's guide and screenshots, and the fields are set by hand
        // because typeLogin takes the test server's address rather than this cloud one.
        LoginActivity login = AppDriver.loginScreen();
        ((EditText) login.findViewById(R.id.server_edit_txt)).setText("http://service.cloud.example");
        ((EditText) login.findViewById(R.id.account_edit_txt)).setText("stub.user");
        ((EditText) login.findViewById(R.id.pwd_edit_txt)).setText("StubPass123");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("企业版不支持登录示例平台，请前往应用市场下载云部署版本", waitForDialogMessage());
    }

    @Test
    public void loginFromALinkOfAnEnterpriseTheUserIsNotInDoesNotEnterAnother() {
        WebLaunchParams link = new WebLaunchParams();
        link.enterpriseId = 9999;
        link.enterpriseName = "别家";
        // isForceRelogin and key_web_param carry the link's enterprise 9999, which stub.user does
        // not belong to.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("isForceRelogin", 1).putExtra("key_web_param", link)).setup().get();
        typeLogin(login, server, "stub.user", "StubPass123");
        waitForDialog("当前账号不是\"别家\"的成员，请切换账号或重新设置服务器地址？");
    }

    /** Launcher, then the welcome screen's 3 s fade and permission request, then the first-start guide. */
    private LoginActivity openLogin() {
        Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        shot(welcome, "1-welcome");
        // 3500 ms covers the 3 s fade with some margin, so the welcome screen has moved on when
        // the guide is opened.
        idle(Duration.ofMillis(3500));
        NewFunctionNavigationActivity guide = open(NewFunctionNavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Jumps straight to the last guide page without animation; idle(Duration.ZERO) then runs
        // the pending page work.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(Duration.ZERO);
        View screen = guide.getWindow().getDecorView();
        // The touch falls at the horizontal centre, 85% of the way down; in a 480×800 window that
        // is (240, 680).
        float x = screen.getWidth() * 0.5f, y = screen.getHeight() * 0.85f;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof NewFunctionImageView) {
                // Only an ACTION_DOWN is sent, to every NewFunctionImageView child, since it is
                // not known which child holds the last page.
                pager.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            }
        }
        LoginActivity login = open(LoginActivity.class);
        shot(login, "2-login");
        return login;
    }
}
