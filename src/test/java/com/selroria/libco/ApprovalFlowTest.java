/*
 * Runs the approval screens for real under Robolectric, with setUp logging in and opening the list
 * from the home tile. Each test moves between the list's ViewPager pages, opens an approval's
 * detail, and taps an operation in the detail's bottom bar. It fills in the opinion screen and
 * confirms it. Robolectric does not chain activities, so the helpers take the next started intent
 * and build the target from it. They then return its result with receiveResult. reopenList
 * relaunches the list through the router, so it reloads from the server, and assertions then read
 * the reloaded screens.
 */
package com.selroria.libco;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.find;
import static com.selroria.testsupport.Taps.row;
import static com.selroria.testsupport.Taps.tile;
import static com.selroria.testsupport.Taps.waitForTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.selroria.libco.ui.activity.AddOpinionActivity;
import com.selroria.libco.ui.activity.AddProcessActivity;
import com.selroria.libco.ui.activity.ChooseBackProcessNodeActivity;
import com.selroria.libco.ui.activity.ChooseCcPersonActivity;
import com.selroria.libco.ui.activity.ChooseProcessElementActivity;
import com.selroria.libco.ui.activity.ChooseTransferPersonActivity;
import com.selroria.libco.ui.activity.FlowCharWebActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libco.ui.activity.ProcessListActivity;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;


/**
 * Approvals as a user runs them from the home grid's "审批" tile against the server stand-in: the four tabs list
 * the stand-in's approvals for the user, a new approval is started from "+", and each operation on the detail
 * screen (submit, send back, CC, revoke, comment, transfer, delete) moves the approval as the screens then show.
 * Attachments are left out (the upload chain is another part's); the opinion screen allows that.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest extends StandInTest {

    /**
     * Read by tab() and openDetail(), so a test that calls reopenList assigns the result here and
     * the later steps act on the fresh list.
     */
    private ProcessListActivity list;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        list = tile(home, "审批", ProcessListActivity.class);
    }

    @Test
    public void theFilterOpensOverTheList() {
        list.findViewById(R.id.ibtn3_topbar).performClick();
        // The reset label appearing shows that the filter panel has opened over the list.
        waitForText(list, "重置");
    }

    @Test
    public void tabsListTheUsersApprovals() {
        // Tabs 0 to 3 are the pager's pages, and the titles found on each come from the server's
        // data for that page.
        find(list, "费用报销-测试用户");
        tab(1);
        find(list, "费用报销-王工");
        find(list, "材料采购-王工");
        tab(2);
        find(list, "材料采购-赵经理");
        tab(3);
        find(list, "图纸问题-孙技术");
    }

    @Test
    public void aRowShowsTheTimeTheApprovalWasStarted() {
        tab(1);
        View row = find(list, "费用报销-王工");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The stand-in starts it two days ago at 01:00 and last updates it an hour later.
        long started = java.time.LocalDate.now().minusDays(2).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + 3_600_000L;
        // Midnight two days ago plus 3,600,000 ms falls at 01:00 local time, so the formatted text
        // ends in " 01:00".
        assertEquals("发起时间：" + app.util.DateUtils.formatWithTemplate(started, "yyyy.MM.dd HH:mm"), ((android.widget.TextView) row.findViewById(R.id.tv_process_creator_time)).getText().toString());
    }

    @Test
    public void startAnApprovalFromPlusShowsInStartedTab() {
        // The top bar's second button starts a new approval.
        list.findViewById(com.selroria.mylubancommon.R.id.ibtn2_topbar).performClick();
        ChooseProcessElementActivity choose = open(ChooseProcessElementActivity.class);
        row(choose, "费用报销");
        AddProcessActivity add = open(AddProcessActivity.class);
        // type() finds each field by a hint equal to the field's title and waits until the form
        // has built it.
        type(add, "报销事由", "塔吊维修配件");
        type(add, "报销金额", "1280");
        android.widget.TextView commit = add.findViewById(R.id.tv_commit_process);
        assertEquals("提交", commit.getText().toString());
        // Checks that the button is shown and has a size, because performClick would still work on
        // a view the user could not see.
        assertTrue(commit.isShown() && commit.getWidth() > 0 && commit.getHeight() > 0);
        commit.performClick();
        waitFinished(add);
        list = reopenList();
        find(list, "费用报销-测试用户");
        // At least two, because the list already holds one approval with this title before the new
        // one; the refusal test counts exactly one.
        assertTrue(countText(list, "费用报销-测试用户") >= 2);
    }

    @Test
    public void detailFromARowShowsTheFormAndItsOperations() {
        ProcessDetailActivity detail = openDetail(1, "费用报销-王工");
        waitForText(detail, "SP202612010001");
        waitForText(detail, "项目部办公用品");
        waitForText(detail, "提交");
        waitForText(detail, "退回");
        waitForText(detail, "抄送");
        waitForText(detail, "转交");
    }

    @Test
    public void submitAtTheLastNodePassesTheApproval() {
        ProcessDetailActivity detail = openDetail(1, "费用报销-王工");
        op(detail, "提交");
        AddOpinionActivity opinion = opinion(detail, "同意报销");
        confirm(detail, opinion);
        waitForText(detail, "同意报销");
        // The search is limited to the bottom bar, so the same word in the history does not count;
        // once the approval passes, send back is no longer offered.
        assertNull(findText(detail.findViewById(R.id.llyt_process_detail_operate), "退回"));
        list = reopenList();
        tab(2);
        // After the pass, the approval appears on tab 2.
        find(list, "费用报销-王工");
    }

    @Test
    public void sendBackToAPickedNode() {
        ProcessDetailActivity detail = openDetail(1, "材料采购-王工");
        op(detail, "退回");
        ChooseBackProcessNodeActivity nodes = open(ChooseBackProcessNodeActivity.class);
        row(nodes, "项目经理审批");
        // The opinion screen is taken from the node chooser, because that screen, not the detail,
        // started it for result.
        AddOpinionActivity opinion = opinion(nodes, "数量需复核");
        confirm(nodes, opinion);
        // Once sent back, the approval is found on tab 2 and no longer offers submit.
        detail = reopenDetail(2, "材料采购-王工");
        waitForText(detail, "退回至项目经理审批");
        assertNull(findText(detail.findViewById(R.id.llyt_process_detail_operate), "提交"));
    }

    @Test
    public void ccAddsTheReceiversWhoThenSeeIt() {
        ProcessDetailActivity detail = openDetail(1, "费用报销-赵经理");
        op(detail, "抄送");
        // waitForStart hands over the chooser's intent; its formTaskId goes into the parameter
        // that the chooser would otherwise have built.
        Intent pick = waitForStart(ChooseCcPersonActivity.class);
        // The contact chooser is another part's screen: its pick is handed on as ChooseCcPersonActivity builds it.
        ProcessEntity.LocalProcessCcParam param = new ProcessEntity.LocalProcessCcParam();
        param.formTaskId = pick.getStringExtra("ChooseCcPersonActivity.formTaskId");
        param.copyToUsers = new ArrayList<>(java.util.List.of("sun.js"));
        param.copyToUsersDetail = "抄送给：孙技术;";
        // The parameter's description has to show on the opinion screen, which shows that it was
        // passed through.
        AddOpinionActivity opinion = opinionFor(detail, AddOpinionActivity.PageType.CC, param, "请知悉");
        waitForText(opinion, "抄送给：孙技术;");
        confirm(detail, opinion);
        detail = reopenDetail(1, "费用报销-赵经理");
        waitForTextContaining(detail, "孙技术");
        waitForText(detail, "请知悉");
    }

    @Test
    public void revokeThenDeleteMyApproval() {
        ProcessDetailActivity detail = openDetail(0, "费用报销-测试用户");
        op(detail, "撤销");
        AddOpinionActivity opinion = opinion(detail, "金额填错");
        confirm(detail, opinion);
        waitForText(detail, "再次提交");
        op(detail, "删除");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting closes the detail with result code 104, which the test asserts as it stands.
        waitFinished(detail);
        assertEquals(104, shadowOf(detail).getResultCode());
        list = reopenList();
        // With its only approval deleted, tab 0 shows the empty text.
        find(list, "暂无内容");
    }

    @Test
    public void theChartOfAnApprovalDeletedMeanwhileShowsTheServersError() {
        ProcessDetailActivity detail = openDetail(0, "费用报销-测试用户");
        op(detail, "撤销");
        confirm(detail, opinion(detail, "金额填错"));
        // A second detail for the same approval deletes it while the first stays open; the first
        // one's chart request then gets the server's error.
        ProcessDetailActivity other = reopenDetail(0, "费用报销-测试用户");
        op(other, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFinished(other);
        findText(detail.getWindow().getDecorView(), "查看流程图").performClick();
        FlowCharWebActivity chart = open(FlowCharWebActivity.class);
        assertTrue(waitForText(chart, "该审批已被删除").isShown());
        assertTrue(chart.findViewById(R.id.error_view_retry_btn).isShown());
        // The error and its 重试 lie under the bar, over the page: a finger on 重试 asks again and the error comes back.
        android.view.View retry = chart.findViewById(R.id.error_view_retry_btn);
        com.selroria.testsupport.LaidOut.below(chart.findViewById(R.id.topbar), chart.findViewById(R.id.error_view));
        ((android.widget.TextView) chart.findViewById(R.id.error_view_text)).setText("");
        com.selroria.testsupport.LaidOut.tap(chart, retry);
        waitForText(chart, "该审批已被删除");
    }

    @Test
    public void resubmitARevokedApprovalStartsItAgain() {
        ProcessDetailActivity detail = openDetail(0, "费用报销-测试用户");
        op(detail, "撤销");
        // An empty opinion is accepted for revoking, unlike for comments.
        confirm(detail, opinion(detail, ""));
        op(detail, "再次提交");
        waitForText(detail, "撤销");
        // Resubmitting brings back revoke and takes delete out of the bottom bar.
        assertNull(findText(detail.findViewById(R.id.llyt_process_detail_operate), "删除"));
    }

    @Test
    public void commentOnACopiedApproval() {
        ProcessDetailActivity detail = openDetail(3, "图纸问题-孙技术");
        op(detail, "评论");
        AddOpinionActivity opinion = opinion(detail, "已核对现场");
        confirm(detail, opinion);
        waitForText(detail, "已核对现场");
    }

    @Test
    public void anEmptyCommentIsRefusedAndNothingIsAdded() {
        ProcessDetailActivity detail = openDetail(3, "图纸问题-孙技术");
        op(detail, "评论");
        AddOpinionActivity opinion = opinion(detail, "");
        opinion.findViewById(R.id.tv_confirm).performClick();
        pause();
        // The refusal comes as a dialog, not a toast, and the opinion screen stays open.
        assertEquals("评论内容不能为空", AppDriver.waitForDialogMessage());
        assertTrue(!opinion.isFinishing());
    }

    @Test
    public void aNewApprovalWithoutItsRequiredAmountStaysOnTheForm() {
        list.findViewById(com.selroria.mylubancommon.R.id.ibtn2_topbar).performClick();
        ChooseProcessElementActivity choose = open(ChooseProcessElementActivity.class);
        row(choose, "费用报销");
        AddProcessActivity add = open(AddProcessActivity.class);
        type(add, "报销事由", "塔吊维修配件");
        add.findViewById(R.id.tv_commit_process).performClick();
        // Ten pauses give the validation toast time to appear.
        for (int i = 0; i < 10; i++) pause();
        assertEquals("【报销金额】不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        list = reopenList();
        find(list, "费用报销-测试用户");
        // Exactly one shows that the refused form created nothing.
        assertEquals(1, countText(list, "费用报销-测试用户"));
    }

    @Test
    public void transferHandsTheStepToAnother() {
        ProcessDetailActivity detail = openDetail(1, "费用报销-赵经理");
        op(detail, "转交");
        Intent pick = waitForStart(ChooseTransferPersonActivity.class);
        // The contact chooser is another part's screen: its pick is handed on as ChooseTransferPersonActivity builds it.
        ProcessEntity.LocalProcessTransferParam param = new ProcessEntity.LocalProcessTransferParam();
        // Both ids are read from the chooser's intent; the user names are written in as they
        // stand.
        param.formTaskId = pick.getStringExtra("ChooseTransferPersonActivity.formTaskId");
        param.serialNum = pick.getStringExtra("ChooseTransferPersonActivity.serialNum");
        param.fromUser = "stub.user";
        param.toUser = "li.cw";
        param.transferDesc = "转交给：李会计";
        AddOpinionActivity opinion = opinionFor(detail, AddOpinionActivity.PageType.TRANSFER, param, "请李会计处理");
        waitForText(opinion, "转交给：李会计");
        confirm(detail, opinion);
        // After the transfer, the approval is on tab 2 and no longer offers submit to this user.
        detail = reopenDetail(2, "费用报销-赵经理");
        waitForText(detail, "请李会计处理");
        assertNull(findText(detail.findViewById(R.id.llyt_process_detail_operate), "提交"));
    }

    // ------------------------------------------------------------------ steps

    private void tab(int index) {
        ((ViewPager) list.findViewById(R.id.vp_process)).setCurrentItem(index);
        // The pause lets the selected page load its list before rows are searched.
        pause();
    }

    private ProcessDetailActivity openDetail(int tab, String name) {
        tab(tab);
        row(list, name);
        return open(ProcessDetailActivity.class);
    }

    /** Opens the list again as the tile does and the approval from the given tab. */
    private ProcessDetailActivity reopenDetail(int tab, String name) {
        list = reopenList();
        return openDetail(tab, name);
    }

    private ProcessListActivity reopenList() {
        // A bare Activity serves as the start point; the router's navigation from it is recorded,
        // and the list is built from that recorded intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        router.Router.getInstance().build("/Co/ProcessListActivity").navigation(from);
        return Robolectric.buildActivity(ProcessListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps an operation in the detail screen's bottom bar. */
    private static void op(ProcessDetailActivity detail, String name) {
        // The bar's buttons appear only after the detail has loaded, so the test waits for the
        // name before searching the bar.
        waitForText(detail, name);
        View bar = detail.findViewById(R.id.llyt_process_detail_operate);
        View button = findText(bar, name);
        assertTrue(name + " not offered", button != null);
        button.performClick();
        pause();
    }

    /** The opinion screen the previous one opened for result, with text typed. */
    private static AddOpinionActivity opinion(Activity from, String text) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails early if the last screen started for result was something other than the opinion
        // screen.
        assertEquals(AddOpinionActivity.class.getName(), intent.getComponent().getClassName());
        AddOpinionActivity opinion = Robolectric.buildActivity(AddOpinionActivity.class, intent).setup().get();
        ((EditText) opinion.findViewById(R.id.et_descript)).setText(text);
        return opinion;
    }

    /** The opinion screen opened for result from `from` with the local parameter the chooser builds, text typed. */
    private static AddOpinionActivity opinionFor(Activity from, AddOpinionActivity.PageType type,
            com.selroria.libmodulebridge.events.ProcessCommonEvent.LocalBaseApprovalOperParam param, String text) {
        // Launched with request code 100 from the given screen, so that opinion() finds it as that
        // screen's next started activity.
        AddOpinionActivity.launch(from, 100, type, param, null);
        return opinion(from, text);
    }

    /** Taps confirm, waits for the opinion screen to close with OK and hands the result back to from. */
    private static void confirm(Activity from, AddOpinionActivity opinion) {
        opinion.findViewById(R.id.tv_confirm).performClick();
        waitFinished(opinion);
        assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
        // The opinion's own intent matches the request that is pending; the data is null, and the
        // pause lets the caller react.
        shadowOf(from).receiveResult(opinion.getIntent(), Activity.RESULT_OK, null);
        pause();
    }

    private static void waitFinished(Activity activity) {
        // Polls for up to 200 pauses, then fails and names the screen that stayed open.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) pause();
        assertTrue(activity.getClass().getSimpleName() + " did not close", activity.isFinishing());
    }

    /** Types into the form field whose hint is the component's title. */
    private static void type(Activity activity, String title, String text) {
        EditText edit = null;
        // The form fields are built after the form loads, so the search is retried for up to 100
        // pauses.
        for (int i = 0; i < 100 && edit == null; i++) {
            edit = byHint(activity.getWindow().getDecorView(), title);
            if (edit == null) pause();
        }
        assertTrue(title + " field not shown", edit != null);
        edit.setText(text);
        pause();
    }

    private static EditText byHint(View view, String hint) {
        // Uses contentEquals because the hint is a CharSequence; views without a hint are skipped.
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = byHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    private static int countText(Activity activity, String text) {
        return count(activity.getWindow().getDecorView(), text);
    }

    private static int count(View view, String text) {
        // Counts only TextViews that are shown with exactly this text, and recurses through every
        // child.
        int n = view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        return n;
    }
}
