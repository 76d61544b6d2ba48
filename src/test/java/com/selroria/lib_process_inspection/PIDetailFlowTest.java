/*
 * Tests a self-check from creation to its detail-screen actions against the server from
 * StandInTest. newSelfCheck opens a procedure list, creates a lot and either saves its form or
 * skips the form, then reopens the list and opens the new row's detail. The list activity it opens
 * is kept in list for later reloads. Each action goes through the top bar's sheet. act retries
 * while the detail reloads, and reopen rebuilds the detail after a child screen finishes, so the
 * actions it shows match the check's new state. Every test uses native graphics so that shot can
 * capture screens.
 */
package com.selroria.lib_process_inspection;

import static com.selroria.lib_process_inspection.PIDriver.chooseInDialog;
import static com.selroria.lib_process_inspection.PIDriver.confirm;
import static com.selroria.lib_process_inspection.PIDriver.dialogWith;
import static com.selroria.lib_process_inspection.PIDriver.openMain;
import static com.selroria.lib_process_inspection.PIDriver.root;
import static com.selroria.lib_process_inspection.PIDriver.shows;
import static com.selroria.lib_process_inspection.PIDriver.tapRow;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.lib_process_inspection.PIWbsFlowTest.newLot;
import static com.selroria.lib_process_inspection.PIWbsFlowTest.openProcedureList;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.selroria.lib_common.business.flow_chart.FlowChartActivity;
import com.selroria.lib_process_inspection.business.approval.PIApprovalActivity;
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity;
import com.selroria.lib_process_inspection.business.form.FormXmlActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailActivity;
import com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionActivity;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** A self-check's detail and its actions: submit, approve or reject, flow chart, spot-check, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIDetailFlowTest extends StandInTest {

    /**
     * The lot title that each new self-check shows; it is also used to find its row and to check
     * edit screens.
     */
    private static final String LOT = "模板安装（KZ1/KZ2/KL1）";
    /**
     * Set by newSelfCheck. openFromList and the delete test rebuild the list from its intent, so
     * they must run after it.
     */
    private PIListActivity list;

    /** A new lot and self-check of 模板安装, its form filled in or not; its detail opened from the list. */
    private InspectionDetailActivity newSelfCheck(boolean fillForm) {
        return newSelfCheck(openMain(server, "主楼土建模型"), fillForm);
    }

    private InspectionDetailActivity newSelfCheck(PIMainActivity main, boolean fillForm) {
        // openProcedureList and newLot are shared with PIWbsFlowTest.
        list = openProcedureList(main, "模板安装");
        AddInspectionActivity add = newLot(list);
        waitForText(add, LOT);
        // With the form, next opens the form screen, and saving it there (its one form, 1/1) also
        // saves the check. Without it, the check is saved straight from the add screen, so its
        // form stays unsaved.
        if (fillForm) {
            add.findViewById(R.id.btn_next).performClick();
            FormXmlActivity form = open(FormXmlActivity.class);
            waitForText(form, "保存（1/1）");
            form.findViewById(R.id.btn_save).performClick();
            waitForToast("保存成功");
        } else {
            add.findViewById(R.id.btn_save).performClick();
            pause();
        }
        return openFromList(LOT);
    }

    private InspectionDetailActivity openFromList(String row) {
        // A new list activity built from the same intent loads again and includes the check just
        // saved.
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        tapRow(root(again), row);
        InspectionDetailActivity detail = open(InspectionDetailActivity.class);
        // Waits for the form section, which shows that the detail has loaded.
        waitForText(detail, "表单");
        return detail;
    }

    /** The entries of the detail's action sheet ("..." in the top bar); the sheet is closed again. */
    private static boolean sheetHas(InspectionDetailActivity detail, String action) {
        detail.findViewById(R.id.btn_more).performClick();
        // The sheet is found as the dialog showing 删除, an entry that every test here expects in
        // the sheet.
        Dialog sheet = dialogWith("删除");
        boolean has = shows(sheet.getWindow().getDecorView(), action);
        // Closed again so that the next sheetHas or act opens a sheet of its own.
        sheet.dismiss();
        pause();
        return has;
    }

    /** Chooses an action of the sheet, once the reloaded detail offers it. */
    private static void act(android.app.Activity detail, String action) {
        // Tries up to 50 times, opening and closing the sheet between pauses, because the action
        // appears only once the detail has reloaded the new state.
        for (int i = 0; i < 50; i++) {
            detail.findViewById(R.id.btn_more).performClick();
            Dialog sheet = dialogWith("删除");
            if (shows(sheet.getWindow().getDecorView(), action)) {
                chooseInDialog(action);
                return;
            }
            sheet.dismiss();
            pause();
        }
        throw new AssertionError(action + " not offered");
    }

    private InspectionDetailActivity reopen(InspectionDetailActivity detail) {
        // Building from the old intent gives a detail that loads the check's state again, for
        // example after an approval has finished.
        return Robolectric.buildActivity(InspectionDetailActivity.class, detail.getIntent()).setup().get();
    }

    @Test
    public void detailOffersSubmitOnceItsFormIsSavedAndSubmitStartsTheApproval() {
        InspectionDetailActivity detail = newSelfCheck(true);
        shot(detail, "pi-13-detail");
        // Before submitting, the sheet offers editing the data.
        assertTrue(sheetHas(detail, "编辑数据"));
        act(detail, "发起审批");
        waitForToast("发起审批成功");
        act(detail, "审批");
        open(PIApprovalActivity.class);
        // Once submitted, the sheet offers a spot-check and no longer offers edit.
        assertTrue(sheetHas(detail, "发起抽验"));
        assertFalse(sheetHas(detail, "编辑"));
    }

    @Test
    public void submitIsNotOfferedWhileAFormIsUnsaved() {
        InspectionDetailActivity detail = newSelfCheck(false);
        assertTrue(sheetHas(detail, "编辑数据"));
        // An unsaved form keeps submit out of the sheet.
        assertFalse(sheetHas(detail, "发起审批"));
    }

    /** As li.si: the chart names who acted and the next node's approvers from the seed. */
    @Test
    public void approvalPassesTheNodeAndTheFlowChartShowsIt() {
        // The overload logs in as the given user, whose name the flow chart then shows as the
        // approver.
        InspectionDetailActivity detail = newSelfCheck(openMain(server, "主楼土建模型", "li.si", "LiSiPass123"), true);
        act(detail, "发起审批");
        waitForToast("发起审批成功");
        act(detail, "审批");
        PIApprovalActivity approval = open(PIApprovalActivity.class);
        shot(approval, "pi-16-approval");
        approval.findViewById(R.id.btn_approval).performClick();
        waitForFinish(approval);
        // The detail shown before the approval is stale, so a fresh one is built before the flow
        // action.
        detail = reopen(detail);
        waitForText(detail, "表单");
        act(detail, "流程");
        FlowChartActivity chart = open(FlowChartActivity.class);
        waitForText(chart, "监理工程师审核");
        waitForText(chart, "总监审批");
        waitForText(chart, "审批人：李四");
        waitForText(chart, "已通过");
        waitForText(chart, "下一步审批人：王五");
        shot(chart, "pi-17-flow-chart");
    }

    @Test
    public void rejectionNeedsAnOpinionAndSendsTheCheckBackToItsStart() {
        InspectionDetailActivity detail = newSelfCheck(true);
        act(detail, "发起审批");
        waitForToast("发起审批成功");
        act(detail, "审批");
        PIApprovalActivity approval = open(PIApprovalActivity.class);
        // Choosing reject shows which node the check goes back to.
        waitForText(approval, "不通过").performClick();
        waitForText(approval, "施工自检发起");
        // The first tap has no opinion and must be refused with a toast; the second, after the
        // text is filled in, goes through.
        approval.findViewById(R.id.btn_approval).performClick();
        waitForToast("请填写审批不通过意见");
        // findEdit digs the input out of the message widget.
        EditText opinion = findEdit(approval.findViewById(R.id.mtv_message));
        opinion.setText("钢筋间距超差");
        approval.findViewById(R.id.btn_approval).performClick();
        waitForFinish(approval);
        detail = reopen(detail);
        waitForText(detail, "表单");
        // After a rejection the check can be submitted again.
        assertTrue(sheetHas(detail, "发起审批"));
    }

    @Test
    public void deleteRemovesTheSelfCheckFromTheList() {
        InspectionDetailActivity detail = newSelfCheck(false);
        act(detail, "删除");
        confirm("确认删除当前施工自检？");
        waitForToast("删除成功");
        // The two pauses give the rebuilt list time to load before the row is checked to be gone.
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        pause();
        pause();
        assertFalse(shows(root(again), LOT));
    }

    @Test
    public void spotCheckIsLaunchedAndViewedAndThenDeleteIsRefused() {
        InspectionDetailActivity detail = newSelfCheck(true);
        act(detail, "发起审批");
        waitForToast("发起审批成功");
        act(detail, "发起抽验");
        AddSupervisionInspectionActivity add = open(AddSupervisionInspectionActivity.class);
        waitForText(add, LOT);
        add.findViewById(R.id.btn_save).performClick();
        waitForFinish(add);
        detail = reopen(detail);
        waitForText(detail, "表单");
        act(detail, "查看抽验");
        SupervisionInspectionDetailActivity spot = open(SupervisionInspectionDetailActivity.class);
        waitForText(spot, LOT);
        shot(spot, "pi-22-spot-check");
        // The spot-check now exists, so delete must be refused with a dialog.
        act(detail, "删除");
        assertEquals("存在监理抽验无法删除", waitForDialogMessage());
    }

    @Test
    public void editSavesTheSelfCheck() {
        InspectionDetailActivity detail = newSelfCheck(false);
        act(detail, "编辑");
        EditInspectionActivity edit = open(EditInspectionActivity.class);
        waitForText(edit, LOT);
        edit.findViewById(R.id.btn_save).performClick();
        waitForFinish(edit);
    }

    /** Edit left unsaved and opened again: the second edit still shows the lot. */
    @Test
    public void editOpenedAgainStillShowsTheLot() {
        InspectionDetailActivity detail = newSelfCheck(false);
        act(detail, "编辑");
        EditInspectionActivity edit = open(EditInspectionActivity.class);
        waitForText(edit, LOT);
        // Leaving the first edit without saving must not stop the second edit from loading the
        // lot.
        edit.finish();
        act(detail, "编辑");
        edit = open(EditInspectionActivity.class);
        waitForText(edit, LOT);
    }

    @Test
    public void generateFormOpensTheFlutterPageWithTheSavedForm() {
        InspectionDetailActivity detail = newSelfCheck(true);
        act(detail, "生成表单");
        chooseInDialog("模板安装检验批质量验收记录");
        PIFlutterActivity page = open(PIFlutterActivity.class);
        assertEquals("piGenerateFormPage", page.getInitialRoute());
        // flutterInitData gives the init data as a JSON string, so the checks look for key and
        // value text inside it.
        String init = PIDriver.flutterInitData(page);
        assertTrue(init, init.contains("\"centerProcedureFormId\":\"f-mb1\""));
        // Only the "form-" prefix of the saved form's id is checked.
        assertTrue(init, init.contains("\"detailId\":\"form-"));
    }

    private static void waitForFinish(android.app.Activity a) {
        // Polls for up to 100 pauses and then fails with the name of the screen that is still
        // open.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) pause();
        assertTrue(a.getClass().getSimpleName() + " still open", a.isFinishing());
    }

    private static EditText findEdit(View v) {
        // Depth-first in child order, so the first EditText found wins; the result is null when
        // there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
