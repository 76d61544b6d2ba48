/*
 * Covers chat contacts, groups, profiles, the enterprise picker and two search jobs. setUp keeps
 * the logged-in HomeActivity. chooseContacts opens the top bar's chat entry and ticks contacts by
 * searching for them. firstEdit finds the first EditText in a view tree, and the other IM tests
 * use it too. waitForStarted polls for the next started intent. The search jobs run directly
 * through AppDriver.runJob and are judged by their result events.
 */
package com.selroria.libim;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.selroria.iworks.entp.R;
import com.selroria.libim.ui.activity.ChooseChatContactsActivity;
import com.selroria.libim.ui.activity.ChooseEnptContactsActivity;
import com.selroria.libim.ui.activity.ConversationActivity;
import com.selroria.libim.ui.activity.MyGroupsActivity;
import com.selroria.libim.ui.activity.UserDetailActivity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.job.ColligateSearchBaseJob;
import com.selroria.libmodulebridge.job.GroupSearchJob;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.notice.NoticeFlowTest;
import com.selroria.notice.ui.activity.AddNoticeActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserSession;

/**
 * Chats, groups and contacts (person_co.md 35–38, 42, 43): the top bar's chat entry, my groups, a user's profile, the
 * search's group and chat-record jobs (my groups and the chat users' names from the IM service).
 */
@RunWith(RobolectricTestRunner.class)
public class ImContactsTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void oneContactOpensAPrivateChat() {
        ChooseChatContactsActivity choose = chooseContacts("李", "李四");
        // The confirm button counts the ticked contacts, which is one here.
        tap(waitForText(choose, "确定 (1)"));
        Intent chat = waitForStarted(choose);
        // The chat intent is matched to its screen through the package manager's resolution.
        assertEquals(ConversationActivity.class.getName(), choose.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The data URI's targetId parameter names the other user of the private chat.
        assertEquals("li.si", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void severalContactsMakeAGroupThatMyGroupsLists() {
        ChooseChatContactsActivity choose = chooseContacts("李", "李四", "王", "王五");
        tap(waitForText(choose, "确定 (2)"));
        Intent chat = waitForStarted(choose);
        // Two contacts make a group chat, and its URI ends in the segment "group".
        assertEquals("group", chat.getData().getLastPathSegment());
        home.findViewById(R.id.tab_organization).performClick();
        // The group entry exists only once the organization tab has been built, so this waits up
        // to 100 pauses for it.
        for (int i = 0; i < 100 && home.findViewById(R.id.tv_group) == null; i++) AppDriver.pause();
        home.findViewById(R.id.tv_group).performClick();
        MyGroupsActivity groups = open(MyGroupsActivity.class);
        // My groups must list the new group under the title carried by the chat URI.
        waitForText(groups, chat.getData().getQueryParameter("title"));
    }

    @Test
    public void aProfileAddsItsUserToTheFrequentContacts() {
        UserDetailActivity.launchWithUserName(home, "li.si", null, 1001);
        UserDetailActivity detail = open(UserDetailActivity.class);
        waitForText(detail, "用户名：李四");
        // The frequent-contact row shows only after the profile has loaded.
        for (int i = 0; i < 100 && !detail.findViewById(R.id.llyt_frequent_contact).isShown(); i++) AppDriver.pause();
        detail.findViewById(R.id.iv_frequent_contact).performClick();
        waitForToast("添加成功");
        // Finishing the profile returns to home, whose organization tab then lists the added
        // contact.
        detail.finish();
        home.findViewById(R.id.tab_organization).performClick();
        waitForText(home, "李四");
    }

    @Test
    public void ownProfileOffersNoFrequentContact() {
        UserDetailActivity.launchWithUserName(home, "stub.user", null, 1001);
        UserDetailActivity detail = open(UserDetailActivity.class);
        waitForText(detail, "用户名：测试用户");
        AppDriver.pause();
        // On the user's own profile, the frequent-contact row stays gone.
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_frequent_contact).getVisibility());
    }

    @Test
    public void theEnterprisePickerHandsItsPickToTheNotice() {
        NoticeFlowTest.openModule("46c8f16f58a1b8ebb521392a0b9ac948");
        open(NoticeListActivity.class).findViewById(R.id.ibtn2_topbar).performClick();
        AddNoticeActivity add = open(AddNoticeActivity.class);
        add.findViewById(R.id.tv_release_range).performClick();
        ChooseEnptContactsActivity choose = open(ChooseEnptContactsActivity.class);
        waitForText(choose, "华东分公司");
        firstEdit(choose.findViewById(R.id.csl_organization_list)).setText("李");
        tap(waitForText(choose, "李四"));
        tap(waitForText(choose, "确定 (1)"));
        // The picker's result is passed back to the notice by hand. The release range shows each
        // picked name followed by ";".
        shadowOf(add).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("李四;", ((TextView) add.findViewById(R.id.tv_release_range)).getText().toString());
    }

    @Test
    public void theSearchsGroupJobFindsMyGroupsByName() {
        // Runs the job directly and returns its result event of the given class. The search text
        // matches exactly one of my groups.
        ColligateSearchEvent.GetGroupListResult result = AppDriver.runJob(new GroupSearchJob("协调"), ColligateSearchEvent.GetGroupListResult.class);
        assertTrue(result.isSucc);
        assertEquals(1, result.groupInfos.size());
        assertEquals("滨江现场协调群", result.groupInfos.get(0).groupName);
    }

    @Test
    public void theChatRecordSearchJobNamesThePrivateChatsUser() {
        ColligateSearchEvent.ColligateSearchLocalParam param = new ColligateSearchEvent.ColligateSearchLocalParam();
        param.keyWord = "九点";
        // Takes the enterprise id from the session, so the search covers the logged-in user's
        // enterprise.
        param.epid = UserSession.getInstance().getEnterpriseId();
        ColligateSearchEvent.ColligateSearchResult result = AppDriver.runJob(new ColligateSearchBaseJob(param), ColligateSearchEvent.ColligateSearchResult.class);
        assertTrue(result.isSucc);
        // The first result must be a chat record, with its title resolved to the other user's real
        // name.
        IMEvent.ChatRecordInfo record = (IMEvent.ChatRecordInfo) result.searchResult.get(0);
        assertEquals("li.si", record.conversation.getTargetId());
        assertEquals("李四", record.title);
        assertEquals("明天上午九点现场碰头", record.content);
    }

    /**
     * Searches depth first, returns the first EditText in child order, and returns null if the
     * tree has none.
     */
    static EditText firstEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Opens the top bar's chat entry and ticks contacts found by searching: pairs of (search text, name). */
    private ChooseChatContactsActivity chooseContacts(String... names) {
        View more = null;
        // The more button is looked for among the touchable views, and the last match is kept.
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_more) more = v;
        more.performClick();
        // The menu is a popup window, read through the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Twenty pauses let the popup lay out before its text is searched.
        for (int i = 0; i < 20; i++) AppDriver.pause();
        tap(AppDriver.findText(menu.getContentView(), "发起（群）聊天"));
        ChooseChatContactsActivity choose = open(ChooseChatContactsActivity.class);
        waitForText(choose, "华东分公司");
        // The arguments come in pairs: the search text, then the name to tick. Each search
        // replaces the text of the previous one.
        for (int k = 0; k < names.length; k += 2) {
            firstEdit(choose.findViewById(R.id.csl_organization_list)).setText(names[k]);
            tap(waitForText(choose, names[k + 1]));
        }
        return choose;
    }

    /**
     * Polls for up to 200 pauses and returns null if nothing was started, so callers fail where
     * they use the intent.
     */
    private static Intent waitForStarted(android.app.Activity from) {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            AppDriver.pause();
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }
}
