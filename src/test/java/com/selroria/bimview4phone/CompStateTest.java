/*
 * Drives the app's screens for a component's construction states and checks what the server keeps.
 * Each test reaches KZ-1's information either by ticking it in the component tree through
 * openStates or by tapping it in the model, then works the 状态 tab, the add or edit page, the
 * finish page or the delete dialog. Date dialogs are answered by rolling their wheels through
 * roll, and the state picker by building its activity and handing its result back by hand. After a
 * save, the information intent that gets started is fed to the same controller through newIntent,
 * so the reloaded list can be read, while lives reads the spans the server stored.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.EditStateActivity;
import com.selroria.bimview4phone.ui.activity.SelectStateActivity;
import com.selroria.bimview4phone.ui.activity.StateFinishActivity;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.datepicker.WheelView;
import com.selroria.iworks.entp.R;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util2.Utils;
import stubserver.BimRoutes;
import stubserver.BimStateRoutes;

/** A component's construction states: the 状态 tab of its information, adding, finishing and removing a state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompStateTest extends StandInTest {

    /** KZ-1 ticked in the project's component tree and its states opened with the tree's 状态 button. */
    private static ActivityController<CompInformationActivity> openStates() {
        CompSearchActivity search = CompInfoTest.openTree("1F", "柱", "框架柱");
        CompInfoTest.check(search, "KZ-1");
        // The tree's 状态 button starts the information screen with its states in front, unlike the
        // 属性 button that CompInfoTest uses.
        search.findViewById(R.id.ib_compStatus).findViewById(R.id.ibtn_self).performClick();
        // Built through a controller instead of open, so that later tests can call newIntent on
        // this same instance when a save starts the screen again.
        ActivityController<CompInformationActivity> info =
                Robolectric.buildActivity(CompInformationActivity.class, waitForStart(CompInformationActivity.class)).setup();
        // 施工中 is one of KZ-1's states listed on entry, so waiting for it means the 状态 tab has
        // loaded before any test taps its rows.
        waitForText(info.get(), "施工中");
        return info;
    }

    /** The stand-in's spans of a state on one of KZ-1's handles. */
    private static List<JsonObject> lives(String handle, String stateKey) {
        List<JsonObject> out = new ArrayList<>();
        // Scans every span the server holds and keeps those matching both the handle and the state
        // key; an empty list means the server has no such span.
        for (JsonElement e : BimStateRoutes.data(server).getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (handle.equals(l.get("handle").getAsString()) && stateKey.equals(l.get("stateKey").getAsString())) out.add(l);
        }
        return out;
    }

    /** Taps one of the icons of the state's row in the 状态 tab. */
    private static void tapStateIcon(CompInformationActivity info, String state, int icon) {
        // The state's name sits two levels below its row, so the grandparent is the row that holds
        // the finish, edit and delete icons.
        View row = (View) waitForText(info, state).getParent().getParent();
        row.findViewById(icon).performClick();
        pause();
    }

    /** Rolls the open date dialog's wheels to the day and confirms it. */
    private static void pickDay(FragmentActivity screen, int year, int month, int day) {
        // The wheels are indexed from zero: the year wheel starts at 1990, so 2026 is item 36, and
        // December is month item 11 and day 1 is day item 0.
        roll(screen, R.id.year, year - 1990, R.id.month, month - 1, R.id.day, day - 1);
    }

    /** Rolls the open date dialog's wheels (wheel id, item, …) in that order and confirms it. */
    private static void roll(FragmentActivity screen, int... wheelItems) {
        DateSelectDialog dialog = null;
        // The dialog is added under the tag DateSelectDialog after the tap that opens it, so this
        // polls up to 200 pauses for it to appear.
        for (int i = 0; i < 200 && dialog == null; i++) {
            dialog = (DateSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("DateSelectDialog");
            pause();
        }
        assertNotNull("no date dialog", dialog);
        View wheels = null;
        // Only the child fragment of DAY type is used, as its view holds the year, month and day
        // wheels.
        for (Fragment f : dialog.getChildFragmentManager().getFragments())
            if (f instanceof WheelMainFragment && ((WheelMainFragment) f).getDateType() == WheelMainFragment.DateType.DAY) wheels = f.getView();
        assertNotNull(wheels);
        // Pairs are applied in the given order, so a caller can set a wheel before another; for
        // example, month 11, day 30 and then year 33 gives 2023-12-31.
        for (int i = 0; i < wheelItems.length; i += 2) ((WheelView) wheels.findViewById(wheelItems[i])).setCurrentItem(wheelItems[i + 1]);
        // The confirm button is looked up in the dialog's own window rather than in the screen's
        // views.
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        pause();
    }

    /** The add page opened from the 状态 tab. */
    private static EditStateActivity openAdd(CompInformationActivity info) {
        info.findViewById(R.id.btn_comp_state_add).performClick();
        EditStateActivity edit = open(EditStateActivity.class);
        waitForText(edit, "新增状态");
        return edit;
    }

    /**
     * KZ-1's list shows a state with no end as 持续中 and a closed span with both its dates.
     */
    @Test
    public void theStateTabListsTheComponentsStates() {
        CompInformationActivity info = openStates().get();
        waitForText(info, "未开工");
        Taps.waitForTextContaining(info, "开始：2026/11/03  结束：持续中");
        Taps.waitForTextContaining(info, "开始：2026/10/08  结束：2026/11/02");
    }

    /**
     * A state added from the tree is stored on each of KZ-1's three handles, as one open span
     * whose endDate is -1, shown as 持续中.
     */
    @Test
    public void aStatePickedAndDatedIsAddedAndListed() {
        ActivityController<CompInformationActivity> info = openStates();
        EditStateActivity edit = openAdd(info.get());
        pickState(edit, "已完工");
        edit.findViewById(R.id.tv_start_date).performClick();
        pickDay(edit, 2026, 12, 1);
        waitForText(edit, "2026-12-01");
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("新增状态成功!");
        // The save starts the information screen again; delivering that intent to the existing
        // controller reloads its list for the waits below.
        info.newIntent(waitForStart(CompInformationActivity.class));
        waitForText(info.get(), "已完工");
        Taps.waitForTextContaining(info.get(), "开始：2026/12/01  结束：持续中");
        for (String handle : new String[] {"h-1101", "h-1102", "h-1103"}) {
            assertEquals(1, lives(handle, "s-3").size());
            assertEquals(-1, lives(handle, "s-3").get(0).get("endDate").getAsLong());
        }
    }

    /**
     * Rolling the day to 31 before the year is set must not lose it when the year changes.
     */
    @Test
    public void aDayRolledBeforeTheYearIsKept() {
        EditStateActivity edit = openAdd(openStates().get());
        edit.findViewById(R.id.tv_start_date).performClick();
        roll(edit, R.id.month, 11, R.id.day, 30, R.id.year, 2023 - 1990);
        waitForText(edit, "2023-12-31");
    }

    /** Counts the date dialog's closes. */
    static class Closes implements DateSelectDialog.SelectListener {
        /**
         * Static so the test can read the count without keeping the listener it handed to the
         * builder.
         */
        static int count;

        @Override
        public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showDate, long startStamp, long endStamp) {
        }

        @Override
        public void onDismiss() {
            count++;
        }
    }

    /**
     * A cancel must remove the dialog fragment and report exactly one dismissal to the listener.
     */
    @Test
    public void theDateDialogClosedByItsCancelSaysSoOnce() {
        EditStateActivity edit = openAdd(openStates().get());
        DateSelectDialog dialog = new DateSelectDialog.Builder(edit.getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY).setListener(new Closes()).build();
        // The dialog's view is created after the build, so this polls until it exists before
        // tapping cancel.
        for (int i = 0; i < 200 && dialog.getView() == null; i++) pause();
        dialog.getView().findViewById(R.id.tv_negative).performClick();
        for (int i = 0; i < 5; i++) pause();
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("DateSelectDialog"));
        assertEquals(1, Closes.count);
    }

    /** Picks the state on the add page through the state tree. */
    private static void pickState(EditStateActivity edit, String state) {
        edit.findViewById(R.id.rlly_select_state).performClick();
        Intent pick = waitForStart(SelectStateActivity.class);
        // The picker is built by hand from the intent the add page started, and its result is
        // handed back to the add page as if it had returned.
        SelectStateActivity select = Robolectric.buildActivity(SelectStateActivity.class, pick).setup().get();
        Taps.row(select, state);
        shadowOf(edit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitForText(edit, state);
    }

    /**
     * A component tapped in the model carries only the handle that was hit, so the new span goes
     * on h-1102 and not on h-1101.
     */
    @Test
    public void aComponentPickedInTheModelHasItsStatesByHandle() {
        CompLocationActivity graph = GraphTest.locate(CompInfoTest.openTree("1F", "柱", "框架柱"), "KZ-1");
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 90);
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        ActivityController<CompInformationActivity> info =
                Robolectric.buildActivity(CompInformationActivity.class, waitForStart(CompInformationActivity.class)).setup();
        info.get().findViewById(R.id.tv_comp_state).performClick();
        Taps.waitForTextContaining(info.get(), "开始：2026/11/03  结束：持续中");
        EditStateActivity edit = openAdd(info.get());
        pickState(edit, "已完工");
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("新增状态成功!");
        assertEquals(1, lives("h-1102", "s-3").size());
        assertTrue(lives("h-1101", "s-3").isEmpty());
        info.newIntent(waitForStart(CompInformationActivity.class));
        waitForText(info.get(), "已完工");
    }

    /**
     * KL-1 is tapped at its own point on the model and has no states defined.
     */
    @Test
    public void aComponentWithoutStatesSaysSo() {
        CompLocationActivity graph = GraphTest.locate(CompInfoTest.openTree("2F", "梁", "框架梁"), "KL-1");
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 100, 25);
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        info.findViewById(R.id.tv_comp_state).performClick();
        waitForText(info, "当前构件没有定义状态");
    }

    @Test
    public void aStateTheProjectNoLongerHoldsIsRefused() {
        EditStateActivity edit = openAdd(openStates().get());
        pickState(edit, "已完工");
        // After the pick, the entry at index 2 is dropped from the server's states, so the submit
        // names a state the project no longer holds.
        BimRoutes.data(server).getAsJsonArray("states").remove(2);
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("当前状态不存在或已删除！");
        assertTrue(lives("h-1101", "s-3").isEmpty());
        // Going back after the refusal starts the information screen with state_error set to true.
        edit.findViewById(R.id.ibtn1_topbar).performClick();
        assertTrue(waitForStart(CompInformationActivity.class).getBooleanExtra("state_error", false));
    }

    /**
     * Finishing stores the end as the last second of the current day, which the list then shows as
     * that day.
     */
    @Test
    public void aStateFinishedIsStoredWithItsEnd() {
        ActivityController<CompInformationActivity> info = openStates();
        tapStateIcon(info.get(), "施工中", R.id.iv_state_finish);
        StateFinishActivity finish = open(StateFinishActivity.class);
        // The finish page opens with the current day already filled in.
        waitForText(finish, DateUtils.formatDateOrTime(Utils.currentTimeMillis(), false));
        finish.findViewById(R.id.cbtn_submit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("完成该状态!");
        // The expected end is today's date at 23:59:59, parsed the same way the stored value is
        // checked.
        long end = DateUtils.parseDateTime(Utils.today() + " 23:59:59");
        assertEquals(end, lives("h-1101", "s-2").get(0).get("endDate").getAsLong());
        info.newIntent(waitForStart(CompInformationActivity.class));
        Taps.waitForTextContaining(info.get(), "开始：2026/11/03  结束：" + Utils.toSlashDate(DateUtils.formatDateOrTime(end, false)));
    }

    @Test
    public void aStatesDatesEditedAreStored() {
        ActivityController<CompInformationActivity> info = openStates();
        tapStateIcon(info.get(), "未开工", R.id.iv_state_edit);
        EditStateActivity edit = open(EditStateActivity.class);
        waitForText(edit, "编辑状态");
        waitForText(edit, "2026-11-02");
        edit.findViewById(R.id.tv_start_date).performClick();
        pickDay(edit, 2026, 10, 1);
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("编辑状态成功!");
        JsonObject span = lives("h-1102", "s-1").get(0);
        assertEquals(DateUtils.parseDateTime("2026-10-01 00:00:00"), span.get("startDate").getAsLong());
        assertEquals(DateUtils.parseDateTime("2026-11-02 23:59:59"), span.get("endDate").getAsLong());
        info.newIntent(waitForStart(CompInformationActivity.class));
        Taps.waitForTextContaining(info.get(), "开始：2026/10/01  结束：2026/11/02");
    }

    /**
     * Switching the edit page to show times to the minute records this component's id in the
     * server's toMinutes list without moving h-1101's start.
     */
    @Test
    public void spansShownToTheMinuteAreKeptForTheProject() {
        ActivityController<CompInformationActivity> info = openStates();
        tapStateIcon(info.get(), "未开工", R.id.iv_state_edit);
        EditStateActivity edit = open(EditStateActivity.class);
        waitForText(edit, "2026-11-02");
        // The toggle changes the displayed end from 2026-11-02 to 2026-11-02 23:59:59.
        edit.findViewById(R.id.toggle_btn).performClick();
        waitForText(edit, "2026-11-02 23:59:59");
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("编辑状态成功!");
        assertTrue(BimStateRoutes.data(server).getAsJsonArray("toMinutes").contains(new com.google.gson.JsonPrimitive("5101")));
        assertEquals(DateUtils.parseDateTime("2026-10-08 00:00:00"), lives("h-1101", "s-1").get(0).get("startDate").getAsLong());
        info.newIntent(waitForStart(CompInformationActivity.class));
        Taps.waitForTextContaining(info.get(), "开始：2026/11/03 00:00:00  结束：持续中");
    }

    @Test
    public void aStateRemovedLeavesTheComponents() {
        CompInformationActivity info = openStates().get();
        tapStateIcon(info, "未开工", R.id.iv_state_delete);
        assertEquals("确定删除该状态？", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs in the background, so this polls up to 300 pauses for the span on h-1101
        // to go before checking the other handle.
        for (int i = 0; i < 300 && !lives("h-1101", "s-1").isEmpty(); i++) pause();
        assertTrue(lives("h-1103", "s-1").isEmpty());
        View root = info.getWindow().getDecorView();
        // The list reloads after the delete, so the text is polled until it disappears; 施工中 must
        // still be listed.
        for (int i = 0; i < 300 && findText(root, "未开工") != null; i++) pause();
        assertNull(findText(root, "未开工"));
        waitForText(info, "施工中");
    }

    @Test
    public void anAddWithoutAStatePickedIsRefused() {
        EditStateActivity edit = openAdd(openStates().get());
        // The span count is taken first so the test can show the refused add stored nothing.
        int before = BimStateRoutes.data(server).getAsJsonArray("lives").size();
        edit.findViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self).performClick();
        waitForToast("请选择状态!");
        // The pauses give any late submit time to finish before checking that the page stays open.
        for (int i = 0; i < 20; i++) pause();
        assertFalse(edit.isFinishing());
        assertEquals(before, BimStateRoutes.data(server).getAsJsonArray("lives").size());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        EditStateActivity edit = openAdd(openStates().get());
        edit.findViewById(R.id.tv_start_date).performClick();
        pickDay(edit, 2026, 12, 10);
        waitForText(edit, "2026-12-10");
        View endToggle = edit.findViewById(R.id.tb_end_date);
        long t = System.currentTimeMillis();
        // The end toggle reacts to a touch-down rather than a click, which opens its date dialog.
        endToggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pickDay(edit, 2026, 12, 1);
        waitForToast("结束时间不能小于开始时间！");
        // The refused end leaves the end unset, shown as 未结束.
        assertEquals("未结束", ((TextView) edit.findViewById(R.id.tv_end_date)).getText().toString());
    }

    @Test
    public void aStartAfterTodayIsRefused() {
        EditStateActivity edit = openAdd(openStates().get());
        // The start as first shown is kept to prove the refused day leaves it unchanged.
        String shown = ((TextView) edit.findViewById(R.id.tv_start_date)).getText().toString();
        edit.findViewById(R.id.tv_start_date).performClick();
        // A start day after the app's current day is refused; 2027-01-05 is used as such a day.
        pickDay(edit, 2027, 1, 5);
        waitForToast("选择的时间不能大于当前时间！");
        assertEquals(shown, ((TextView) edit.findViewById(R.id.tv_start_date)).getText().toString());
    }

    @Test
    public void aFinishBeforeTheStatesStartIsRefused() {
        ActivityController<CompInformationActivity> info = openStates();
        tapStateIcon(info.get(), "施工中", R.id.iv_state_finish);
        StateFinishActivity finish = open(StateFinishActivity.class);
        waitForText(finish, DateUtils.formatDateOrTime(Utils.currentTimeMillis(), false));
        finish.findViewById(R.id.tv_finish_date).performClick();
        // A finish day before the state's start, here 2026-11-01, is refused, and the finish page
        // keeps the current day.
        pickDay(finish, 2026, 11, 1);
        waitForToast("结束时间不能小于开始时间！");
        waitForText(finish, DateUtils.formatDateOrTime(Utils.currentTimeMillis(), false));
    }
}
