/*
 * Checks where pushes lead. A push arrives in one of two ways. notified builds one socket message
 * in JSON, hands it to BVPNDispatcher, and returns the tap intent of the notification posted. The
 * noticePushOpensTheNotice and unknownPushAsksToUpgrade tests instead build the tap intent by
 * hand. Either way tap replays the intent through JumpLinkActivity, StartupActivity and
 * HomeActivity, and the test checks the extras of the activity that starts. The first test uses
 * the real channel: it finds the PushService that home started at login, runs it, and follows the
 * notification made from the message the server keeps.
 */
package com.selroria.myluban.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.PatrolRecordActivity;
import com.selroria.libboss.ui.activity.ChildOutputActivity;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libsecurity.ui.activity.ReformFormDetailActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.JumpLinkActivity;
import com.selroria.myluban.login.StartupActivity;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.network.PushNotification.BVPNDispatcher;
import com.selroria.mylubancommon.network.PushNotification.PushService;
import com.selroria.mylubancommon.ui.activity.BusinessWebActivity;
import com.selroria.notice.ui.activity.NoticeDetailActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The push socket: home starts the push service, the stand-in's kept message becomes a notification, its tap routes it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.app();
        // The login starts home, which starts the push service that the first test looks for.
        AppDriver.logIn(server);
    }

    @Test
    public void keptMessageIsNotifiedAndItsTapOpensTheSpherePage() {
        Intent service = null;
        for (int i = 0; i < 50 && service == null; i++) {
            // getNextStartedService removes each intent it returns, so services that are not
            // PushService are dropped while the scan goes on for up to 50 pauses.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && PushService.class.getName().equals(next.getComponent().getClassName())) service = next;
            else pause();
        }
        // The service is run by hand from its captured intent, with flags 0 and start id 1.
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The notification arrives after the service gets the server's message, so this waits up
        // to 100 pauses.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            pause();
            shown = shadowOf(nm).getAllNotifications();
        }
        Notification n = shown.get(0);
        assertEquals("设备管理", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent is unwrapped to the intent it holds, which is then
        // replayed as a tap.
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
        // The message bundle is built directly here, so the notification step is skipped;
        // startup_type 1 marks it as a push.
        tap(new Intent("com.iworks.push").putExtra("startup_type", 1).putExtra("msg_info", msg));
        waitForStart(NoticeDetailActivity.class);
    }

    @Test
    public void unknownPushAsksToUpgrade() {
        Bundle msg = new Bundle();
        // Z-1 belongs to no family the app knows, so it gets the upgrade toast instead of a
        // screen.
        msg.putString("push_fk", "Z-1");
        msg.putString("receiver_name", "stub.user");
        tap(new Intent("com.iworks.push").putExtra("startup_type", 1).putExtra("msg_info", msg));
        AppDriver.waitForToast("当前版本暂不支持该通知类型，请升级新版后体验");
    }

    @Test
    public void approvalPushOpensTheApproval() {
        tap(notified("A-1", "\"id\":\"SP202612010001\",\"nm\":\"费用报销-王工\""));
        assertEquals("SP202612010001", waitForStart(ProcessDetailActivity.class).getStringExtra("ProcessDetailActivity.serialNum"));
    }

    @Test
    public void patrolPushOpensThePatrolRecordOfItsDay() {
        tap(notified("B-1", "\"ppid\":\"7\",\"tt\":\"1765000000000\",\"di\":\"1101\",\"dn\":\"滨江综合体项目\""));
        Intent patrol = waitForStart(PatrolRecordActivity.class);
        // di becomes the project's deptId and tt becomes the day, read as a long.
        assertEquals("1101", ((ProjInfo) patrol.getSerializableExtra("arg1")).deptId);
        assertEquals(1765000000000L, patrol.getLongExtra("arg2", 0));
    }

    @Test
    public void coWorkPushOpensTheCoWorkAsTheStandInHoldsIt() {
        tap(notified("C-1", "\"coid\":\"9001\""));
        CollaborationEntity.BVCollaborationInfo info = (CollaborationEntity.BVCollaborationInfo) waitForStart(CollaborationDetailActivity.class)
                .getSerializableExtra("CollaborationDetailActivity.BVCollaborationInfo");
        assertEquals("9001", info.coid);
        // The co-work's URL is built from the server's address and the coid, so only its ending is
        // checked.
        assertTrue(info.url, info.url.endsWith("/bimco/share/9001"));
    }

    @Test
    public void disclosurePushOpensTheDisclosure() {
        tap(notified("D-1", "\"disclosureId\":\"dt-1\",\"disclosureName\":\"基础钢筋施工技术交底\""));
        assertEquals("dt-1", waitForStart(DisclosureDetailActivity.class).getStringExtra("taskId"));
    }

    @Test
    public void outputPushOpensTheNodesOutput() {
        tap(notified("E-1", "\"pid\":\"1101\",\"ntp\":\"2\",\"pn\":\"一号楼\""));
        Intent output = waitForStart(ChildOutputActivity.class);
        assertEquals("1101", output.getStringExtra("par_node_id"));
        assertEquals(2, output.getIntExtra("node_type_id", 0));
    }

    @Test
    public void problemPushOpensTheProblem() {
        tap(notified("F-1", "\"coid\":\"CO-1001\",\"mid\":\"1\""));
        Intent problem = waitForStart(ProblemDetailActivity.class);
        // The problem page reads its coid and marker id under long, package-style keys.
        assertEquals("CO-1001", problem.getStringExtra("com.selroria.lbboss.constant.problem.coid"));
        assertEquals(1, problem.getIntExtra("com.selroria.lbboss.constant.marker.id", 0));
    }

    @Test
    public void reformPushesOpenTheSafetyOrQualityReform() {
        tap(notified("G-1", "\"id\":\"RF-11\",\"nm\":\"脚手架整改\""));
        // Each start is read before the next tap, so the two starts of ReformFormDetailActivity
        // are not confused.
        Intent security = waitForStart(ReformFormDetailActivity.class);
        tap(notified("QUALITY-2", "\"id\":\"RF-12\",\"nm\":\"露筋整改\""));
        Intent quality = waitForStart(ReformFormDetailActivity.class);
        // Joining number and module type checks both extras in one assertion: G-1 maps to
        // security, QUALITY-2 to quality.
        assertEquals("RF-11|security", security.getStringExtra("ReformFormDetailActivity.serialNum") + "|"
                + security.getStringExtra("ReformFormDetailActivity.moduleType"));
        assertEquals("RF-12|quality", quality.getStringExtra("ReformFormDetailActivity.serialNum") + "|"
                + quality.getStringExtra("ReformFormDetailActivity.moduleType"));
    }

    @Test
    public void checkPushesOpenTheSpherePageOfTheCheckOrTheNode() {
        tap(notified("newSecurityCheck_2", "\"id\":\"SC-9\",\"moduleType\":\"1\""));
        String check = waitForStart(BusinessWebActivity.class).getStringExtra("businessUrl");
        // A check with an id opens the sphere page with type=3; a node check with no id uses
        // type=4 and passes the node's fields instead.
        assertTrue(check, check.endsWith("/sphere-h5/#/safety/details?type=3&serialNum=SC-9&moduleType=1"));
        tap(notified("newQualityCheck_6", "\"buildType\":\"2\",\"deptId\":\"1101\",\"moduleType\":\"2\",\"nodeId\":\"110101\""));
        String node = waitForStart(BusinessWebActivity.class).getStringExtra("businessUrl");
        assertTrue(node, node.endsWith("type=4&buildType=2&deptId=1101&moduleType=2&nodeId=110101"));
    }

    @Test
    public void reformPushWithoutItsNumberOpensNothing() {
        tap(notified("G-1", "\"nm\":\"脚手架整改\""));
        // Ten pauses give a wrong start time to happen before the queue is checked for none.
        for (int i = 0; i < 10; i++) pause();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A socket message of one family for stub.user, as the push channel hands it on: the tap intent of the notification it posts. */
    private Intent notified(String fk, String et) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every earlier notification is cleared first, so get(0) below returns the one posted for
        // this message.
        nm.cancelAll();
        // The message has one datas entry for stub.user; fk is also used as its title, and et is
        // pasted in unquoted, so it must be valid JSON object members.
        new BVPNDispatcher(app).onMessageReceived("{\"time\":\"1\",\"datas\":[{\"ru\":\"stub.user\",\"fk\":\"" + fk
                + "\",\"ei\":\"1001\",\"en\":\"示例建设集团\",\"tt\":\"" + fk + "\",\"ct\":\"\",\"et\":{" + et + "}}]}");
        // If the dispatcher posts nothing, get(0) throws IndexOutOfBoundsException and the test
        // fails here.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** A notification tap: JumpLinkActivity answers it, then StartupActivity routes it to home. */
    private static void tap(Intent intent) {
        // setup runs JumpLinkActivity on the intent; each open then picks up the activity started
        // in turn.
        Robolectric.buildActivity(JumpLinkActivity.class, intent).setup();
        open(StartupActivity.class);
        open(HomeActivity.class);
    }
}
