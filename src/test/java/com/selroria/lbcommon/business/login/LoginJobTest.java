/*
 * Runs the login job directly, with no screen, against the inherited test server. setUp points the
 * app context, the server configuration and the session address at that server. login builds the
 * argument, which the tests vary only by password. Results are read from the returned LoginRes,
 * from the shared Token and, for cancellation, from the silent login manager's state event.
 */
package com.selroria.lbcommon.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selroria.lbcommon.business.rest.Token;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.session.DeployType;
import app.session.UserSession;
import app.util2.Md5Utils;
import core.AppContext;
import server.ServerConfig;
import strings.AppStrings;

/** The CAS login chain (subsystem-urls, update check, auth/token, companyList, auth/enterprise) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginJobTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ServerConfig.getInstance().init(new ServerConfig.InitData(94, "http://service.example", null, "", DeployType.ENTERPRISE));
        // The session address uses this run's port, so the job's requests reach the local server
        // rather than the configured service address.
        UserSession.getInstance().setServerAddr("http://127.0.0.1:" + server.port());
    }

    private LoginEvent.LoginRes login(String password) {
        LoginEvent.LoginArg arg = new LoginEvent.LoginArg();
        arg.username = "stub.user";
        // The argument carries the MD5 digest of the password, not the plain text. productId 94
        // matches the value given to ServerConfig in setUp.
        arg.password = Md5Utils.stringMd5(password);
        arg.productId = 94;
        arg.version = "4.5.2";
        arg.platform = "android_enterprise";
        return new LoginJob(arg).login(arg);
    }

    @Test
    public void rightPasswordLogsInAndKeepsTheToken() {
        LoginEvent.LoginRes res = login("StubPass123");

        assertTrue(res.errMsg, res.isSucc);
        // Success is checked both by the result flag and by the process-wide Token, which must
        // hold a non-empty value after the call.
        assertFalse(Token.INSTANCE.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        LoginEvent.LoginRes res = login("wrong");

        assertFalse(res.isSucc);
        // The expected message is the server's own text, passed through unchanged in errMsg.
        assertEquals("用户名或密码错误", res.errMsg);
    }

    @Test
    public void aLoginCancelledBeforeTheUpdateCheckSaysCancelled() {
        LoginEvent.LoginArg arg = new LoginEvent.LoginArg();
        arg.username = "stub.user";
        arg.password = Md5Utils.stringMd5("StubPass123");
        arg.productId = 94;
        arg.version = "4.5.2";
        arg.platform = "android_enterprise";
        // isCancelled is overridden to always return true, so the job stops at whichever
        // cancellation check it reaches first.
        LoginEvent.LoginRes res = new LoginJob(arg) {
            @Override
            public boolean isCancelled() {
                return true;
            }
        }.login(arg);

        assertFalse(res.isSucc);
        // The cancellation text is read from SilentLoginMgr's state event, not from res.
        assertEquals(AppStrings.loginCancelled, SilentLoginMgr.Instance().getStateEvent().errMsg);
    }
}
