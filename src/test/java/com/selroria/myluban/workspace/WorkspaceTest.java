/*
 * Drives the logged-in app's workspace tab under Robolectric. Each test taps a module row by its
 * label and checks what opens: the native form list, or WorkspaceFlutterActivity. For the Flutter
 * page, the tests read its initial route and subscribe to the native_post event channel to parse
 * the JSON init payload. They also invoke methods on the native_get method channel to check token
 * renewal, forced logout, and opening and closing a web page. Both channels go through the
 * engine's messenger. setUp runs before every test, so each test starts on home with the workspace
 * tab selected.
 */
package com.selroria.myluban.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.lib_lbim.business.form.FormListActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.mylubancommon.ui.activity.BusinessWebActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** The workspace tab's modules: the form list page, and the Flutter pages with their init data and channel calls. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest extends StandInTest {

    /**
     * Set in setUp and shared by every test as the screen that module rows are tapped on.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Logs in against the inherited server; later assertions compare against Token.INSTANCE,
        // which holds this session's token.
        home = AppDriver.logIn(server);
        // The rows tapped by label below live on the workspace tab, so it must be selected before
        // any test runs.
        home.findViewById(R.id.tab_workspace).performClick();
    }

    @Test
    public void formInspectionOpensTheFormList() {
        Steps.tapRow(home, "表单巡检");
        open(FormListActivity.class);
    }

    @Test
    public void securityOpensTheFlutterPageWithTokenAndType() {
        Steps.tapRow(home, "安全检查");
        // Only the started intent is captured here; building the activity from that same intent
        // gives the page the extras its route and init data come from.
        Intent intent = waitForStart(WorkspaceFlutterActivity.class);
        WorkspaceFlutterActivity page = org.robolectric.Robolectric.buildActivity(WorkspaceFlutterActivity.class, intent).setup().get();
        assertEquals("workBaseView", page.getInitialRoute());
        // Takes the first event the subscriber received, parsed as a JSON object with token,
        // productId and a nested data object.
        JsonObject init = JsonParser.parseString(listen(page).get(0)).getAsJsonObject();
        assertEquals(Token.INSTANCE.getToken(), init.get("token").getAsString());
        assertEquals(94, init.get("productId").getAsInt());
        assertEquals("4", init.getAsJsonObject("data").get("type").getAsString());
    }

    @Test
    public void expiredTokenFromThePageIsRenewedAndAnswered() {
        Steps.tapRow(home, "计量");
        WorkspaceFlutterActivity page = open(WorkspaceFlutterActivity.class);
        assertEquals("workMeterView", page.getInitialRoute());
        String old = Token.INSTANCE.getToken();
        Object[] answer = new Object[1];
        // Calls the native side as the Dart page would; code 1002 is expected to make the handler
        // renew the token and reply with a map carrying the new one.
        new MethodChannel(messenger(page), "native_get").invokeMethod("handleException", Map.of("code", 1002, "msg", "登录已失效"),
                new MethodChannel.Result() {
                    public void success(Object result) { answer[0] = result; }
                    public void error(String code, String msg, Object details) { answer[0] = msg; }
                    public void notImplemented() { answer[0] = "notImplemented"; }
                });
        // The reply is asynchronous: the loop allows up to 100 pauses and stops as soon as any
        // callback fills answer[0]. An error or notImplemented reply leaves a String there, and
        // the cast below then fails the test.
        for (int i = 0; i < 100 && answer[0] == null; i++) pause();
        assertNotEquals(old, Token.INSTANCE.getToken());
        assertEquals(Token.INSTANCE.getToken(), ((Map<?, ?>) answer[0]).get("token"));
    }

    @Test
    public void pageReportingALoginElsewhereForcesLogout() {
        Steps.tapRow(home, "计量");
        WorkspaceFlutterActivity page = open(WorkspaceFlutterActivity.class);
        // No result callback is given, because only the side effect of code 1007 is checked: a
        // dialog showing the message.
        new MethodChannel(messenger(page), "native_get").invokeMethod("handleException",
                Map.of("code", 1007, "msg", "您的账号已在其他设备登录"), null);
        assertEquals("您的账号已在其他设备登录", waitForDialogMessage());
        // button1 is the dialog's positive button; pressing it must lead to the login screen.
        Steps.tapDialogButton(android.R.id.button1);
        waitForStart(LoginActivity.class);
    }

    @Test
    public void pageOpensAWebPageAndGoesBack() {
        Steps.tapRow(home, "质量检查");
        WorkspaceFlutterActivity page = open(WorkspaceFlutterActivity.class);
        MethodChannel channel = new MethodChannel(messenger(page), "native_get");
        // openWeb must start BusinessWebActivity, passing the url through in its businessUrl
        // extra.
        channel.invokeMethod("openWeb", Map.of("url", "http://h5.example.invalid/quality"), null);
        assertEquals("http://h5.example.invalid/quality",
                waitForStart(BusinessWebActivity.class).getStringExtra("businessUrl"));
        // backToViewController takes no arguments and must finish the Flutter page.
        channel.invokeMethod("backToViewController", null, null);
        assertTrue(page.isFinishing());
    }

    /**
     * The Dart executor is the engine's binary messenger, so channels built on it reach the
     * handlers the page itself registered.
     */
    private static BinaryMessenger messenger(WorkspaceFlutterActivity page) {
        return page.getFlutterEngine().getDartExecutor();
    }

    /** Subscribes to native_post as the Dart page does; the events sent so far. */
    private static List<String> listen(WorkspaceFlutterActivity page) {
        // The returned list is live: events delivered after this call are appended to it too,
        // while errors and end of stream are ignored.
        List<String> events = new ArrayList<>();
        new EventChannel(messenger(page), "native_post").listen(null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(String.valueOf(event)); }
            public void error(String code, String msg, Object details) {}
            public void endOfStream() {}
        });
        return events;
    }
}
