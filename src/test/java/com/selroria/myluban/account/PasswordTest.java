package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.myluban.account.Steps.waitForToast;
import static com.selroria.testsupport.AppDriver.typeLogin;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;

import android.widget.EditText;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.ui.activity.ModifyPasswordActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Changing the password: from the weak-password prompt at login, checked by the screen and by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weakPasswordIsChangedAndOnlyTheNewOneLogsIn() {
        ModifyPasswordActivity screen = modifyFromWeakPasswordPrompt();
        fill(screen, "12345678", "NewPass456", "NewPass456");
        assertEquals("密码修改成功", waitForDialogMessage());
        typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), server, "weak.user", "12345678");
        assertEquals("用户名或密码错误", waitForDialogMessage());
        typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), server, "weak.user", "NewPass456");
        open(HomeActivity.class);
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        fill(modifyFromWeakPasswordPrompt(), "12345678", "NewPass456", "NewPass457");
        assertEquals("新密码输入不一致", waitForToast());
    }

    @Test
    public void passwordAgainstTheServersRuleIsRefused() {
        fill(modifyFromWeakPasswordPrompt(), "12345678", "abcdefgh", "abcdefgh");
        assertEquals("新密码输入格式不正确", waitForToast());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        fill(modifyFromWeakPasswordPrompt(), "12345679", "NewPass456", "NewPass456");
        assertEquals("原始密码不正确", waitForToast());
    }

    private ModifyPasswordActivity modifyFromWeakPasswordPrompt() {
        typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), server, "weak.user", "12345678");
        assertEquals("密码强度弱，请修改密码", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        return open(ModifyPasswordActivity.class);
    }

    private static void fill(ModifyPasswordActivity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edt_new_password_again)).setText(again);
        screen.findViewById(R.id.btn_submit_password).performClick();
    }
}
