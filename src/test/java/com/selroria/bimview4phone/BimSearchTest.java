/*
 * Robolectric tests of the module search screen as opened from the upload form's folder picker,
 * the camera tab, a project's camera module, the component tree, and a project's or a component's
 * documents. Each private helper logs in through the stub server, walks to a list and taps its
 * search button. The helper then calls search(key), which opens the search screen, types the term
 * and fires the keyboard's search action; BimModelTest reuses it too. Tests assert names present
 * or absent in the window or the extras of the next activity started. Some tests also change
 * shared state: the search history, the connectivity info and DynamicGroupCache.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.keepInstalled;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import app.permission.SearchHistory;

import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.CameraMonitorActivity;
import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.bimview4phone.ui.activity.ProjDocActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SelectFolderActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The in-module search's other kinds (bim 14): the upload form's folder search, the camera tab's search, a project's camera search, the component tree's search, a project's and a component's document search. */
@RunWith(RobolectricTestRunner.class)
public class BimSearchTest extends StandInTest {

    @Before
    public void setUp() {
        TopBarButtonsTest.hostIsX86();
    }

    @Test
    public void aFolderSearchShowsTheFoldersNamedAndAPickGoesBackToTheForm() {
        BVSearchActivity search = searchFolders("交底");
        // "交底" must match "技术交底" and leave out "施工图纸".
        waitForText(search, "技术交底");
        assertNull(findText(search.getWindow().getDecorView(), "施工图纸"));
        Taps.row(search, "技术交底");
        // After a pick, the search shows an upload-target line that returns to the form when
        // tapped.
        waitForText(search, "上传至：技术交底").performClick();
        Intent back = waitForStart(UpLoadDocActivity.class);
        // The form gets the picked folder's stub id and name as extras.
        assertEquals("p-2", back.getStringExtra("folder_value"));
        assertEquals("技术交底", back.getStringExtra("folder_name"));
    }

    @Test
    public void aFolderSearchFindingNothingSaysSo() {
        // A term matching no folder shows the folder empty-result text.
        waitForText(searchFolders("竣工"), "没有搜索到文件夹");
    }

    @Test
    public void aCameraSearchShowsTheDepartmentsCamerasNamedAndOpensOne() {
        BVSearchActivity search = searchCameras("塔吊");
        waitForText(search, "1号塔吊监控");
        // The tab searches the department's cameras, and "塔吊" must leave out the gate camera.
        assertNull(findText(search.getWindow().getDecorView(), "大门出入口"));
        Taps.row(search, "1号塔吊监控");
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        waitForText(live, "1号塔吊监控");
    }

    @Test
    public void aCameraSearchFindingNothingSaysSo() {
        // A term matching no camera shows "暂无内容".
        waitForText(searchCameras("办公区"), "暂无内容");
    }

    @Test
    public void aCameraSearchStaysInItsHistoryAfterManyComponentSearches() {
        searchCameras("塔吊");
        for (int i = 0; i < 200; i++) {
            // Records 200 searches under kind 2 after one camera search.
            SearchHistory.recordSearch("kz-" + i, 2);
        }
        // The history read with these arguments must still hold exactly the one camera term. The
        // other entries neither mix in nor push it out.
        assertEquals(java.util.Collections.singletonList("塔吊"), SearchHistory.getSearchHistory("", 16));
    }

    @Test
    public void aProjectCameraSearchShowsOnlyTheProjectsCamerasNamed() {
        BVSearchActivity search = searchProjectCameras("塔吊");
        waitForText(search, "1号塔吊监控");
        Taps.row(search, "1号塔吊监控");
        waitForText(open(CameraMonitorDetail2Activity.class), "1号塔吊监控");
    }

    @Test
    public void aProjectCameraSearchLeavesOutTheDepartmentsOtherCameras() {
        // The gate camera belongs to the department but not to this project, so the project search
        // finds nothing.
        waitForText(searchProjectCameras("大门"), "暂无内容");
    }

    @Test
    public void aComponentSearchShowsTheFloorsOfTheComponentsNamedAndAPickLocatesIt() {
        BVSearchActivity search = searchComponents("KZ");
        waitForText(search, "KZ-1");
        assertNull(findText(search.getWindow().getDecorView(), "QTQ-200"));
        Taps.row(search, "KZ-1");
        // Picking a result starts the model location screen with a serializable startup parameter
        // carrying the component filter and its floor.
        CompLocationActivity.StartupParam picked = (CompLocationActivity.StartupParam) waitForStart(CompLocationActivity.class).getSerializableExtra("startup_param");
        assertEquals("KZ-1", picked.compFilters.get(0).compname);
        assertEquals("1F", picked.floorName);
    }

    /** The search bar's 取消 shows its word and closes the search. */
    @Test
    public void theSearchBarsCancelClosesTheSearch() {
        BVSearchActivity search = searchComponents("KZ");
        waitForText(search, "KZ-1");
        TextView cancel = waitForText(search, "取消");
        // The word must be the top bar's cancel view and have a real laid-out size.
        assertEquals(R.id.tv_cancel_topbar, cancel.getId());
        assertTrue(cancel.getWidth() > 0 && cancel.getHeight() > 0);
        cancel.performClick();
        // Tapping cancel finishes the search screen.
        assertTrue(search.isFinishing());
    }

    /** The filter of the component search: a class picked leaves out the other classes' components (bim 14). */
    @Test
    public void aComponentSearchsFilterPicksAClass() {
        BVSearchActivity search = searchComponents("KZ");
        waitForText(search, "KZ-1");
        search.findViewById(R.id.ibtn_filter_topbar).performClick();
        // Filter path: the "构件类型" condition, then "墙", then "确定". The KZ columns are not walls, so
        // nothing remains.
        Taps.row(search, "构件类型");
        Taps.row(search, "墙");
        waitForText(search, "确定").performClick();
        waitForText(search, "没有搜索到相应构件");
    }

    /** The filter's loading cancelled before its conditions come: the filter does not open after all. */
    @Test
    public void aComponentSearchsFilterCancelledWhileLoadingStaysShut() {
        BVSearchActivity search = searchComponents("KZ");
        waitForText(search, "KZ-1");
        // no network for a moment, so the conditions are still on their way when the user cancels
        ConnectivityManager net = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        // Saves the live network info first so it can be restored after the cancel.
        shadowOf(net).setActiveNetworkInfo(null);
        app.datacache.DynamicGroupCache.clearInstance(); // the conditions not loaded yet
        // With no network and no cached conditions, the filter button shows a progress dialog
        // while it loads.
        search.findViewById(R.id.ibtn_filter_topbar).performClick();
        android.app.Dialog busy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("loading", busy instanceof android.app.ProgressDialog && busy.isShowing());
        // Cancelling the loading dialog must abandon the pending filter.
        busy.cancel();
        pause();
        shadowOf(net).setActiveNetworkInfo(up);
        // Restores the network and broadcasts the change, then pauses 20 times so any
        // late-arriving conditions would have had time to open the filter.
        search.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 20; i++) pause();
        // The filter's "构件类型" row must never appear.
        assertNull(findText(search.getWindow().getDecorView(), "构件类型"));
    }

    @Test
    public void aComponentSearchFindingNothingSaysSo() {
        // "GZ" matches no component name.
        waitForText(searchComponents("GZ"), "没有搜索到相应构件");
    }

    @Test
    public void aProjectsDocumentSearchShowsOnlyTheProjectsDocumentsNamedAndOpensOne() {
        BVSearchActivity search = searchProjectDocs("施工");
        waitForText(search, "主楼桩基施工方案");
        // The search must be limited to the project's own documents, so a matching document
        // outside the project is absent.
        assertNull(findText(search.getWindow().getDecorView(), "砌体施工技术交底"));
        Taps.row(search, "主楼桩基施工方案");
        waitForText(open(DocDetailActivity.class), "主楼桩基施工方案");
    }

    @Test
    public void aProjectsDocumentSearchFindingNothingSaysSo() {
        waitForText(searchProjectDocs("平面图"), "没有搜索到相应的资料信息");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aComponentsDocumentSearchShowsTheDocumentsBoundToItAndOpensOne() {
        // The component's document tab lists only documents bound to the component, not the
        // project's own ones.
        CompInformationActivity info = componentsDocuments();
        waitForText(info, "KZ-1柱配筋详图.pdf");
        assertNull("the project's own document is not the component's", findText(info.getWindow().getDecorView(), "主楼桩基施工方案.docx"));
        info.findViewById(R.id.topbar_comp_information).findViewById(R.id.ibtn3_topbar).performClick();
        // The tab's search button opens the same search screen, here searching within the
        // component's documents.
        BVSearchActivity search = search("KZ");
        waitForText(search, "KZ-1柱配筋详图.pdf");
        Taps.row(search, "KZ-1柱配筋详图.pdf");
        // The detail title need only contain the name, because the file extension may be dropped.
        Taps.waitForTextContaining(open(DocDetailActivity.class), "KZ-1柱配筋详图");
    }

    @Test
    public void aDocumentsDetailIconOnTheProjectsDocumentsShowsItsDetail() {
        ProjDocActivity docs = projectDocs();
        // Opens the "主楼资料" folder before the document row can be found.
        Taps.row(docs, "主楼资料");
        ((View) waitForText(docs, "主楼桩基施工方案").getParent()).findViewById(R.id.doc_detail_ic).performClick();
        // The slid-in panel must show the download state and, for an untagged document, the no-tag
        // text.
        assertTrue("the detail is on the screen", BimModelTest.slidIn(waitForText(docs, "未下载")));
        waitForText(docs, "暂无标签");
    }

    @Test
    public void aDocumentsDetailShowsItsTagsAndProject() {
        LoginActivity login = AppDriver.loginScreen();
        // Logs in with another stub account whose document carries tags.
        AppDriver.typeLogin(login, server, "chen.pm", "ChenPass123");
        ProjDocActivity docs = projectDocs(BimModelTest.openProject(open(HomeActivity.class)));
        Taps.row(docs, "主楼资料");
        ((View) waitForText(docs, "桩基检测报告").getParent()).findViewById(R.id.doc_detail_ic).performClick();
        waitForText(docs, "桩基");
        waitForText(docs, "检测");
        // A tagged document shows its tags instead of "暂无标签".
        assertNull(findText(docs.getWindow().getDecorView(), "暂无标签"));
        // The detail panel also names the project the document belongs to.
        assertEquals("滨江综合体-主楼土建", ((android.widget.TextView) docs.findViewById(R.id.tv_proj_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aComponentsDocumentDetailIconShowsItsDetail() {
        CompInformationActivity info = componentsDocuments();
        ((View) waitForText(info, "KZ-1柱配筋详图.pdf").getParent()).findViewById(R.id.doc_detail_ic).performClick();
        // The component's document row has the same detail icon and sliding panel as the project
        // list.
        assertTrue("the detail is on the screen", BimModelTest.slidIn(waitForText(info, "未下载")));
    }

    /** A component located on the model, its information's 资料 tab. */
    private CompInformationActivity componentsDocuments() {
        // Opens the component tree at 1F, 柱, 框架柱 and locates KZ-1 on the model.
        CompLocationActivity graph = GraphTest.locate(CompInfoTest.openTree("1F", "柱", "框架柱"), "KZ-1");
        // Taps the model surface at the point the test expects to select the component, which
        // brings up its property panel.
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 90);
        ((View) waitForText(graph, "属性").getParent()).findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        // Switches the information screen to its 资料 tab.
        info.findViewById(R.id.tv_comp_doc).performClick();
        return info;
    }

    /** The project page's document module. */
    private ProjDocActivity projectDocs() {
        return projectDocs(BimModelTest.openProject());
    }

    private ProjDocActivity projectDocs(ProjNavigationActivity project) {
        BimTabsTest.click(waitForText(project, "更多"));
        Taps.row(open(AllModuleActivity.class), "资料");
        ProjDocActivity docs = open(ProjDocActivity.class);
        // Waits for the folder list so callers can tap "主楼资料" at once.
        waitForText(docs, "主楼资料");
        return docs;
    }

    /** The project page's document module, then its search button. */
    private BVSearchActivity searchProjectDocs(String key) {
        // The document module's top-bar button opens the search screen.
        projectDocs().findViewById(R.id.topbar_doc).findViewById(R.id.ibtn3_topbar).performClick();
        return search(key);
    }

    /** The project's component tree, then its search button. */
    private BVSearchActivity searchComponents(String key) {
        CompSearchActivity tree = CompInfoTest.tree();
        // Waits for the tree's 1F row so the tree has loaded before its search button is tapped.
        waitForText(tree, "1F");
        tree.findViewById(R.id.topbar_complist).findViewById(R.id.ibtn3_topbar).performClick();
        // The device pauses the tree before the search screen starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tree);
        return search(key);
    }

    /** The project page's camera module, then its search button. */
    private BVSearchActivity searchProjectCameras(String key) {
        BimTabsTest.click(waitForText(BimModelTest.openProject(), "更多"));
        // The project page's camera module is listed under "搜索" in the all-modules list.
        Taps.row(open(AllModuleActivity.class), "搜索");
        CameraMonitorActivity cameras = open(CameraMonitorActivity.class);
        // Waits for the camera list to load before searching it.
        waitForText(cameras, "1号塔吊监控");
        cameras.findViewById(R.id.topbar_camera_monitor).findViewById(R.id.ibtn3_topbar).performClick();
        return search(key);
    }

    /** The camera tab's search button. */
    private BVSearchActivity searchCameras(String key) {
        // Logs in and opens MainActivity through the home tile "搜索", which shows the department's
        // cameras.
        MainActivity main = Taps.tile(logIn(server), "搜索", MainActivity.class);
        waitForText(main, "大门出入口");
        // The camera tab's search button is the top bar's right-hand button.
        main.findViewById(R.id.topbar).findViewById(R.id.ib_right).performClick();
        return search(key);
    }

    /** The docs tab's "+", the form's folder line, then the picker's search button. */
    private BVSearchActivity searchFolders(String key) {
        // Opens the docs tab, then the upload form through its second right-hand button.
        MainActivity main = Taps.tile(logIn(server), "资料", MainActivity.class);
        waitForText(main, "施工图纸");
        main.findViewById(R.id.ib_right2).performClick();
        UpLoadDocActivity form = open(UpLoadDocActivity.class);
        // The counter text shows the upload form has finished loading.
        waitForText(form, "开始上传(0/100)");
        keepInstalled();
        // The form's folder line opens the folder picker, whose top-bar button starts the search.
        form.findViewById(R.id.tv_conn_folder).performClick();
        SelectFolderActivity select = open(SelectFolderActivity.class);
        waitForText(select, "技术交底");
        select.findViewById(R.id.topbar_choose_label).findViewById(R.id.ibtn3_topbar).performClick();
        return search(key);
    }

    /** Types the term into the search screen just opened and searches. */
    static BVSearchActivity search(String key) {
        // Must be called right after a search button was tapped, since it picks up the
        // BVSearchActivity that tap started.
        BVSearchActivity search = open(BVSearchActivity.class);
        EditText edit = search.findViewById(R.id.edt_search_topbar);
        edit.setText(key);
        // Fires the keyboard's search action on the field, as pressing the search key would, so
        // the screen runs its search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One pause lets the search request and its results arrive before callers look for them.
        pause();
        return search;
    }
}
