/*
 * Covers the ac server's password screens, starting from a failed login on a shared LoginActivity.
 * Reset tests enter ResetPasswordActivity with a fixed token and check the toast. A second use of
 * the same token must be refused. The new-user test sets a first password through
 * SetPasswordActivity. Where a password is accepted, a later login with it must reach home.
 */
package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.typeLogin;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;

import android.widget.EditText;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.register.ResetPasswordActivity;
import com.selroria.myluban.register.SetPasswordActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Resetting a forgotten password with the mailed token, and a new user's first password, on the ac server. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends StandInTest {

    private static final String TOKEN = "rt-3f9a2c71e0b84d65";
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // A failed login leaves a live LoginActivity that every test uses to start the password
        // screens.
        login = AppDriver.loginScreen();
        typeLogin(login, server, "stub.user", "Forgotten99");
        // The stub user's password is not this one, so the login must be refused.
        assertEquals("用户名或密码错误", waitForDialogMessage());
    }

    @Test
    public void resetWithTheMailedTokenSetsTheNewPassword() {
        reset("Reset2468", "重置密码成功");
        typeLogin(AppDriver.loginScreen(), server, "stub.user", "Reset2468");
        // Reaching home shows that the reset password is now the one that logs in.
        open(HomeActivity.class);
    }

    @Test
    public void usedTokenIsRefused() {
        reset("Reset2468", "重置密码成功");
        // Clears the toasts recorded so far, so the second check looks only at toasts shown after
        // the second submit.
        ShadowToast.reset();
        reset("Reset1357", "重置链接已失效，请重新找回密码");
    }

    @Test
    public void passwordWithoutDigitsIsRefused() {
        reset("OnlyLetters", "必须包含数字、字母，可以有特殊字符");
    }

    @Test
    public void newUserSetsTheFirstPasswordAndLogsIn() {
        // Starts the first-password screen from the login screen for the new user.
        SetPasswordActivity.enter(login, "new.user");
        submit(open(SetPasswordActivity.class), "First2468");
        waitForToast("设置密码成功");
        typeLogin(AppDriver.loginScreen(), server, "new.user", "First2468");
        open(HomeActivity.class);
    }

    /**
     * Enters the reset screen with the fixed token, submits the password and waits for the
     * expected toast.
     */
    private void reset(String password, String toast) {
        ResetPasswordActivity.enter(login, TOKEN);
        submit(open(ResetPasswordActivity.class), password);
        waitForToast(toast);
    }

    /**
     * Both password screens use the same field and confirm ids, so one helper serves them both.
     */
    private static void submit(android.app.Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.tv_sure).performClick();
    }
}
