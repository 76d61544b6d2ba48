/*
 * Exercises the message tab, a chat, the system push list and home's unread badge against the test
 * server's IM endpoints. setUp logs in and keeps HomeActivity. tapRow opens a message-tab row and
 * returns the intent it started, which tests build into the next activity by hand. im() makes HTTP
 * calls as any user named in its token. Tests use it to read the other user's history, or to send
 * to the logged-in user and then wait for the app to show the result.
 */
package com.selroria.libim;

import static com.selroria.libim.ImContactsTest.firstEdit;
import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.waitForTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libim.ui.activity.ConversationActivity;
import com.selroria.libim.ui.activity.PushListActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Messages through the IM stand-in (person_co.md 33, 34, 41; shell.md 10): the message tab's conversations, a chat,
 * the system push list, home's unread badge. The seed has li.si's message and two disclosure pushes to stub.user.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void theMessageTabListsTheConversationsWithTheirUnreadCounts() {
        home.findViewById(R.id.tab_message).performClick();
        // The conversation's row shows its last message together with its unread count, which is
        // one for the seeded message.
        assertTrue(waitForTextContaining(home, "明天上午九点现场碰头").getText().toString().contains("(1)"));
        waitForTextContaining(home, "您有一条技术交底待确认");
    }

    @Test
    public void aTextSentInTheChatReachesTheOtherUsersHistory() throws Exception {
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, tapRow(home, "明天上午九点现场碰头")).setup().get();
        waitForText(chat, "明天上午九点现场碰头");
        firstEdit(chat.getWindow().getDecorView()).setText("收到，九点见");
        tap(waitForText(chat, "发送"));
        waitForText(chat, "收到，九点见");
        // Reads the conversation from the other user's side, to show that the text reached the
        // server and not only the local list.
        String history = im(server, "li.si", "GET", "history?conversationType=PRIVATE&targetId=stub.user", null);
        assertTrue(history.contains("收到，九点见"));
        // The quotes are escaped because extra is a JSON string inside the JSON answer. The sent
        // message must carry epid 1001.
        assertTrue(history.contains("\\\"epid\\\":1001"));
    }

    @Test
    public void aSystemPushInTheListOpensItsScreenByItsKey() {
        Intent push = tapRow(home, "您有一条技术交底待确认");
        // The push row opens the push list, not the task it refers to.
        assertEquals(PushListActivity.class.getName(), push.getComponent().getClassName());
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class, push).setup().get();
        waitForText(list, "模板施工交底已完成");
        tap(waitForText(list, "您有一条技术交底待确认"));
        Intent detail = AppDriver.waitForStart(DisclosureDetailActivity.class);
        // Tapping a push starts the disclosure detail, with the task id as its "taskId" extra.
        assertEquals("task-1", detail.getStringExtra("taskId"));
    }

    /** A push row swiped open shows 删除 beside it; a tap on it takes the row out of the list. */
    @Test
    public void aPushRowSwipedOpenShowsItsDeleteThatRemovesIt() {
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class, tapRow(home, "您有一条技术交底待确认")).setup().get();
        View row = waitForText(list, "模板施工交底已完成");
        while (!(row instanceof com.selroria.lib_common.ui.swipe.SwipeItemLayout)) row = (View) row.getParent();
        TextView delete = row.findViewById(R.id.tv_delete);
        assertEquals("删除", delete.getText().toString());
        assertTrue(delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);
        row.scrollTo(delete.getWidth(), 0); // where the swipe's scroll ends (the host draws no animation frames)
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        // Once scrolled, the delete button's right edge must lie inside the window.
        assertTrue("删除 in sight: " + at[0], at[0] + delete.getWidth() <= row.getRootView().getWidth());
        delete.performClick();
        // One pause lets the removal reach the list.
        pause();
        assertTrue(AppDriver.findText(list.getWindow().getDecorView(), "模板施工交底已完成") == null);
    }

    @Test
    public void homesBadgeCountsUnreadAndClearingItHidesIt() throws Exception {
        TextView badge = home.findViewById(R.id.tv_unread_message_count);
        // Waits up to 100 pauses for the badge to read 3: the seeded chat message plus two pushes.
        for (int i = 0; i < 100 && !"3".contentEquals(badge.getText()); i++) pause();
        assertEquals("3", badge.getText().toString());
        long t = SystemClock.uptimeMillis();
        // A down at (0,0) followed 100 ms later by an up at (500,500) drags the badge away, which
        // clears it and hides it at once.
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 500, 0));
        assertEquals(View.GONE, badge.getVisibility());
        // The server may need a few pauses to learn of the clear. The pattern matches any unread
        // count from 1 to 9, so the loop stops once none is left.
        for (int i = 0; i < 100 && im(server, "stub.user", "GET", "conversations", null).matches(".*\"unreadMessageCount\":[1-9].*"); i++) pause();
        assertTrue(im(server, "stub.user", "GET", "conversations", null).contains("\"unreadMessageCount\":0"));
        // A new message from the other user must bring the badge back, with a count of 1.
        im(server, "li.si", "POST", "send", "{\"conversationType\":\"PRIVATE\",\"targetId\":\"stub.user\",\"objectName\":\"RC:TxtMsg\","
                + "\"content\":{\"content\":\"到了吗\",\"extra\":\"{\\\"epid\\\":1001}\"}}");
        for (int i = 0; i < 100 && !(badge.isShown() && "1".contentEquals(badge.getText())); i++) pause();
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
    }

    /** Taps the message tab's row showing text; the screen it opens. */
    static Intent tapRow(HomeActivity home, String text) {
        home.findViewById(R.id.tab_message).performClick();
        TextView row = waitForTextContaining(home, text);
        ListView list = (ListView) row.getParent();
        // performItemClick runs the list's item handler the way a tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Started activities are recorded, not run. This polls up to 100 times for the next one
        // and fails, naming the text, if nothing was started.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf((Activity) home).getNextStartedActivity();
            if (next != null) return next;
            pause();
        }
        throw new AssertionError(text + " opened nothing");
    }

    /** A call to the IM server stand-in as another user's client makes it; the answer's text. */
    static String im(StubServer server, String user, String method, String path, String body) throws Exception {
        // The token is added with "&" or "?", depending on whether the path already has a query,
        // and it names the user the call is made as.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/LubanIMAPServer/rc/" + path
                + (path.contains("?") ? "&" : "?") + "token=im-" + user).openConnection();
        c.setRequestMethod(method);
        // Output is enabled only when there is a body, so a GET with a null body sends none.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on an error status, so a refused call fails
        // the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
