/*
 * Drives the rectification screens in Robolectric: starting one from an unqualified check,
 * submitting it and its review, sending it back, revoking and deleting it, and the list's layout
 * and tabs. The helpers at the bottom set the order each operation follows. openForm opens the
 * seeded rectification from the 质量整改 grid entry. op waits for a named button in the form's bottom
 * bar and clicks it. opinion takes the AddOpinionActivity that screen started for result and types
 * into it. confirm presses its confirm button, checks that it closed with RESULT_OK and passes
 * that result back to the screen that asked. An operation that needs an opinion therefore runs op,
 * then opinion, then confirm.
 */
package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openAdd;
import static com.selroria.libsecurity.SecurityCheckFlowTest.openList;
import static com.selroria.libsecurity.SecurityCheckFlowTest.openModule;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.fillAndCommit;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selroria.libco.ui.activity.AddOpinionActivity;
import com.selroria.libco.ui.activity.ChooseBackProcessNodeActivity;
import com.selroria.libsecurity.ui.activity.AddReformProcessActivity;
import com.selroria.libsecurity.ui.activity.ChooseReformProcessTypeActivity;
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.ReformFormDetailActivity;
import com.selroria.libsecurity.ui.activity.ReformListActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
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

/** Rectification processes: started from an unqualified check, then moved on the form as its handlers do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityReformFlowTest extends StandInTest {

    /** Job 37: an unqualified check created online, the safety template picked, its nodes shown and the process started. */
    @Test
    public void anUnqualifiedCheckStartsARectification() {
        ActivityController<SecurityListActivity> list = openList();
        // Waiting for the seeded check means the list has loaded before the add screen is opened
        // from it.
        waitForText(list.get(), "立杆基础");
        OnlineAddSecurityInspectActivity add = openAdd(list.get());
        // The list stays stopped while the add and process screens cover it, and it is resumed
        // later to read the check's new state.
        list.pause().stop();
        // Committing the check leads on to the choice of process template, shown by
        // ChooseReformProcessTypeActivity.
        fillAndCommit(add, "5号楼西侧");
        ChooseReformProcessTypeActivity choose = open(ChooseReformProcessTypeActivity.class);
        row(choose, "安全整改单");
        AddReformProcessActivity reform = open(AddReformProcessActivity.class);
        // Waiting for the handler's name means the template's nodes are shown before the process
        // is started.
        waitForText(reform, "测试用户");
        reform.findViewById(R.id.tv_commit_process).performClick();
        waitUntilFinished(reform);
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        // Once the process is started, the resumed list shows the check as 整改中.
        waitForText(list.get(), "整改中");
    }

    /** Job 39: the handler submits the rectification, then its review; the process passes and offers no more steps. */
    @Test
    public void submitThroughBothNodesPassesTheRectification() {
        ReformFormDetailActivity detail = openForm();
        // The first op and confirm pair submits the rectification node, and the second pair
        // submits the review node.
        op(detail, "提交");
        confirm(detail, opinion(detail, "已凿除修补"));
        op(detail, "提交");
        confirm(detail, opinion(detail, "复查合格"));
        View bar = detail.findViewById(R.id.llyt_reform_detail_operate);
        // The bar is polled for up to 100 pauses while it is still shown; after that, no 提交 may
        // remain in it.
        for (int i = 0; i < 100 && bar.isShown(); i++) pause();
        assertNull(findText(bar, "提交"));
    }

    /** Job 39: after the rectification is submitted, the reviewer sends it back to the rectification node. */
    @Test
    public void reviewerSendsTheRectificationBack() {
        ReformFormDetailActivity detail = openForm();
        op(detail, "提交");
        confirm(detail, opinion(detail, "已凿除修补"));
        // A fresh form built from the same intent reloads the process after the first submit, and
        // it is from this one that the reviewer's 退回 is taken.
        ReformFormDetailActivity review = Robolectric.buildActivity(ReformFormDetailActivity.class, detail.getIntent()).setup().get();
        op(review, "退回");
        // 退回 opens the node chooser, where the 整改 node is picked; the opinion is then started from
        // the chooser and confirmed back to it.
        ChooseBackProcessNodeActivity nodes = open(ChooseBackProcessNodeActivity.class);
        row(nodes, "整改");
        confirm(nodes, opinion(nodes, "修补面不平整"));
        waitUntilFinished(nodes);
        // A newly built form must offer 提交 again, which op asserts, so the process is back at a
        // node the handler can submit.
        op(Robolectric.buildActivity(ReformFormDetailActivity.class, detail.getIntent()).setup().get(), "提交");
    }

    /** Job 39: the creator revokes the rectification, then deletes it; the list no longer has it. */
    @Test
    public void revokeThenDeleteRemovesTheRectification() {
        openModule(SecurityCheckFlowTest.server(), "质量整改");
        // The list is built from its started intent so that it can be stopped while the form is
        // open and restarted afterwards.
        ActivityController<ReformListActivity> list = Robolectric.buildActivity(ReformListActivity.class,
                waitForStart(ReformListActivity.class)).setup();
        row(list.get(), "二层梁底露筋整改");
        list.pause().stop();
        ReformFormDetailActivity detail = open(ReformFormDetailActivity.class);
        op(detail, "撤销");
        // Revoking needs an opinion; deleting then asks for confirmation in an AlertDialog, and
        // its positive button is pressed.
        confirm(detail, opinion(detail, "整改期限填错"));
        op(detail, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(detail);
        list.restart().resume();
        // The restarted list can still show the row until it reloads, so the test polls for up to
        // 100 pauses for it to disappear.
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "二层梁底露筋整改") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "二层梁底露筋整改"));
    }

    /**
     * The rectification list: the tabs under the filter bar, the pages under the tabs; a finger on 待处理 turns the
     * page, and one on a row opens the rectification.
     */
    @Test
    public void theTabsLieUnderTheBarAndThePagesUnderTheTabs() {
        openModule(SecurityCheckFlowTest.server(), "质量整改");
        ReformListActivity list = open(ReformListActivity.class);
        View reform = waitForText(list, "二层梁底露筋整改");
        View bar = list.findViewById(com.selroria.libsecurity.R.id.topbar);
        View tabs = list.findViewById(com.selroria.libsecurity.R.id.tl_recity);
        androidx.viewpager.widget.ViewPager pages = list.findViewById(com.selroria.libsecurity.R.id.vp_recity);
        // Bar, tabs and the rectification row must not overlap one another.
        com.selroria.testsupport.LaidOut.apart(bar, tabs, reform);
        com.selroria.testsupport.LaidOut.below(bar, tabs);
        com.selroria.testsupport.LaidOut.below(tabs, pages);
        com.selroria.testsupport.LaidOut.tap(list, reform);
        waitForText(open(ReformFormDetailActivity.class), "二层梁底露筋整改");
        com.selroria.testsupport.LaidOut.tap(list, waitForText(list, "待处理"));
        // 待处理 is the second tab, so tapping it moves the pager to index 1.
        assertEquals(1, pages.getCurrentItem());
    }


    // ------------------------------------------------------------------ steps

    /** The seeded quality rectification opened from 质量整改 on the home grid. */
    static ReformFormDetailActivity openForm() {
        openModule(SecurityCheckFlowTest.server(), "质量整改");
        row(open(ReformListActivity.class), "二层梁底露筋整改");
        ReformFormDetailActivity detail = open(ReformFormDetailActivity.class);
        waitForText(detail, "二层梁底露筋整改");
        return detail;
    }

    /** Taps an operation in the form's bottom bar. */
    static void op(ReformFormDetailActivity detail, String name) {
        // The button is looked for up to 100 times, with a pause only after a miss, and only
        // inside the operation bar so the same word elsewhere on the form does not count.
        View button = null;
        for (int i = 0; i < 100 && button == null; i++) {
            button = findText(detail.findViewById(R.id.llyt_reform_detail_operate), name);
            if (button == null) pause();
        }
        assertNotNull(name + " not offered", button);
        button.performClick();
        pause();
    }

    /** The opinion screen the previous one opened for result, with text typed. */
    static AddOpinionActivity opinion(Activity from, String text) {
        // Each call takes the next recorded request for result, and the class check fails at once
        // if the operation started some other screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(AddOpinionActivity.class.getName(), intent.getComponent().getClassName());
        // The opinion screen is built from the request's own intent and set up so that its text
        // field exists.
        AddOpinionActivity opinion = Robolectric.buildActivity(AddOpinionActivity.class, intent).setup().get();
        ((EditText) opinion.findViewById(R.id.et_descript)).setText(text);
        return opinion;
    }

    /** Confirms the opinion, waits for it to close with OK and hands the result back. */
    static void confirm(Activity from, AddOpinionActivity opinion) {
        // RESULT_OK must be set by the opinion screen itself, which is checked before the result
        // is passed on.
        opinion.findViewById(R.id.tv_confirm).performClick();
        waitUntilFinished(opinion);
        assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
        // The asking screen receives the result for the opinion's intent, which matches the
        // request it started, with RESULT_OK and no data.
        shadowOf(from).receiveResult(opinion.getIntent(), Activity.RESULT_OK, null);
        pause();
    }
}
