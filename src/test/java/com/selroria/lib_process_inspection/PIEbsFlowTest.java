/*
 * Drives the EBS side of process inspection through the UI against the test server: switching the
 * home page to a second project, walking that project's component tree down to a node and a
 * procedure, creating an inspection lot and entering its share, and resetting a node from the
 * tree. The private helpers chain, each starting from the one before it, so every test begins with
 * a fresh login and reaches its screen only by taps, with open(...) fetching the activity a tap
 * started. Tests see what a save or reset left behind by building a fresh activity, often from an
 * earlier screen's kept intent.
 */
package com.selroria.lib_process_inspection;

import static com.selroria.lib_process_inspection.PIDriver.chooseInDialog;
import static com.selroria.lib_process_inspection.PIDriver.confirm;
import static com.selroria.lib_process_inspection.PIDriver.dialogWith;
import static com.selroria.lib_process_inspection.PIDriver.openMain;
import static com.selroria.lib_process_inspection.PIDriver.root;
import static com.selroria.lib_process_inspection.PIDriver.tapInRow;
import static com.selroria.lib_process_inspection.PIDriver.tapRow;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsActivity;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The EBS add flow: the other project picked on the home page, its component tree, a lot for a node, shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIEbsFlowTest extends StandInTest {

    /**
     * Default lot name that the name prompt proposes for the chosen item; newLot confirms the
     * prompt by this text and later tests find the lot by it.
     */
    private static final String LOT = "支架安装（站台层支架）";

    /** Home: the dept list picks 地铁三号线项目, whose model is then chosen. */
    private PIMainActivity pickEbsProject() {
        // openMain waits for the first project's model, so the home is fully loaded on 主楼土建模型
        // before the project is switched.
        PIMainActivity main = openMain(server, "主楼土建模型");
        // The project label opens a popup list of depts in its own window, which is why the next
        // line searches every window rather than main's view tree.
        waitForText(main, "项目：滨江综合体项目").performClick();
        tapRow(PIDriver.windowWith("地铁三号线项目"), "地铁三号线项目");
        // Waiting for the second project's model shows the switch has finished loading before any
        // caller taps add.
        waitForText(main, "模型：车站结构模型");
        return main;
    }

    /**
     * The add button is expected to open the component tree on this project; each tapRow waits for
     * its row, so A区 is only tapped once expanding 站台层 has shown it.
     */
    private PIEBSTreeActivity openTree() {
        PIMainActivity main = pickEbsProject();
        main.findViewById(R.id.tv_pi_main_add).performClick();
        PIEBSTreeActivity tree = open(PIEBSTreeActivity.class);
        tapRow(root(tree), "站台层");
        tapRow(root(tree), "A区");
        return tree;
    }

    private PIListActivity openList() {
        PIEBSTreeActivity tree = openTree();
        // Expanding the component node lists its procedures, and tapping one opens that
        // procedure's list.
        tapRow(root(tree), "支架ZJ-1");
        tapRow(root(tree), "支架安装");
        return open(PIListActivity.class);
    }

    /** "+" on the list, then on the lot chooser: the WBS item bound to the node, the default lot name. */
    private AddInspectionActivity newLot(PIListActivity list) {
        list.findViewById(R.id.btn_more).performClick();
        ChooseBatchActivity choose = open(ChooseBatchActivity.class);
        // Gives the chooser a moment to load its lots before its own "+" is tapped.
        pause();
        choose.findViewById(R.id.btn_more).performClick();
        AddBatchEbsActivity add = open(AddBatchEbsActivity.class);
        // Picking the item brings up the name prompt, and confirm accepts it only once the prompt
        // shows LOT.
        tapRow(root(add), "站台层支架");
        confirm(LOT);
        return open(AddInspectionActivity.class);
    }

    private static void typeShare(AddInspectionActivity add, String share) {
        // The share field is a composite number view, so findEdit digs out the EditText inside it.
        findEdit(add.findViewById(R.id.number_view_current_percentage)).setText(share);
    }

    @Test
    public void lastPickIsRestoredOnTheNextVisit() {
        // A second main screen, built with no pick of its own, must come up on the project and
        // model chosen in the first visit.
        pickEbsProject();
        PIMainActivity again = Robolectric.buildActivity(PIMainActivity.class).setup().get();
        waitForText(again, "项目：地铁三号线项目");
        waitForText(again, "模型：车站结构模型");
    }

    @Test
    public void componentTreeOpensTheNodesProcedureList() {
        PIListActivity list = openList();
        // The list header names the component whose node was tapped.
        waitForText(list, "构件名称：支架ZJ-1");
        shot(list, "pi-5-ebs-list");
    }

    @Test
    public void lotForTheNodeTakesSharesUpToWhatRemains() {
        PIListActivity list = openList();
        AddInspectionActivity add = newLot(list);
        waitForText(add, LOT);
        // With no share used yet the cap is 100, so 120 is refused with 100.0% and 60 is then
        // accepted.
        typeShare(add, "120");
        add.findViewById(R.id.btn_save).performClick();
        waitForToast("本次占比最大可输入100.0%");
        typeShare(add, "60");
        add.findViewById(R.id.btn_save).performClick();
        // Polls up to 50 pauses for the save's round trip to finish the activity.
        for (int i = 0; i < 50 && !add.isFinishing(); i++) pause();
        assertTrue(add.isFinishing());

        // A new list built from the first list's intent reloads the same procedure; its chooser
        // now shows LOT, which is reused instead of creating a new lot.
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        again.findViewById(R.id.btn_more).performClick();
        ChooseBatchActivity choose = open(ChooseBatchActivity.class);
        tapRow(root(choose), LOT);
        AddInspectionActivity second = open(AddInspectionActivity.class);
        typeShare(second, "50");
        second.findViewById(R.id.btn_save).performClick();
        // 60 of 100 is taken, so the second inspection may have at most 100 − 60 = 40, and 50 is
        // refused with 40.0%.
        waitForToast("本次占比最大可输入40.0%");
    }

    @Test
    public void resetClearsTheNodesInspections() {
        PIListActivity list = openList();
        AddInspectionActivity add = newLot(list);
        // Saves with whatever share the form starts with; no share is typed.
        add.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 50 && !add.isFinishing(); i++) pause();
        // A fresh tree, expanded again, since the earlier one lies under the list and the lot
        // screens.
        PIEBSTreeActivity tree = Robolectric.buildActivity(PIEBSTreeActivity.class).setup().get();
        tapRow(root(tree), "站台层");
        tapRow(root(tree), "A区");
        // The row's more icon opens the action sheet that holds 重置报验.
        tapInRow(root(tree), "支架ZJ-1", R.id.iv_more);
        chooseInDialog("重置报验");
        confirm("重置");
        waitForToast("重置报验成功");
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        // Two pauses give the rebuilt list time to load before checking that LOT no longer shows.
        pause();
        pause();
        assertFalse(PIDriver.shows(root(again), LOT));
    }

    /**
     * Depth-first search returning the first EditText in child order, the view itself included, or
     * null when none is found.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
