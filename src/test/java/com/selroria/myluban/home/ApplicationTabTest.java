/*
 * Exercises the application tab's org tree after logging in to the inherited stub server, with
 * setUp opening that tab before each test. Rows are found by their text and tapped through Steps,
 * which walks up from the text to its RecyclerView row. Following a project is verified against
 * the server's own list, read by followed() with the app's current token. Project info opens
 * DeptSectionDetailInfoActivity, and switching enterprise goes through a popup whose list is laid
 * out by hand.
 */
package com.selroria.myluban.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.widget.PopupWindow;

import app.session.UserSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** The application tab's org tree: following a project, a project's details, switching enterprise. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTabTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts on home with the application tab selected, so its rows already hold the
        // top-level companies such as 华东分公司.
        home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
    }

    @Test
    public void followingAProjectIsKeptByTheServer() throws Exception {
        // Opening the company row reveals its projects, so row() can then find the project row and
        // the attention button inside it.
        Steps.tapRow(home, "华东分公司");
        Steps.row(home, "地铁三号线项目").findViewById(R.id.tv_attention).performClick();
        // The follow reaches the server only after the click returns, so the test polls for up to
        // 50 pauses until project 1102 appears, then asserts once more.
        for (int i = 0; i < 50 && !followed().contains("1102"); i++) pause();
        assertTrue(followed().contains("1102"));
    }

    @Test
    public void projectInfoShowsTheServersDetails() {
        Steps.tapRow(home, "华东分公司");
        Steps.row(home, "滨江综合体项目").findViewById(R.id.tv_deptInfo).performClick();
        DeptSectionDetailInfoActivity info = open(DeptSectionDetailInfoActivity.class);
        // Both the manager's name and the company come from the server's details, so finding them
        // shows that the loaded data was bound to the view.
        waitForText(info, "王建国");
        waitForText(info, "华东分公司");
    }

    @Test
    public void projectInfoDropsItsLoadingStateOnceLoaded() {
        Steps.tapRow(home, "华东分公司");
        Steps.row(home, "滨江综合体项目").findViewById(R.id.tv_deptInfo).performClick();
        DeptSectionDetailInfoActivity info = open(DeptSectionDetailInfoActivity.class);
        waitForText(info, "王建国");
        // Once the details are shown, the status view must be GONE rather than left covering them.
        assertEquals(android.view.View.GONE, info.findViewById(R.id.status_view).getVisibility());
    }

    @Test
    public void switchingEnterpriseReloadsTheTree() {
        home.findViewById(R.id.top_bar_select_enterprise).findViewById(R.id.tv_title).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        // The popup's content has no window to lay it out, so laidOut measures it at 480x800 to
        // make the list create its rows. anyText finds 示例设计院 even without layout, and tapRow
        // climbs to the RecyclerView row.
        Steps.tapRow(Steps.anyText(Steps.laidOut(popup.getContentView()), "示例设计院"));
        waitForText(home, "医院扩建设计");
        // Picking 示例设计院 must leave the session on enterprise id 1002, besides reloading the tree
        // to that enterprise's projects.
        assertEquals(1002, UserSession.getInstance().getEnterpriseId());
    }

    /** The ids of the projects the server keeps as followed by the user. */
    private String followed() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/LBBV/rs/bvm/attentionDepartment/getAttentionDepartments").openConnection();
        // Sending the app's own current token makes the server answer for the logged-in user.
        c.setRequestProperty("access-token", Token.INSTANCE.getToken());
        StringBuilder ids = new StringBuilder();
        try (InputStream in = c.getInputStream()) {
            JsonArray list = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            // Each deptId is followed by a space, so for example ids 1101 and 1102 give "1101 1102
            // ", which callers test with contains.
            for (JsonElement e : list) ids.append(e.getAsJsonObject().get("deptId").getAsString()).append(' ');
        }
        return ids.toString();
    }
}
