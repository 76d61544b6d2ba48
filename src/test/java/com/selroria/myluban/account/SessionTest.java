package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.session.UserSession;
import app.util.AppPrefs;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.login.SilentLoginMgr;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.JumpLinkActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.login.StartupActivity;
import com.selroria.myluban.login.WelcomeActivity;
import com.selroria.myluban.ui.activity.ModifyPasswordActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import core.AppContext;
import router.Router;

/**
 * The session's life after login: an expired token is renewed, a second login elsewhere forces this one out,
 * a push for another user logs out, a push for another enterprise switches to it, a silent login refused
 * by the server shows the login screen with the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void expiredTokenIsRenewedFromTheSavedLoginAndTheCallRetried() {
        // home's own calls are done first: one still carrying the login's token after the renewal replaced it
        // would be told the account logged in elsewhere
        // (a job done may start the next one a moment later, so the queue stays empty a while first)
        for (int i = 0, quiet = 0; i < 600 && quiet < 20; i++) {
            AppDriver.pause();
            quiet = AppContext.getJobManager().count() > 0 ? 0 : quiet + 1;
        }
        Token.INSTANCE.setToken("0123456789abcdef0123456789abcdef");
        changePassword("StubPass123", "StubPass789");
        assertEquals("密码修改成功", waitForDialogMessage());
        assertNotEquals("0123456789abcdef0123456789abcdef", Token.INSTANCE.getToken());
    }

    @Test
    public void secondLoginElsewhereForcesThisOneOut() throws Exception {
        Steps.call(server, "POST", "auth-server/auth/token", null,
                "{\"username\":\"stub.user\",\"password\":\"" + md5("StubPass123") + "\",\"loginType\":\"94\"}");
        changePassword("StubPass123", "StubPass789");
        assertEquals("您的账号已在其他设备登录，请重新登录", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        assertEquals(1, waitForStart(LoginActivity.class).getIntExtra("isForceRelogin", 0));
    }

    @Test
    public void pushForAnotherUserLogsOutAndOpensLogin() throws Exception {
        String token = Token.INSTANCE.getToken();
        push("H-1", "other.user", null, null);
        assertEquals("当前消息不属于当前用户，请切换账号查看", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        Intent login = waitForStart(LoginActivity.class);
        assertEquals("H-1", login.getBundleExtra("msg_info").getString("push_fk"));
        assertEquals(1002, Steps.call(server, "GET", "auth-server/user/passwordExpired?username=stub.user", token, null)
                .get("code").getAsInt());
    }

    @Test
    public void pushForAnotherEnterpriseSwitchesToIt() {
        push("H-1", "stub.user", "1002", "示例设计院");
        assertEquals("当前登录的企业不是\"示例设计院\"，是否切换？", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        waitForStart(HomeActivity.class);
        assertEquals(1002, UserSession.getInstance().getEnterpriseId());
    }

    @Test
    public void silentLoginAfterThePasswordChangedElsewhereShowsLoginWithTheReason() throws Exception {
        Steps.call(server, "POST", "pds/rs/casLogin/modifyPassword", Token.INSTANCE.getToken(),
                "{\"oldPassword\":\"" + md5("StubPass123") + "\",\"newPassword\":\"" + md5("Other4567") + "\"}");
        // The app starts again later: a new process, whose silent login has not run yet.
        AppPrefs.setFirstInstallApp(false);
        SilentLoginMgr.Instance().setLoginFinished(false);
        Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        open(WelcomeActivity.class);
        AppDriver.idle(Duration.ofMillis(3500));
        Intent login = null;
        for (int i = 0; i < 600 && login == null; i++) {
            AppDriver.pause();
            Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
            String cls = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
            // Home, when the silent login is still running, opens the login screen once it fails.
            if (cls.equals(HomeActivity.class.getName())) Robolectric.buildActivity(HomeActivity.class, next).setup();
            if (cls.equals(LoginActivity.class.getName())) login = next;
        }
        assertEquals(1, login.getIntExtra("isForceRelogin", 0));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals("用户名或密码错误", waitForDialogMessage());
    }

    /** Two calls waiting on the silent login (LbRestMethodProxy.checkLogin) both go on when it ends. */
    @Test
    public void everyCallWaitingOnTheSilentLoginGoesOnWhenItEnds() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
        java.util.List<Thread> calls = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) calls.add(new Thread(() -> { SilentLoginMgr.Instance().event_wait(); done.countDown(); }));
        calls.forEach(Thread::start);
        for (Thread call : calls) while (call.getState() != Thread.State.WAITING) Thread.sleep(10);
        // the login's state event reaches each waiting call's method, and each one signals
        SilentLoginMgr.Instance().event_notify();
        SilentLoginMgr.Instance().event_notify();
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    private void changePassword(String old, String password) {
        Router.getInstance().build("/Main/ModifyPasswordActivity").navigation(home);
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edt_new_password_again)).setText(password);
        screen.findViewById(R.id.btn_submit_password).performClick();
    }

    /** A notification tap: the push intent JumpLinkActivity answers, then the StartupActivity it opens. */
    private void push(String pushFk, String receiver, String epid, String epName) {
        Bundle msg = new Bundle();
        msg.putString("push_fk", pushFk);
        msg.putString("receiver_name", receiver);
        if (epid != null) msg.putString("enterprise_id", epid);
        if (epName != null) msg.putString("en_name", epName);
        Robolectric.buildActivity(JumpLinkActivity.class, new Intent("com.iworks.push")
                .putExtra("startup_type", 1).putExtra("msg_info", msg)).setup();
        open(StartupActivity.class);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
