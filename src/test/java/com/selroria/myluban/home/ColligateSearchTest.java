/*
 * Tests the combined search opened from home's top bar, against the inherited stub server after a
 * login in setUp. openSearch taps the visible search icon and waits for the 工程名称 grid that marks
 * the empty search page. search() types a key and fires the keyboard's search action, after which
 * results are checked by their text. Tests open found projects, contacts and chat records through
 * the activities they start, and check follow toggles through SearchRoutes.followed on the server.
 * im() posts a message as another user so that chat-record hits include it.
 */
package com.selroria.myluban.home;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForGone;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.cache.SessionCache;

import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.libim.ui.activity.UserDetailActivity;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoActivity;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchActivity;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchSingleTypeActivity;
import com.selroria.libmodulebridge.ui.activity.SearchChatRecordListActivity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.SearchRoutes;

/**
 * The combined search from home's top bar (shell.md 57, 58): projects and BIM projects from the server, contacts,
 * the user's groups and chat records from the IM stand-in; taps open what was found or toggle a follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ColligateSearchTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Only logs in; each test opens the search itself through openSearch.
        home = AppDriver.logIn(server);
    }

    @Test
    public void everyKindFoundIsListedAndAProjectOpens() {
        ColligateSearchActivity search = openSearch();
        search(search, "滨江");
        // The group name and the project name both contain 滨江, so the one key brings hits of
        // different kinds into the same list.
        waitForText(search, "滨江现场协调群");
        waitForText(search, "滨江综合体项目");
        Taps.row(search, "滨江综合体-主楼土建");
        // The BIM project row starts ProjNavigationActivity, and its intent carries the picked
        // project as a serialized ProjInfo under this key.
        ProjInfo project = (ProjInfo) waitForStart(ProjNavigationActivity.class).getSerializableExtra("ProjNavigationActivity.projInfo");
        assertEquals("滨江综合体-主楼土建", project.projName);
    }

    @Test
    public void aFoundProjectIsUnfollowedOnTheServerAndItsInfoOpens() {
        ColligateSearchActivity search = openSearch();
        search(search, "综合体项目");
        View row = waitForText(search, "滨江综合体项目");
        while (row.findViewById(R.id.tv_attention) == null) row = (View) row.getParent();
        // The seed keeps project 1101 followed by stub.user in enterprise 1001; after the tap it
        // must be gone from the server, not just relabelled.
        assertTrue(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
        row.findViewById(R.id.tv_attention).performClick();
        waitForToast("取消关注成功");
        assertFalse(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
        // After unfollowing, the button text turns back to 关注.
        waitForText(search, "关注");
        row.findViewById(R.id.tv_deptInfo).performClick();
        waitForStart(DeptSectionDetailInfoActivity.class);
    }

    @Test
    public void aTypeFromTheGridSearchesOnlyThatKind() {
        ColligateSearchActivity search = openSearch();
        Taps.row(search, "联系人");
        // Tapping 联系人 in the grid opens a search limited to that kind, on a screen with its own
        // et_search field that search() reuses.
        ColligateSearchSingleTypeActivity contacts = open(ColligateSearchSingleTypeActivity.class);
        search(contacts, "李");
        Taps.row(contacts, "李四");
        assertEquals(UserDetailActivity.class.getName(), waitForStart(UserDetailActivity.class).getComponent().getClassName());
    }

    @Test
    public void aProjectFoundByNameOpensItsMainPage() {
        ColligateSearchActivity search = openSearch();
        Taps.row(search, "项目名称");
        ColligateSearchSingleTypeActivity depts = open(ColligateSearchSingleTypeActivity.class);
        search(depts, "科技");
        tap(waitForText(depts, "科技园二期项目"));
        waitForStart(MainActivity.class);
        // Opening the project also makes it the session's current org, which is checked by its
        // display name.
        assertEquals("科技园二期项目", SessionCache.getInstance2().getCurrentOrg().getDisplayName());
    }

    @Test
    public void nothingFoundSaysSoAndAnEmptyKeySearchesNothing() {
        ColligateSearchActivity search = openSearch();
        search(search, "");
        // An empty key runs no search, so the grid with 工程名称 stays on screen.
        waitForText(search, "工程名称");
        search(search, "无此名称");
        waitForText(search, "没有搜索到相应结果");
    }

    @Test
    public void aNewKeyAlsoReachesTheTabNextToTheShownOne() {
        ColligateSearchActivity search = openSearch();
        search(search, "滨江");
        waitForText(search, "滨江现场协调群");
        // A second key replaces the first while the combined tab is showing.
        search(search, "科技");
        waitForText(search, "科技园二期项目");
        // Switching to the 项目 tab must show results for 科技, so the old 滨江 project has to vanish
        // there too.
        tap(waitForText(search, "项目"));
        waitForGone(search, "滨江综合体项目");
    }

    @Test
    public void aChatWithSeveralHitsListsThemAndOneOpensTheConversation() throws Exception {
        // li.si sends stub.user a text containing 现场. Together with the seeded 明天上午九点现场碰头 this
        // gives the two hits in one conversation counted below.
        im("li.si", "{\"conversationType\":\"PRIVATE\",\"targetId\":\"stub.user\",\"objectName\":\"RC:TxtMsg\","
                + "\"content\":{\"content\":\"现场材料已到\",\"extra\":\"{\\\"epid\\\":1001,\\\"userName\\\":\\\"li.si\\\"}\"}}");
        ColligateSearchActivity search = openSearch();
        search(search, "现场");
        Taps.row(search, "2条相关的聊天记录");
        SearchChatRecordListActivity records = open(SearchChatRecordListActivity.class);
        waitForText(records, "现场材料已到");
        Taps.row(records, "明天上午九点现场碰头");
        Intent chat = null;
        // The conversation opens through an intent whose data scheme is rong, so the test skips
        // other started activities and polls up to 200 pauses for it.
        for (int i = 0; i < 200 && chat == null; i++) {
            pause();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getData() != null && "rong".equals(next.getData().getScheme())) chat = next;
        }
        assertEquals("li.si", chat.getData().getQueryParameter("targetId"));
        assertEquals("李四", chat.getData().getQueryParameter("title"));
    }

    private ColligateSearchActivity openSearch() {
        View icon = null;
        // Several views can carry ibtn_search, so only those shown are considered, and the last
        // one found is the one tapped.
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_search && v.isShown()) icon = v;
        icon.performClick();
        ColligateSearchActivity search = open(ColligateSearchActivity.class);
        waitForText(search, "工程名称");
        return search;
    }

    /** Types key into the search field and presses the keyboard's search key. */
    public static void search(Activity screen, String key) {
        // Every search screen used here has an et_search field, so both the combined and the
        // single-type activities can be driven the same way.
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(key);
        // The search runs on the editor's search action, not on text change, so setText alone
        // would trigger nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pause();
    }

    /** Sends a message as another user's IM client does. */
    private void im(String user, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/LubanIMAPServer/rc/send?token=im-" + user).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A status other than 200 fails the test before any search, so a message missing from the
        // results is not blamed on the search.
        assertEquals(200, c.getResponseCode());
    }
}
