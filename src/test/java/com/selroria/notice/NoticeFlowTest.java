/*
 * Tests the notice list and publishing. Each test logs in, opens the notice module through
 * ModuleManager as the home tile does, and builds the list screen it starts. The publish tests
 * open the add screen from the list's top bar button. They pass the type picker's result back by
 * hand and check the toast, the finishing screen and a freshly built list. The static helpers open
 * a module by id and tap a view's clickable parent. They also find an edit field, and
 * NoticeDetailTest uses them too.
 */
package com.selroria.notice;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.notice.ui.activity.AddNoticeActivity;
import com.selroria.notice.ui.activity.ChooseNoticeTypeActivity;
import com.selroria.notice.ui.activity.NoticeDetailActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.SessionCache;


/** Notices (shell.md 68, 69): the home grid's 公告 tile, the list, publishing. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFlowTest extends StandInTest {

    private NoticeListActivity list;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        openModule("46c8f16f58a1b8ebb521392a0b9ac948");
        list = open(NoticeListActivity.class);
    }

    @Test
    public void homeTileListsTheNoticesMeantForTheUser() {
        waitForText(list, "安全生产例会纪要");
        waitForText(list, "春节放假安排");
        // A notice meant only for another user must not appear for stub.user.
        assertNull(findText(list.getWindow().getDecorView(), "仅限李四的通知"));
    }

    /** The list runs newest first by the notices' dates, not by when they were added (质量月活动总结 is the oldest). */
    @Test
    public void theListRunsByDate() {
        // Index 1 of each location is the screen y. The older notice must sit lower, with a
        // greater y than the newer one.
        int[] older = new int[2], newer = new int[2];
        waitForText(list, "质量月活动总结").getLocationOnScreen(older);
        waitForText(list, "春节放假安排").getLocationOnScreen(newer);
        assertTrue(older[1] > newer[1]);
    }

    @Test
    public void aPublishedNoticeIsInTheList() {
        waitForText(list, "春节放假安排");
        list.findViewById(R.id.ibtn2_topbar).performClick();
        AddNoticeActivity add = open(AddNoticeActivity.class);
        ((EditText) add.findViewById(R.id.et_theme)).setText("塔吊检修通知");
        ((EditText) add.findViewById(R.id.et_notice_content)).setText("周五下午塔吊停用检修。");
        add.findViewById(R.id.tv_type).performClick();
        // The type picker is started for a result. Robolectric does not run it, so the test builds
        // it, taps a type, and passes its result back with receiveResult.
        android.content.Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        ChooseNoticeTypeActivity types = org.robolectric.Robolectric.buildActivity(ChooseNoticeTypeActivity.class, choose).setup().get();
        tap(waitForText(types, "临时通知"));
        shadowOf(add).receiveResult(choose, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("临时通知", ((TextView) add.findViewById(R.id.tv_type)).getText().toString());
        // Issuing must show 发布成功 and finish the add screen.
        add.findViewById(R.id.tv_issue).performClick();
        waitForToast("发布成功");
        assertTrue(add.isFinishing());

        // A new list instance reloads from the server, so the published notice must be there.
        NoticeListActivity again = reopen(NoticeListActivity.class, list);
        waitForText(again, "塔吊检修通知");
    }

    @Test
    public void anEmptyThemeIsRefused() {
        waitForText(list, "春节放假安排");
        list.findViewById(R.id.ibtn2_topbar).performClick();
        AddNoticeActivity add = open(AddNoticeActivity.class);
        ((EditText) add.findViewById(R.id.et_notice_content)).setText("没有主题");
        add.findViewById(R.id.tv_issue).performClick();
        // With the theme empty, the check fails before any send: the toast names the field, and
        // the screen stays open.
        assertEquals("【公告主题】不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** A fresh start of cls, as when the user comes back to it from another screen. */
    private static <T extends Activity> T reopen(Class<T> cls, Activity from) {
        // A new explicit intent from the given context, so the screen starts with no extras, as on
        // a plain return.
        return org.robolectric.Robolectric.buildActivity(cls, new android.content.Intent(from, cls)).setup().get();
    }

    /**
     * Opens a home-grid module as its tile does (ModuleManager.openModule); the grid shows the first modules only,
     * the rest are under 更多.
     */
    public static void openModule(String moduleId) {
        // a tile refuses to open until home has the current organisation (没有项目权限)
        for (int i = 0; i < 600 && SessionCache.getInstance().getCurrentOrg() == null; i++) pause();
        // Polls up to 600 rounds with a pause each, because the main-page modules arrive after
        // login. A copy is walked, so a change to the manager's list during the walk cannot break
        // the loop.
        for (int i = 0; i < 600; i++, pause()) {
            for (Module m : new java.util.ArrayList<>(ModuleManager.getInstance().getMainPageModules())) {
                if (m.getModuleId().equals(moduleId)) {
                    ModuleManager.getInstance().openModule(m);
                    return;
                }
            }
        }
        // Reached only when the id never appeared among the main-page modules within the rounds.
        throw new AssertionError("module " + moduleId + " not on the home grid");
    }

    /** Taps the list row or grid tile that holds view: the first clickable view up its parents. */
    public static void tap(View view) {
        // Climbs parents until a clickable view is found; for example, a text inside a list row
        // clicks the row. If no parent is clickable, the view itself is clicked.
        View v = view;
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? view : v).performClick();
    }

    static EditText editText(View view) {
        // Depth-first: the view itself if it is an EditText, otherwise the first match among its
        // children in order, or null when there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
