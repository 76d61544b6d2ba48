/*
 * Drives the WBS side of process inspection: home's add opens the WBS tree, three levels are
 * tapped down to a procedure's list, a new lot covering every component is created, and its
 * self-check and form are saved. The static helpers openProcedureList and newLot are also used by
 * PIFormRowsTest and PIHomeTest, so changing the tree path, the procedure names or the default lot
 * naming moves those tests too. Other tests cover a retry after the server drops out, the
 * check-item Flutter page, a reset from a tree node, and the overview screen started directly.
 */
package com.selroria.lib_process_inspection;

import static com.selroria.lib_process_inspection.PIDriver.chooseInDialog;
import static com.selroria.lib_process_inspection.PIDriver.confirm;
import static com.selroria.lib_process_inspection.PIDriver.openMain;
import static com.selroria.lib_process_inspection.PIDriver.root;
import static com.selroria.lib_process_inspection.PIDriver.tapInRow;
import static com.selroria.lib_process_inspection.PIDriver.tapRow;
import static com.selroria.lib_process_inspection.PIDriver.waitFor;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.waitForText;

import com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsActivity;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity;
import com.selroria.lib_process_inspection.business.form.FormXmlActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.lib_process_inspection.business.overview.PIOverviewActivity;
import com.selroria.lib_process_inspection.data.WBSTreeItem;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The WBS add flow: tree, procedure list, a new lot from components, a self-check and its form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIWbsFlowTest extends StandInTest {

    /** Home 新增 on a WBS project, then down the tree to a procedure: its list. */
    static PIListActivity openProcedureList(StubServer server, String procedure) {
        // Logs in on the first project, whose model 主楼土建模型 carries the WBS tree walked below.
        return openProcedureList(openMain(server, "主楼土建模型"), procedure);
    }

    /**
     * Each tapRow waits for its row, so every level's children have loaded before the next tap.
     */
    static PIListActivity openProcedureList(PIMainActivity main, String procedure) {
        main.findViewById(R.id.tv_pi_main_add).performClick();
        PIWBSTreeActivity tree = open(PIWBSTreeActivity.class);
        tapRow(root(tree), "主体结构");
        tapRow(root(tree), "混凝土结构");
        tapRow(root(tree), "一层框架柱");
        tapRow(root(tree), procedure);
        return open(PIListActivity.class);
    }

    /** From a procedure's list: "+", a new lot of every component, named by default. */
    static AddInspectionActivity newLot(PIListActivity list) {
        list.findViewById(R.id.btn_more).performClick();
        ChooseBatchActivity choose = open(ChooseBatchActivity.class);
        // Gives the chooser a moment to load before its own "+" is tapped.
        pause();
        choose.findViewById(R.id.btn_more).performClick();
        AddBatchWbsActivity add = open(AddBatchWbsActivity.class);
        // The select icon in the 全部 row selects every component, which is why the default name
        // lists all of them.
        tapInRow(root(add), "全部", R.id.iv_select);
        add.findViewById(R.id.tv_more).performClick();
        // Accepts the name prompt, found by its 检验批名称 text, with the default name unchanged.
        confirm("检验批名称");
        return open(AddInspectionActivity.class);
    }

    /** The tree not reached: its list offers 重试, a word a user reads and taps; once the server answers again the tap loads the tree. */
    @Test
    public void aTreeNotReachedOffersARetryThatLoadsIt() throws Exception {
        PIMainActivity main = openMain(server, "主楼土建模型");
        // The port is kept so the restarted server listens where the app already points.
        int port = server.port();
        // The server's sessions are copied before stopping it, so the restarted server still
        // accepts the logged-in user.
        java.util.Map<Object, Object> sessions = standInSessions();
        server.stop();
        main.findViewById(R.id.tv_pi_main_add).performClick();
        PIWBSTreeActivity tree = open(PIWBSTreeActivity.class);
        android.view.View retry = waitFor(root(tree), "重试");
        // The retry must be laid out with a real size, not merely present in the view tree.
        org.junit.Assert.assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0);
        server = StubServer.start(port);
        // Puts the saved sessions back; without them the retry would reach a server that has
        // forgotten the login.
        standInSessions().putAll(sessions);
        retry.performClick();
        waitFor(root(tree), "主体结构");
    }

    @Test
    public void treeExpandsToProceduresAndOpensTheirList() {
        PIListActivity list = openProcedureList(server, "模板安装");
        // The list header shows the tree path from root to node, joined with '>'.
        waitForText(list, "工程单元：主体结构>混凝土结构>一层框架柱");
        shot(list, "pi-3-list");
    }

    @Test
    public void newLotFromComponentsThenSelfCheckAndFormShowInTheList() {
        PIListActivity list = openProcedureList(server, "模板安装");
        AddInspectionActivity add = newLot(list);
        // The default name is the procedure followed by the selected components.
        waitForText(add, "模板安装（KZ1/KZ2/KL1）");
        shot(add, "pi-9-add-inspection");
        add.findViewById(R.id.btn_next).performClick();
        FormXmlActivity form = open(FormXmlActivity.class);
        waitForText(form, "保存（1/1）");
        shot(form, "pi-12-form");
        form.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        // A new list from the kept intent reloads the procedure and must now show the saved lot.
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        waitForText(again, "模板安装（KZ1/KZ2/KL1）");
        shot(again, "pi-7-list");
    }

    /** Job 23: the header's 检查项 opens the check-item page with the lot's procedure. */
    @Test
    public void headerCheckItemsOpenTheCheckItemPage() {
        AddInspectionActivity add = newLot(openProcedureList(server, "模板安装"));
        waitForText(add, "模板安装（KZ1/KZ2/KL1）");
        // 检查项 in the header is expected to open the Flutter page on the check-item route.
        add.findViewById(R.id.tv_check_items).performClick();
        com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity page =
                open(com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity.class);
        org.junit.Assert.assertEquals("piCheckItemView", page.getInitialRoute());
        String init = PIDriver.flutterInitData(page);
        // The init data must contain p-mb, which the test takes as the lot's procedure; the
        // failure message prints the whole data.
        org.junit.Assert.assertTrue(init, init.contains("p-mb"));
    }

    @Test
    public void resetUnderAWbsNodeEmptiesItsProceduresLists() {
        PIListActivity list = openProcedureList(server, "模板安装");
        AddInspectionActivity add = newLot(list);
        // Saves the lot with its defaults; one pause lets the save finish before the tree is
        // rebuilt.
        add.findViewById(R.id.btn_save).performClick();
        pause();
        PIWBSTreeActivity tree = Robolectric.buildActivity(PIWBSTreeActivity.class).setup().get();
        tapRow(root(tree), "主体结构");
        // Reset is run on 混凝土结构, two levels above the procedure, so clearing must reach the lists
        // of procedures below it.
        PIDriver.tapInRow(root(tree), "混凝土结构", R.id.iv_more);
        PIDriver.chooseInDialog("重置报验");
        confirm("重置");
        waitForToast("重置报验成功");
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        // Two pauses give the rebuilt list time to load before checking that the lot no longer
        // shows.
        pause();
        pause();
        org.junit.Assert.assertFalse(PIDriver.shows(root(again), "模板安装（KZ1/KZ2/KL1）"));
    }

    /** The overview has no caller in the program: it is started with the extras its screen reads. */
    @Test
    public void overviewListsTheWbsNodesProceduresAndTheirLots() {
        PIListActivity list = openProcedureList(server, "模板安装");
        newLot(list).findViewById(R.id.btn_save).performClick();
        pause();
        // The node is built by hand with the id and name of 一层框架柱, and wbsPath holds the path with
        // ☎ between node names.
        WBSTreeItem node = new WBSTreeItem();
        node.setId("w111");
        node.setName("一层框架柱");
        android.content.Intent intent = new android.content.Intent(list, PIOverviewActivity.class)
                .putExtra("wbsTreeItem", node).putExtra("wbsPath", "主体结构☎混凝土结构☎一层框架柱");
        PIOverviewActivity overview = Robolectric.buildActivity(PIOverviewActivity.class, intent).setup().get();
        // 钢筋绑扎, another procedure under the node, shows that the overview lists the node's
        // procedures.
        waitForText(overview, "钢筋绑扎");
        // Tapping 模板安装 must show the lot saved at the start of the test.
        tapRow(root(overview), "模板安装");
        waitForText(overview, "模板安装（KZ1/KZ2/KL1）");
        shot(overview, "pi-24-overview");
    }
}
