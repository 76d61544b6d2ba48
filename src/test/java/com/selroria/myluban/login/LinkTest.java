package com.selroria.myluban.login;

import static org.junit.Assert.assertEquals;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.content.Intent;
import android.net.Uri;

import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import io.rong.imlib.RongIMClient;
import com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity;
import com.selroria.testsupport.StandInTest;

import web.WebLaunchParams;

/** iworks: links opened while logged in: a co-work link, a link of an enterprise the user is not in, a skip-login link, a loop-share link. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.logIn(server);
    }

    @Test
    public void coWorkLinkOpensHomeWithIt() {
        open("iworks://open?opt=1&eid=1001&ename=%E7%A4%BA%E4%BE%8B&coid=co-42");
        WebLaunchParams params = (WebLaunchParams) waitForStart(HomeActivity.class).getSerializableExtra("key_web_param");
        assertEquals("co-42", params.coId);
    }

    @Test
    public void linkOfAnEnterpriseTheUserIsNotInSwitchesAccount() throws Exception {
        open("iworks://open?opt=1&eid=9999&ename=%E5%88%AB%E5%AE%B6&coid=co-42");
        assertEquals("当前账号不是“别家”的成员！", waitForDialogMessage());
        waitForHomesImConnection();
        Steps.tapDialogButton(android.R.id.button1);
        WebLaunchParams params = (WebLaunchParams) waitForStart(LoginActivity.class).getSerializableExtra("key_web_param");
        assertEquals(9999, params.enterpriseId.intValue());
    }

    @Test
    public void skipLoginLinkOfTheLoggedInUserOpensHome() {
        open("iworks://skiplogin?sa=" + b64("http://127.0.0.1:" + server.port()) + "&un=" + b64("stub.user") + "&pw=" + b64("StubPass123"));
        waitForStart(HomeActivity.class);
    }

    @Test
    public void loopShareLinkOpensTheSharedInspection() {
        HashMap<String, String> scene = new HashMap<>();
        scene.put("tp", "1");
        scene.put("id", "insp-5");
        ShareSDK.deliverLoopShare(scene);
        AppDriver.open(HomeActivity.class);
        assertEquals("insp-5", waitForStart(SecurityInspectDetailActivity.class)
                .getStringExtra("SecurityInspectDetailActivity.id"));
    }

    /** The link as the system hands it to JumpLinkActivity, then the StartupActivity it opens. */
    private static void open(String link) {
        Robolectric.buildActivity(JumpLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        AppDriver.open(StartupActivity.class);
    }

    /**
     * Home connects to IM once it has its token and reloads its organization tab on the answer: the user, who sees
     * home loaded, switches account after that answer, not while the switch clears the session.
     */
    private static void waitForHomesImConnection() throws Exception {
        RongIMClient im = RongIMClient.getInstance();
        for (int i = 0; i < 300 && !String.valueOf((Object) ReflectionHelpers.getField(im, "token")).contains(":" + server.port() + "/"); i++) {
            AppDriver.pause();
        }
        waitForImWorker();
        AppDriver.pause();
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
