/*
 * Checks two things home asks of the local server without being prompted: the co-work and news
 * counts of each enterprise, which arrive on ActivityEventBus, and leaving a group from the
 * message tab. The two group tests share one setup. It logs in, then posts a file message from
 * li.si into group g-site-1001 so that a row naming the file shows on the message tab. The leave
 * path taps that row and confirms home's prompt. center and call send raw HTTP requests, first to
 * change the server's state and afterwards to read the group's members back.
 */
package com.selroria.myluban.home;

import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.Taps.waitForTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.myluban.account.Steps;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import news.ActivityEventBus;

/**
 * What home asks of the server on its own (shell.md 60, 10): the co-work and project news of each enterprise,
 * and leaving a group whose conversation home no longer knows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest extends StandInTest {

    @Test
    public void homeGetsEachEnterprisesCoWorkAndNewsCounts() {
        List<DocTrendEntity.CompanyNewsRes> answers = new ArrayList<>();
        // The listener keeps every CompanyNewsRes posted, and it is registered before logIn so an
        // answer sent during login is not lost.
        ActivityEventBus.CompanyNewsListener listener = answers::add;
        ActivityEventBus.getInstance().register(listener);
        AppDriver.logIn(server);
        // Polls for at most 300 pauses and stops at the first answer; if none arrives,
        // answers.get(0) below throws IndexOutOfBoundsException and the test fails there.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) pause();
        ActivityEventBus.getInstance().unregister(listener);
        List<DocTrendEntity.CoEnterpriseInfo> list = answers.get(0).list;
        assertEquals(2, list.size());
        assertEquals("示例建设集团", list.get(0).enterpriseName);
        assertEquals(3, list.get(0).coCount.intValue());
        assertEquals(1, list.get(0).trendsCount.intValue());
        // Adding the two counts unboxes both Integers, so a null count fails with
        // NullPointerException rather than passing.
        assertEquals(0, list.get(1).coCount + list.get(1).trendsCount);
    }

    @Test
    public void aGroupHomeKnowsNoEnterpriseOfIsLeftOnTheServerAfterThePrompt() throws Exception {
        HomeActivity home = homeWithAFileInTheGroup();
        // Hands the group's admin role to li.si before leaving; theGroupsOwnerIsRefused skips this
        // step and gets the server's refusal instead.
        center("POST", "rest/group/transfer_admin", "{\"groupId\":\"g-site-1001\",\"adminId\":\"li.si\"}");
        tapGroupRowAndConfirm(home);
        waitForToast("退出成功");
        // Membership is read back from the server, not from the app, so the leave must really have
        // reached it.
        assertFalse(center("GET", "rest/group/g-site-1001/users", null).contains("stub.user"));
    }

    @Test
    public void theGroupsOwnerIsRefused() throws Exception {
        tapGroupRowAndConfirm(homeWithAFileInTheGroup());
        waitForToast("群主不能移出群组");
        assertTrue(center("GET", "rest/group/g-site-1001/users", null).contains("stub.user"));
    }

    /** Home, once li.si sent a file only to the group: home learns a group's enterprise from its text messages' extras. */
    private HomeActivity homeWithAFileInTheGroup() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        // li.si's IM token goes in the query string and the header token is null, so call sends no
        // access-token header for this message.
        call("/LubanIMAPServer/rc/send?token=im-li.si", "POST", null, "{\"conversationType\":\"GROUP\",\"targetId\":\"g-site-1001\","
                + "\"objectName\":\"RC:FileMsg\",\"content\":{\"name\":\"验收单.pdf\",\"size\":1024,\"type\":\"pdf\"}}");
        return home;
    }

    /** The group's row on the message tab is tapped and home's prompt to leave confirmed. */
    private void tapGroupRowAndConfirm(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_message).performClick();
        TextView row = waitForTextContaining(home, "验收单.pdf");
        // The cast assumes the matched TextView sits directly inside the ListView; a deeper row
        // layout would throw ClassCastException here.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppDriver.waitForDialog("您已退出该群组企业，是否删除并退出？");
        // button1 is the dialog's positive button, which confirms leaving.
        Steps.tapDialogButton(android.R.id.button1);
    }

    /** A call to the IM server's REST side with the logged-in user's token; the answer's text. */
    private String center(String method, String path, String body) throws Exception {
        return call("/LubanIMAPServer/" + path, method, Token.INSTANCE.getToken(), body);
    }

    private String call(String path, String method, String token, String body) throws Exception {
        // path begins with a slash, so it is appended straight after the port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("access-token", token);
        if (body != null) {
            // setDoOutput must be set before getOutputStream, or HttpURLConnection refuses to open
            // the body stream.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status HttpURLConnection throws from getInputStream, so a failed request
        // ends the test with an exception instead of returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
