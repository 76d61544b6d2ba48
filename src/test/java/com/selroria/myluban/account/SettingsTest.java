/*
 * Drives the settings screen under Robolectric against a StubServer that each test starts itself
 * and tearDown stops. openSettings logs in, opens the Mine tab and taps 设置, then returns the
 * SettingActivity that was started. The logout test checks that the app returns to LoginActivity,
 * and that a direct call with the token held before logout now gets code 1002. The two update
 * tests differ only in how the server is seeded: the default seed produces the "latest version"
 * toast, and a seed holding release 4.6.0 produces the upgrade dialog.
 */
package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.widget.TextView;

import com.selroria.bimview4phone.ui.activity.SettingActivity;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import stubserver.StubServer;

/** Settings (Mine tab → 设置): log out, and check for a new version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class SettingsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Set by each test before openSettings runs, because AppDriver.logIn needs it; tearDown stops
     * it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutShowsLoginAndTheOldTokenIsRefused() throws Exception {
        server = StubServer.start(0);
        SettingActivity settings = openSettings();
        // Read before the logout tap, so that the token replayed afterwards is the one the session
        // really used.
        String token = Token.INSTANCE.getToken();
        Steps.tapItem(waitForText(settings, "退出登录"));
        waitForStart(LoginActivity.class);
        // Steps.call sends the old token in the access-token header, bypassing the app; the answer
        // body's code field must be 1002.
        assertEquals(1002, Steps.call(server, "GET", "auth-server/user/passwordExpired?username=stub.user", token, null)
                .get("code").getAsInt());
    }

    @Test
    public void checkWithoutANewerReleaseSaysLatest() throws Exception {
        server = StubServer.start(0);
        Steps.tapItem(waitForText(openSettings(), "检查更新"));
        AppDriver.waitForToast("当前已是最新版本");
    }

    @Test
    public void checkWithANewerReleaseOffersTheUpgrade() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a free port, which is needed before
        // start because seedWithRelease writes it into the release's download URL.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        // The seed lists release 4.6.0 with minVersion 4.0.0, so the check finds a newer release
        // and shows the upgrade dialog whose version text is asserted below.
        server = StubServer.start(port, UpgradeTest.seedWithRelease(dir.getRoot().toPath(), port, "4.0.0"));
        Steps.tapItem(waitForText(openSettings(), "检查更新"));
        assertEquals("V 4.6.0", ((TextView) AppDriver.waitForDialogView(R.id.tv_app_version)).getText().toString());
    }

    /**
     * Order matters: the app is prepared first, then logIn returns home, and the Mine tab must be
     * shown before its 设置 row can be found.
     */
    private SettingActivity openSettings() {
        AppDriver.app();
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        Steps.tapItem(waitForText(home, "设置"));
        return open(SettingActivity.class);
    }
}
