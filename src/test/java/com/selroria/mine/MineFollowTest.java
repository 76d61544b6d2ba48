package com.selroria.mine;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.mine.ui.activity.MineAttentionActivity;
import com.selroria.mine.ui.activity.MineAttentionDeptActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.SearchRoutes;

/** The followed projects' list (shell.md 63), from the header of my follows: a project opens, a follow is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MineFollowTest extends StandInTest {

    @Test
    public void aFollowedProjectOpensAndIsUnfollowedOnTheServer() {
        MineAttentionDeptActivity depts = openFollowedProjects(AppDriver.logIn(server));
        // Opening a project starts MainActivity; the test keeps working on the list that depts
        // refers to.
        tap(waitForText(depts, "滨江综合体项目"));
        waitForStart(MainActivity.class);
        // The project's name view sits inside its row, so the loop below climbs parents until one
        // contains the follow button.
        View row = waitForText(depts, "滨江综合体项目");
        while (row.findViewById(R.id.tv_attention) == null) row = (View) row.getParent();
        assertTrue(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
        row.findViewById(R.id.tv_attention).performClick();
        waitForToast("取消关注成功");
        // The list's empty text appears, showing that the only followed project was removed from
        // the screen.
        waitForText(depts, "没有搜索到相应项目");
        assertFalse(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
    }

    @Test
    public void aFollowedProjectTheUserMayNoLongerSeeIsDroppedAfterThePrompt() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        // The follow is added on the server before the list opens, so the list fetched on opening
        // includes 1202.
        follow("1202");
        MineAttentionDeptActivity depts = openFollowedProjects(home);
        // The no-permission label shows that the app marked the added project as one the user
        // cannot see.
        waitForText(depts, "无权限");
        tap(waitForText(depts, "保密项目"));
        // Polls for up to 200 pauses until the latest dialog is an AlertDialog that is showing, so
        // the button below belongs to the prompt.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) pause();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("取消关注成功");
        assertFalse(SearchRoutes.followed(server, "stub.user", 1001).contains("1202"));
        // Follow 1101 is still recorded, so only the tapped project was dropped.
        assertTrue(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
    }

    /** Mine tab, my follows, then the header of the followed projects. */
    private static MineAttentionDeptActivity openFollowedProjects(HomeActivity home) {
        home.findViewById(R.id.tab_mine).performClick();
        Taps.row(home, "我的关注");
        MineAttentionActivity follows = open(MineAttentionActivity.class);
        // The header is found by its title, then its ancestors are climbed until one holds the
        // see-all view.
        View header = waitForText(follows, "我关注的项目");
        while (header.findViewById(R.id.llyt_problem_summary_all) == null) header = (View) header.getParent();
        header.findViewById(R.id.llyt_problem_summary_all).performClick();
        // Returns the activity that the see-all tap started.
        return open(MineAttentionDeptActivity.class);
    }

    /** Follows a project as the user's other device does, with the user's token. */
    private void follow(String deptId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/LBBV/rs/bvm/attentionDepartment/attentionDepartments").openConnection();
        c.setRequestMethod("POST");
        // Sends the session's token, so the server records the follow for the same user the app is
        // logged in as.
        c.setRequestProperty("access-token", Token.INSTANCE.getToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"deptIds\":[\"" + deptId + "\"],\"attention\":true}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads its status; requiring 200 makes a failed
        // follow fail here instead of later on the list.
        assertEquals(200, c.getResponseCode());
    }
}
