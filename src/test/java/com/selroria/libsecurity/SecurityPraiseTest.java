/*
 * Drives the praise screens in Robolectric through the home grid entry 安全评优: the list, a praise's
 * detail, deleting it from the detail's menu, and making a new one on the add form. Three private
 * helpers work together. openList opens the grid entry and builds the list from the intent that
 * entry started. openAdd waits for the seeded praise and then presses the list bar's second
 * button. fill climbs from a form label to its RecyclerView row and types into the first EditText
 * found there depth-first. Tests that come back to the list stop it while a child screen is open
 * and restart it afterwards, then look at its rows again.
 */
package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openModule;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.libsecurity.SecurityDetailFlowTest.menu;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selroria.libsecurity.ui.activity.AddPraiseActivity;
import com.selroria.libsecurity.ui.activity.PraiseDetailActivity;
import com.selroria.libsecurity.ui.activity.PraiseListActivity;
import com.selroria.mylubancommon.events.OrganizationEvent;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubshadows.ShadowNetworkUtils;

/** Praises (评优): the list from the home grid, a praise's detail and its deletion by its creator. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityPraiseTest extends StandInTest {

    /** Jobs 40 and 42: 安全评优 lists the store's praise; its row opens the detail with the praised work. */
    @Test
    public void listShowsThePraiseAndItsDetail() {
        // Here the list is opened through open() because the test never returns to it.
        openModule(SecurityCheckFlowTest.server(), "安全评优");
        PraiseListActivity list = open(PraiseListActivity.class);
        tap(waitForText(list, "文明施工标兵"));
        PraiseDetailActivity detail = open(PraiseDetailActivity.class);
        waitForText(detail, "现场材料堆放整齐");
    }

    /** The praise lies under the list's bar, none under it; a finger on a row opens its detail. */
    @Test
    public void thePraiseLiesBelowTheBarAndAFingerOnARowOpensIt() {
        // The private openList gives a controller over the very list the grid started, so its
        // views can be measured.
        PraiseListActivity list = openList().get();
        View praise = waitForText(list, "文明施工标兵");
        View bar = list.findViewById(R.id.topbar_praise_list);
        // The list body must begin below the bar, and the praise row must not overlap the bar.
        com.selroria.testsupport.LaidOut.below(bar, list.findViewById(R.id.mrl_praise_list));
        com.selroria.testsupport.LaidOut.apart(bar, praise);
        com.selroria.testsupport.LaidOut.tap(list, praise);
        waitForText(open(PraiseDetailActivity.class), "现场材料堆放整齐");
    }

    /** Job 42: the creator deletes the praise from the detail's menu; the list, shown again, no longer has it. */
    @Test
    public void creatorDeletesThePraise() {
        openModule(SecurityCheckFlowTest.server(), "安全评优");
        // A controller is built from the intent the grid started, rather than using open(), so the
        // list can be stopped and later restarted.
        ActivityController<PraiseListActivity> list = Robolectric.buildActivity(PraiseListActivity.class,
                com.selroria.testsupport.AppDriver.waitForStart(PraiseListActivity.class)).setup();
        tap(waitForText(list.get(), "文明施工标兵"));
        list.pause().stop();
        PraiseDetailActivity detail = open(PraiseDetailActivity.class);
        waitForText(detail, "现场材料堆放整齐");
        // menu picks 删除 from the detail's menu, and the confirmation it raises is then the latest
        // dialog.
        menu(detail, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is read only after the detail has finished, which is when the delete has gone
        // through.
        waitUntilFinished(detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        // The restarted list can still show the old row until it reloads, so the test polls for up
        // to 100 pauses for the row to go.
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "文明施工标兵") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "文明施工标兵"));
    }

    /** Job 41: "+" opens a new praise; theme, unit, content and the notified picked, it is kept and the list shows it. */
    @Test
    public void newPraiseShowsInTheList() {
        ActivityController<PraiseListActivity> list = openList();
        AddPraiseActivity add = openAdd(list.get());
        list.pause().stop();
        fill(add, "评优主题", "高支模验收样板");
        fill(add, "被表扬单位", "二工区");
        fill(add, "评优内容", "支撑体系搭设规范");
        // Tapping 通知范围 starts a contact picker for result; the test never runs that picker and
        // answers its request with one contact.
        tap(waitForText(add, "通知范围"));
        OrganizationEvent.OrganizationContact c = new OrganizationEvent.OrganizationContact();
        c.userName = "stub.user";
        c.realName = "测试用户";
        ArrayList<OrganizationEvent.OrganizationContact> picked = new ArrayList<>();
        picked.add(c);
        // This takes the picker's recorded request and returns its intent with RESULT_OK and the
        // picked list under the extra key "result".
        Intent pick = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        // Success is shown by the 新建成功 toast once the add screen has finished, and by the theme
        // appearing in the restarted list.
        add.findViewById(R.id.tv_commit_praise).performClick();
        waitUntilFinished(add);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        waitForText(list.get(), "高支模验收样板");
    }

    /** The new praise with nobody notified is refused on the screen, which stays open. */
    @Test
    public void newPraiseWithoutNotifiedIsRefused() {
        AddPraiseActivity add = openAdd(openList().get());
        fill(add, "评优主题", "高支模验收样板");
        fill(add, "被表扬单位", "二工区");
        fill(add, "评优内容", "支撑体系搭设规范");
        // No contact was picked, so the commit is refused with a toast and the screen does not
        // start finishing.
        add.findViewById(R.id.tv_commit_praise).performClick();
        assertEquals("【通知范围】不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(false, add.isFinishing());
    }

    private static ActivityController<PraiseListActivity> openList() {
        openModule(SecurityCheckFlowTest.server(), "安全评优");
        // waitForStart hands back the intent the grid entry launched, so the list gets the same
        // extras as a real start.
        return Robolectric.buildActivity(PraiseListActivity.class,
                com.selroria.testsupport.AppDriver.waitForStart(PraiseListActivity.class)).setup();
    }

    private static AddPraiseActivity openAdd(PraiseListActivity list) {
        // Waiting for the seeded praise means the list has loaded before its bar's second button,
        // which opens the add form, is pressed.
        waitForText(list, "文明施工标兵");
        list.findViewById(R.id.topbar_praise_list).findViewById(R.id.ibtn2_topbar).performClick();
        return open(AddPraiseActivity.class);
    }

    /** Types into the field of the form row labelled key. */
    private static void fill(Activity add, String key, String text) {
        // Climbing from the label to the RecyclerView's row lets edit search the whole row, not
        // only the label, for its input.
        View row = waitForText(add, key);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        edit(row).setText(text);
        pause();
    }

    /**
     * Searches depth-first and returns the first EditText met, or null when neither v nor any
     * descendant is one; a row holding a layout that wraps an EditText returns it at depth two.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
