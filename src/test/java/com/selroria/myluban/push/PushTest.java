package com.selroria.myluban.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.JumpLinkActivity;
import com.selroria.myluban.login.StartupActivity;
import com.selroria.mylubancommon.network.PushNotification.PushService;
import com.selroria.mylubancommon.ui.activity.BusinessWebActivity;
import com.selroria.notice.ui.activity.NoticeDetailActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The push socket: home starts the push service, the stand-in's kept message becomes a notification, its tap routes it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = AppDriver.app();
        AppDriver.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keptMessageIsNotifiedAndItsTapOpensTheSpherePage() {
        Intent service = null;
        for (int i = 0; i < 50 && service == null; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && PushService.class.getName().equals(next.getComponent().getClassName())) service = next;
            else pause();
        }
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            pause();
            shown = shadowOf(nm).getAllNotifications();
        }
        Notification n = shown.get(0);
        assertEquals("设备管理", n.extras.getString(Notification.EXTRA_TITLE));
        tap(shadowOf(n.contentIntent).getSavedIntent());
        String url = waitForStart(BusinessWebActivity.class).getStringExtra("businessUrl");
        assertTrue(url, url.contains("/sphere-h5/") && url.contains("id=dev-7"));
    }

    @Test
    public void noticePushOpensTheNotice() {
        Bundle msg = new Bundle();
        msg.putString("push_fk", "H-1");
        msg.putString("noticeId", "n-3");
        msg.putString("receiver_name", "stub.user");
        tap(new Intent("com.iworks.push").putExtra("startup_type", 1).putExtra("msg_info", msg));
        waitForStart(NoticeDetailActivity.class);
    }

    @Test
    public void unknownPushAsksToUpgrade() {
        Bundle msg = new Bundle();
        msg.putString("push_fk", "Z-1");
        msg.putString("receiver_name", "stub.user");
        tap(new Intent("com.iworks.push").putExtra("startup_type", 1).putExtra("msg_info", msg));
        assertTrue(Steps.waitForToast().contains("升级"));
    }

    /** A notification tap: JumpLinkActivity answers it, then StartupActivity routes it to home. */
    private static void tap(Intent intent) {
        Robolectric.buildActivity(JumpLinkActivity.class, intent).setup();
        open(StartupActivity.class);
        open(HomeActivity.class);
    }
}
