/*
 * Tests the notice detail screen, opened by tapping a row of the notice list that setUp reaches
 * through the notice module. Each test picks a notice by its theme, captures the detail screen the
 * tap starts, and waits for its text or replies. The private helpers open the top bar's menu,
 * reopen a detail from its own intent, and find a dialog's edit field. Reopening loads a fresh
 * screen, so later checks see what the server kept.
 */
package com.selroria.notice;

import static com.selroria.notice.NoticeFlowTest.openModule;
import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialog;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selroria.iworks.entp.R;
import com.selroria.notice.ui.activity.AgainAddNoticeActivity;
import com.selroria.notice.ui.activity.NoticeDetailActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Notice detail (shell.md 70): opened from the list; replies, delete by the author, republish. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailTest extends StandInTest {

    private NoticeListActivity list;

    @Before
    public void setUp() throws Exception {
        AppDriver.logIn(server);
        // Opens the notice module through ModuleManager, as its home tile does, then takes the
        // list screen it starts.
        openModule("46c8f16f58a1b8ebb521392a0b9ac948");
        list = open(NoticeListActivity.class);
    }

    private NoticeDetailActivity detail(String theme) {
        // Taps the list row showing the theme and builds the detail screen from the intent that
        // tap started.
        Taps.row(list, theme);
        return open(NoticeDetailActivity.class);
    }

    @Test
    public void aTappedNoticeShowsItsTextAndReplies() {
        NoticeDetailActivity detail = detail("春节放假安排");
        waitForText(detail, "春节期间各项目部安排值班人员。");
        // The reply count uses full-width parentheses, so the text must match them exactly.
        waitForText(detail, "全部回复（1）");
        waitForText(detail, "收到");
    }

    @Test
    public void aReplyIsPostedAndListedFirst() {
        NoticeDetailActivity detail = detail("春节放假安排");
        waitForText(detail, "收到");
        detail.findViewById(R.id.tv_reply).performClick();
        // The reply prompt is the latest AlertDialog, and its edit field is found by a depth-first
        // search of its window.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog).setText("已安排值班");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count moving from 1 to 2 shows the reply was posted and the list was reloaded.
        waitForText(detail, "全部回复（2）");
        waitForText(detail, "已安排值班");
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        NoticeDetailActivity detail = detail("春节放假安排");
        waitForText(detail, "收到");
        detail.findViewById(R.id.tv_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After ten pauses the dialog must still be showing: an empty reply keeps the prompt open.
        for (int i = 0; i < 10; i++) pause();
        assertTrue(dialog.isShowing());
        // A detail rebuilt from the same intent reloads the replies; a count still at 1 shows
        // nothing was sent.
        NoticeDetailActivity again = reopenDetail(detail);
        waitForText(again, "全部回复（1）");
    }

    @Test
    public void theAuthorDeletesANoticeAndTheListLosesIt() {
        NoticeDetailActivity detail = detail("春节放假安排");
        waitForText(detail, "收到");
        menu(detail, "删除");
        // The delete needs this confirm step; the positive button below sends it.
        waitForDialog("删除该公告，该操作无法恢复，是否继续？");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        // A fresh list from a new intent reloads. Waiting for another notice first proves the list
        // is filled before the deleted theme is checked as absent.
        NoticeListActivity again = org.robolectric.Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        waitForText(again, "安全生产例会纪要");
        assertNull(findText(again.getWindow().getDecorView(), "春节放假安排"));
    }

    @Test
    public void anotherUsersNoticeIsNotDeletedWithoutThePermission() {
        // The test's name says this notice is another user's, so the delete row must not lead to
        // the confirm dialog.
        NoticeDetailActivity detail = detail("安全生产例会纪要");
        waitForText(detail, "本周例会要点：高处作业防护。");
        menu(detail, "删除");
        for (int i = 0; i < 10; i++) pause();
        // Searches the latest dialog's window if there is one, otherwise the detail's own window,
        // for the confirm message.
        assertNull(findText(ShadowDialog.getLatestDialog() == null ? detail.getWindow().getDecorView()
                : ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该公告，该操作无法恢复，是否继续？"));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void republishOpensThePublishScreenFilledFromTheNotice() {
        NoticeDetailActivity detail = detail("春节放假安排");
        waitForText(detail, "收到");
        menu(detail, "再次发起");
        // Republish starts the publish screen with theme and content copied from the notice, and
        // finishes the detail.
        AgainAddNoticeActivity again = open(AgainAddNoticeActivity.class);
        assertEquals("春节放假安排", ((EditText) again.findViewById(R.id.et_theme)).getText().toString());
        assertEquals("春节期间各项目部安排值班人员。", ((EditText) again.findViewById(R.id.et_notice_content)).getText().toString());
        assertTrue(detail.isFinishing());
    }

    /** Taps the top bar's more button, then the menu row named title. */
    private static void menu(NoticeDetailActivity detail, String title) {
        // The more button shows a PopupWindow. Five pauses let it show before its row is looked up
        // by text and tapped through its clickable parent.
        detail.findViewById(R.id.ibtn3_topbar).performClick();
        for (int i = 0; i < 5; i++) pause();
        View row = null;
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow();
        if (popup != null) row = findText(popup.getContentView(), title);
        tap(row);
        pause();
    }

    private static NoticeDetailActivity reopenDetail(NoticeDetailActivity from) {
        // Rebuilding from the same intent gives a fresh screen for the same notice, as a user
        // coming back would see.
        return org.robolectric.Robolectric.buildActivity(NoticeDetailActivity.class, from.getIntent()).setup().get();
    }

    private static EditText editText(Dialog dialog) {
        // The first EditText found depth-first in the dialog's window.
        return NoticeFlowTest.editText(dialog.getWindow().getDecorView());
    }
}
