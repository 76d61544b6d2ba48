package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.typeLogin;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;

import android.widget.EditText;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.register.ForgetPasswordActivity;
import com.selroria.myluban.ui.activity.ModifyPasswordActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Changing the password: from the weak-password prompt at login and the expired-password prompt on home, checked by the screen and by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends StandInTest {

    @Test
    public void weakPasswordIsChangedAndOnlyTheNewOneLogsIn() {
        // The weak user's login leads through the prompt to the change screen.
        ModifyPasswordActivity screen = modifyFromWeakPasswordPrompt();
        fill(screen, "12345678", "NewPass456", "NewPass456");
        // Success is reported in a dialog, not a toast.
        assertEquals("密码修改成功", waitForDialogMessage());
        // A fresh login screen with the old password must now be refused.
        typeLogin(AppDriver.loginScreen(), server, "weak.user", "12345678");
        assertEquals("用户名或密码错误", waitForDialogMessage());
        typeLogin(AppDriver.loginScreen(), server, "weak.user", "NewPass456");
        // Reaching home shows that the new password is accepted.
        open(HomeActivity.class);
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        fill(modifyFromWeakPasswordPrompt(), "12345678", "NewPass456", "NewPass457");
        waitForToast("新密码输入不一致");
    }

    @Test
    public void passwordAgainstTheServersRuleIsRefused() {
        // An eight-letter password with no digits must be refused by the format rule.
        fill(modifyFromWeakPasswordPrompt(), "12345678", "abcdefgh", "abcdefgh");
        waitForToast("新密码输入格式不正确");
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        // The old password is off by its last digit.
        fill(modifyFromWeakPasswordPrompt(), "12345679", "NewPass456", "NewPass456");
        waitForToast("原始密码不正确");
    }

    @Test
    public void expiredPasswordIsAskedForOnHomeAndOnceChangedNoLongerExpired() throws Exception {
        typeLogin(AppDriver.loginScreen(), server, "old.user", "OldPass123");
        open(HomeActivity.class);
        AppDriver.waitForDialog("您的密码已超过规定时间，为了安全请及时修改");
        // button1 is the dialog's positive button, which here leads to the change screen.
        Steps.tapDialogButton(android.R.id.button1);
        fill(open(ModifyPasswordActivity.class), "OldPass123", "NewPass456", "NewPass456");
        assertEquals("密码修改成功", waitForDialogMessage());
        assertFalse(Steps.call(server, "GET", "auth-server/user/passwordExpired?username=old.user", Token.INSTANCE.getToken(), null)
                .get("data").getAsBoolean());
    }

    @Test
    public void theRememberedPasswordLogsInAgainAndStillChanges() {
        AppDriver.logIn(server);
        // the login screen shows the remembered password masked and logs in with it by itself
        Robolectric.buildActivity(LoginActivity.class).setup();
        HomeActivity home = open(HomeActivity.class);
        // Home offers no direct link in this test, so the change screen is opened through its
        // router path.
        Router.getInstance().build("/Main/ModifyPasswordActivity").navigation(home);
        // The old password is the stub user's login password.
        fill(open(ModifyPasswordActivity.class), "StubPass123", "NewPass456", "NewPass456");
        assertEquals("密码修改成功", waitForDialogMessage());
    }

    @Test
    public void accountInAbnormalStateIsSentToResetItsPassword() {
        typeLogin(AppDriver.loginScreen(), server, "locked.user", "Locked123");
        assertEquals("您的通行证账号状态异常，请及时修改账号密码", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        // The positive button must lead to the forgotten-password screen.
        AppDriver.waitForStart(ForgetPasswordActivity.class);
    }

    /**
     * Logs in as the weak user, checks the prompt and accepts it, then returns the change screen
     * that opens.
     */
    private ModifyPasswordActivity modifyFromWeakPasswordPrompt() {
        typeLogin(AppDriver.loginScreen(), server, "weak.user", "12345678");
        assertEquals("密码强度弱，请修改密码", waitForDialogMessage());
        Steps.tapDialogButton(android.R.id.button1);
        return open(ModifyPasswordActivity.class);
    }

    /**
     * Fills the old password, the new password and its confirmation, then submits; it does not
     * wait for the outcome.
     */
    private static void fill(ModifyPasswordActivity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edt_new_password_again)).setText(again);
        screen.findViewById(R.id.btn_submit_password).performClick();
    }
}
