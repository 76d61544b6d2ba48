/*
 * Robolectric UI tests that drive the app from login against the StandInTest stub server, covering
 * a project's model, its nodal points, the node search and a material QR code. The helpers chain:
 * openProject logs in and opens the first project page, openNodes goes from there through "更多" to
 * the node list, and searchNodes then hands off to BimSearchTest.search. Each test checks texts
 * present or absent in the window, intent extras of the activity the app starts, or toasts. One
 * test edits the stub server's shared data through BimRoutes before scanning.
 */
package com.selroria.bimview4phone;

import static com.selroria.bimview4phone.BimTabsTest.click;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.GraphNodeDetailActivity;
import com.selroria.bimview4phone.ui.activity.MaterialsInfoActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.ProjNodeActivity;
import com.selroria.bimview4phone.ui.activity.SGDGraphActivity;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.BimRoutes;

/** A project's model, its nodal points and their search, and a material's QR code (bim 3, 10, 12, 14). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BimModelTest extends StandInTest {

    @Test
    public void theModelTileOpensTheModelScreenWithTheProject() {
        // Taps the project page's "模型" tile and captures the intent for SGDGraphActivity instead
        // of a running activity.
        click(waitForText(openProject(), "模型"));
        Intent intent = waitForStart(SGDGraphActivity.class);
        // The extra name is the one the model screen reads. The value must equal the model file id
        // the stub serves for this project.
        assertEquals("9a8b7c6d5e4f40318a2b3c4d5e6f7081", intent.getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid"));
        // waitForStart only yields the intent, so the test builds and sets up the activity from it
        // to see the project's name on the model screen.
        SGDGraphActivity graph = org.robolectric.Robolectric.buildActivity(SGDGraphActivity.class, intent).setup().get();
        waitForText(graph, "滨江综合体-主楼土建");
    }

    @Test
    public void theNodeTileListsTheProjectsNodalPointsAndOpensOne() {
        ProjNodeActivity nodes = openNodes();
        waitForText(nodes, "2F主次梁节点");
        // A node of another project must not appear, which proves the list is limited to the
        // opened project.
        assertNull(findText(nodes.getWindow().getDecorView(), "研发楼钢结构节点"));
        Taps.row(nodes, "2F主次梁节点");
        Intent intent = waitForStart(GraphNodeDetailActivity.class);
        // The detail screen receives the node by its name.
        assertEquals("2F主次梁节点", intent.getStringExtra("luban.nodename"));
        GraphNodeDetailActivity detail = org.robolectric.Robolectric.buildActivity(GraphNodeDetailActivity.class, intent).setup().get();
        waitForText(detail, "2F主次梁节点");
        // the filter button opens the display panel in the drawer beside the model, laid out full size
        LaidOut.tap(detail, detail.findViewById(R.id.topbar_node).findViewById(R.id.ibtn3_topbar));
        // Opening the drawer without animation makes the panel's contents reachable right away.
        DrawerLayout drawer = detail.findViewById(R.id.drawer_node_parent);
        drawer.openDrawer(Gravity.END, false); // the drawer the button opened, its slide ended at once
        // Polls up to 300 pauses for the panel's "全部" row; the assertion that follows reports a
        // timeout.
        for (int i = 0; i < 300 && findText(drawer, "全部") == null; i++) pause();
        assertNotNull(findText(drawer, "全部"));
        // The drawer hides the model behind its words; 全部 unticked and 确定 by a finger filter the model
        GraphTest.filterByAFinger(detail, detail.findViewById(R.id.topbar_node), drawer);
    }

    @Test
    public void aNodesDetailIconShowsItsDetailOverTheList() {
        ProjNodeActivity nodes = openNodes();
        ((View) waitForText(nodes, "2F主次梁节点").getParent()).findViewById(R.id.node_detail_ic).performClick();
        // The node's memo, floor and the value 7200 must all come from the detail panel opened by
        // the row's icon.
        TextView memo = waitForText(nodes, "主梁与次梁交接");
        waitForText(nodes, "2F层");
        waitForText(nodes, "7200");
        // A panel that has not slid in leaves the memo off screen, so the text alone would not
        // prove the panel is visible.
        assertTrue("the detail is on the screen", slidIn(memo));
    }

    @Test
    public void aNodeSearchsFilterPicksAFloor() {
        ProjNodeActivity nodes = openNodes();
        waitForText(nodes, "1F梁柱节点");
        // The list's top-bar search button starts the search screen.
        nodes.findViewById(R.id.topbar_node).findViewById(R.id.ibtn3_topbar).performClick();
        // The device pauses the list before the search screen starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(nodes);
        // The search screen must be opened only after the list is paused, matching the device's
        // order.
        BVSearchActivity search = open(BVSearchActivity.class);
        search.findViewById(R.id.ibtn_filter_topbar).performClick();
        // Filter path: the "楼层" condition, then floor "2F", then "确定". Only 2F nodes may remain,
        // so the 1F node must vanish.
        Taps.row(search, "楼层");
        Taps.row(search, "2F");
        waitForText(search, "确定").performClick();
        waitForText(search, "2F主次梁节点");
        assertNull(findText(search.getWindow().getDecorView(), "1F梁柱节点"));
    }

    @Test
    public void aNodeSearchShowsOnlyTheNodesNamed() {
        // "主次梁" matches only the 2F node's name, so the 1F beam-column node must be absent.
        BVSearchActivity search = searchNodes("主次梁");
        waitForText(search, "2F主次梁节点");
        assertNull(findText(search.getWindow().getDecorView(), "1F梁柱节点"));
    }

    @Test
    public void aNodeSearchFindingNothingSaysSo() {
        // A term matching no node name shows the empty-result text.
        waitForText(searchNodes("钢结构"), "没有搜索到节点信息");
    }

    @Test
    public void aMaterialCodeOpensTheMaterialsInformation() {
        MaterialsInfoActivity info = scanMaterial();
        waitForText(info, "HRB400钢筋");
        waitForText(info, "江南钢铁");
        // The material screen shows name and supplier but no "单价" field.
        assertNull(findText(info.getWindow().getDecorView(), "单价"));
    }

    @Test
    public void aMaterialNoLongerInTheLibraryIsReported() {
        // Removes the first entry of the stub's material list, which this test relies on being the
        // scanned one, so the scan finds nothing.
        BimRoutes.data(server).getAsJsonArray("materials").remove(0);
        scanMaterial();
        // The not-found result arrives as a toast, so the test polls up to 300 pauses for any
        // toast before comparing its text.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) pause();
        assertEquals("材料不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in, taps the home scan button and feeds a decoded QR result straight into the scanner,
     * so no camera is involved. Returns the material screen the scan starts.
     */
    private MaterialsInfoActivity scanMaterial() {
        HomeActivity home = logIn(server);
        home.findViewById(R.id.ibtn_scan).performClick();
        QRCodeActivity scanner = open(QRCodeActivity.class);
        // The camera's decoder hands the scanner what it read: a material code of the library.
        scanner.handleDecode(new Result("http://127.0.0.1/pdscommon/qrshare/qr-material-1/3", null, null, BarcodeFormat.QR_CODE), null, 1f);
        return open(MaterialsInfoActivity.class);
    }

    /**
     * Waits for the 1F node so the list has loaded before its search button is tapped.
     */
    private BVSearchActivity searchNodes(String key) {
        ProjNodeActivity nodes = openNodes();
        waitForText(nodes, "1F梁柱节点");
        nodes.findViewById(R.id.topbar_node).findViewById(R.id.ibtn3_topbar).performClick();
        return BimSearchTest.search(key);
    }

    /**
     * The node module is reached through the project page's "更多" tile and the all-modules list.
     */
    private ProjNodeActivity openNodes() {
        click(waitForText(openProject(), "更多"));
        Taps.row(open(AllModuleActivity.class), "节点");
        return open(ProjNodeActivity.class);
    }

    /** Whether view is on the screen once a panel sliding in has stopped. */
    public static boolean slidIn(View view) {
        // getGlobalVisibleRect is false while the view is off screen, so the loop polls up to 20
        // pauses for the slide to end and then reports the final state.
        for (int i = 0; i < 20 && !view.getGlobalVisibleRect(new Rect()); i++) pause();
        return view.getGlobalVisibleRect(new Rect());
    }

    /** Logs in, opens the project tab and the first project's page. */
    public static ProjNavigationActivity openProject() {
        // Uses the shared stub server to log in with the default account.
        return openProject(logIn(server));
    }

    /** Opens the project tab of the user logged in on home and the first project's page. */
    public static ProjNavigationActivity openProject(HomeActivity home) {
        // Path: the application tab, the "工程" tile, the project list in MainActivity, then the
        // project row. The final wait makes sure the page has loaded its name before returning.
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "工程"));
        MainActivity main = open(MainActivity.class);
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        waitForText(page, "滨江综合体-主楼土建.SG");
        return page;
    }
}
