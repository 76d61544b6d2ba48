package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.libsecurity.SecurityDetailFlowTest.menu;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.RN.LocalModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selroria.libsecurity.ui.activity.AddSecurityGradeActivity;
import com.selroria.libsecurity.ui.activity.GradeDeductScoreActivity;
import com.selroria.libsecurity.ui.activity.GradeDetailActivity;
import com.selroria.libsecurity.ui.activity.GradeInspectItemActivity;
import com.selroria.libsecurity.ui.activity.GradeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubshadows.ShadowNetworkUtils;

/** Safety score sheets (检查评分), reached from the score-standard page's native call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityGradeTest extends StandInTest {

    /** Job 44: the page's SecurityGradeListView call opens the score sheets of the standard, from the store. */
    @Test
    public void standardPageOpensTheScoreSheetList() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        new LocalModule(new ReactApplicationContext(AppDriver.app())).pushToNativePage("SecurityGradeListView",
                "{\"id\":\"gt-jgj59\",\"name\":\"JGJ59-2011 建筑施工安全检查标准\",\"type\":1}");
        GradeListActivity list = open(GradeListActivity.class);
        waitForText(list, "十二月安全检查评分");
        waitForText(list, "一工区");
    }

    /** The score sheets lie under the list's bar, none under it; a finger on a sheet opens it. */
    @Test
    public void theSheetsLieBelowTheBarAndAFingerOnOneOpensIt() {
        GradeListActivity list = openGradeList().get();
        View sheet = waitForText(list, "十二月安全检查评分");
        View bar = list.findViewById(com.selroria.libsecurity.R.id.topbar_grade_list);
        com.selroria.testsupport.LaidOut.below(bar, list.findViewById(com.selroria.libsecurity.R.id.mrl_grade_list));
        com.selroria.testsupport.LaidOut.apart(bar, sheet);
        com.selroria.testsupport.LaidOut.tap(list, sheet);
        waitForText(open(GradeDetailActivity.class), "十二月安全检查评分");
    }

    /** Job 46: a sheet opens its detail; its creator deletes it and the list, shown again, no longer has it. */
    @Test
    public void creatorDeletesAScoreSheet() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        new LocalModule(new ReactApplicationContext(AppDriver.app())).pushToNativePage("SecurityGradeListView",
                "{\"id\":\"gt-jgj59\",\"name\":\"JGJ59-2011 建筑施工安全检查标准\",\"type\":1}");
        // The controller is kept, unlike openGradeList().get(), so the list can later be restarted
        // and resumed to show its rows again after the delete.
        ActivityController<GradeListActivity> list = Robolectric.buildActivity(GradeListActivity.class,
                waitForStart(GradeListActivity.class)).setup();
        row(list.get(), "十二月安全检查评分");
        // The list is moved to the background while the detail is on top, so the later restart and
        // resume can show the list again.
        list.pause().stop();
        GradeDetailActivity detail = open(GradeDetailActivity.class);
        waitForText(detail, "一工区");
        menu(detail, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        // Right after resume the list may still show the deleted row, so this polls up to 100
        // pauses, stopping early once it is gone; the assertion then fails if it is still there.
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "十二月安全检查评分") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "十二月安全检查评分"));
    }

    /** A sheet's rule hint shows a picture a user taps: the rule shows. */
    @Test
    public void aSheetsRuleHintShowsTheRule() {
        ActivityController<GradeListActivity> list = openGradeList();
        waitForText(list.get(), "十二月安全检查评分");
        AddSecurityGradeActivity add = openAdd(list.get());
        list.pause().stop();
        // The intent the add form asked to start for 安全生产责任制 is turned into the activity directly,
        // standing in for Android starting it.
        GradeInspectItemActivity item = Robolectric.buildActivity(GradeInspectItemActivity.class, startedFor(add, "安全生产责任制")).setup().get();
        waitForText(item, "责任制建立");
        android.widget.ImageView hint = item.findViewById(com.selroria.libsecurity.R.id.iv_hint_rule);
        org.junit.Assert.assertNotNull(hint.getDrawable());
        org.junit.Assert.assertTrue(hint.isShown() && hint.getWidth() > 0 && hint.getHeight() > 0);
        hint.performClick();
        // Lets 600 ms pass so the rule, which is then required to be at alpha exactly 1, is fully
        // shown rather than caught part way.
        AppDriver.idle(java.time.Duration.ofMillis(600));
        android.widget.TextView rule = item.findViewById(com.selroria.libsecurity.R.id.tv_hint_rule);
        org.junit.Assert.assertTrue(rule.isShown() && rule.getAlpha() == 1f && rule.getText().toString().startsWith("保证项目中有一项未得分"));
    }

    /**
     * Job 45: the list's "+" opens a new sheet on the newest template; one sub-entry sheet scored at full marks gives
     * the total, and the sheet submitted shows in the list with that total and result.
     */
    @Test
    public void newScoreSheetIsCreatedAndListed() {
        ActivityController<GradeListActivity> list = openGradeList();
        waitForText(list.get(), "十二月安全检查评分");
        AddSecurityGradeActivity add = openAdd(list.get());
        list.pause().stop();
        Intent sheet = startedFor(add, "安全生产责任制");
        GradeInspectItemActivity item = Robolectric.buildActivity(GradeInspectItemActivity.class, sheet).setup().get();
        Intent deduct = startedFor(item, "责任制建立");
        GradeDeductScoreActivity score = Robolectric.buildActivity(GradeDeductScoreActivity.class, deduct).setup().get();
        waitForText(score, "满分提交").performClick();
        // The framework does not return the deduct screen's result here, so it is handed to the
        // sub-entry sheet with RESULT_OK; without it the sheet would not show 100分.
        shadowOf(item).receiveResult(deduct, Activity.RESULT_OK, shadowOf(score).getResultIntent());
        waitForText(item, "100分");
        item.findViewById(com.selroria.libsecurity.R.id.tv_submit).performClick();
        // Likewise the sub-entry sheet's result goes back to the add form, which then shows the
        // total and the grade 优良 for it.
        shadowOf(add).receiveResult(sheet, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        waitForText(add, "100分");
        waitForText(add, "优良");
        typeField(add, "主题", "一月安全检查评分");
        typeField(add, "责任单位", "二工区");
        add.findViewById(com.selroria.libsecurity.R.id.tv_issue).performClick();
        waitUntilFinished(add);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        View row = waitForText(list.get(), "一月安全检查评分");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertNotNull("stored total as shown", findText(row, "100"));
        assertNotNull("stored result as shown", findText(row, "优良"));
    }

    /** A new sheet with its theme and duty unit but no sub-entry sheet scored is refused and stays open. */
    @Test
    public void newScoreSheetWithoutAScoredSheetIsRefused() {
        AddSecurityGradeActivity add = openAdd(openGradeList().get());
        waitForText(add, "安全生产责任制");
        typeField(add, "主题", "一月安全检查评分");
        typeField(add, "责任单位", "二工区");
        add.findViewById(com.selroria.libsecurity.R.id.tv_issue).performClick();
        // The toast is read at once after the click, with no pause, so the refusal must be raised
        // within the click itself.
        assertEquals("至少填写一个评分表", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /**
     * Returns the controller rather than the activity so callers can pause, stop, restart and
     * resume the list around the screens opened from it.
     */
    private static ActivityController<GradeListActivity> openGradeList() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        new LocalModule(new ReactApplicationContext(AppDriver.app())).pushToNativePage("SecurityGradeListView",
                "{\"id\":\"gt-jgj59\",\"name\":\"JGJ59-2011 建筑施工安全检查标准\",\"type\":1}");
        return Robolectric.buildActivity(GradeListActivity.class, waitForStart(GradeListActivity.class)).setup();
    }

    private static AddSecurityGradeActivity openAdd(GradeListActivity list) {
        // The "+" is looked up inside topbar_grade_list, so a same-id ibtn2_topbar button in
        // another bar on the screen is not clicked instead.
        list.findViewById(com.selroria.libsecurity.R.id.topbar_grade_list)
                .findViewById(com.selroria.lbcommon.R.id.ibtn2_topbar).performClick();
        return open(AddSecurityGradeActivity.class);
    }

    /** Taps the row showing text and returns the screen it asked to start for a result. */
    private static Intent startedFor(Activity screen, String text) {
        row(screen, text);
        // Robolectric hands back the next intent started for a result and removes it from its
        // queue, so each call must follow a tap that started a screen.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Types into the form row whose name is key. */
    private static void typeField(Activity screen, String key, String text) {
        View row = waitForText(screen, key);
        // Walks up from the label to the nearest ancestor holding the single-text edit field, so
        // the text goes into the field of the row with that name.
        while (row.findViewById(com.selroria.libmodulebridge.R.id.edt_item_single_text_edit_value) == null)
            row = (View) row.getParent();
        ((EditText) row.findViewById(com.selroria.libmodulebridge.R.id.edt_item_single_text_edit_value)).setText(text);
        // Gives the form a turn to react to the typed text before the next step reads or submits
        // it.
        pause();
    }
}
