/*
 * Drives the boss dashboards under Robolectric with native graphics: each test logs in again in
 * setUp and opens a screen from the home grid through tile, then reads it with find and
 * waitForText. Layout checks rely on onScreen, top and below, which measure views in window
 * coordinates so a test can assert that a view is visible inside the window or sits above another.
 * Asynchronous loads are awaited by loops of bounded pause calls. Some tests skip the UI: they run
 * a location job directly, feed the detail adapter a hand-built problem, or route to the upload
 * screen and hand the node picker's result back themselves. followTheScaffoldProblem leaves a
 * follow on the server that later steps of the same test rely on.
 */
package com.selroria.libboss;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.find;
import static com.selroria.testsupport.Taps.row;
import static com.selroria.testsupport.Taps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selroria.libboss.events.GetProblemDetailParam;
import com.selroria.libboss.events.OutPutGeneralEvent;
import com.selroria.libboss.events.ProblemMultiInfo;
import com.selroria.libboss.job.GetDeptLocInfosJob;
import com.selroria.libboss.ui.activity.BossGeneralActivity;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.libboss.ui.activity.ProblemTrendsActivity;
import com.selroria.libboss.ui.activity.ProblemListActivity;
import com.selroria.libboss.ui.activity.ProgressGeneralActivity;
import com.selroria.libboss.ui.activity.RectificationGeneralActivity;
import com.selroria.libboss.ui.activity.SelectNodeActivity;
import com.selroria.libboss.ui.activity.UploadProgressPhotoActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.PopupTaps;
import com.selroria.testsupport.WindowTap;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter2.ProblemDetailAdapter;
import app.util.ProjectHelper;

/**
 * The management dashboards as a user opens them from the home grid against the server stand-in: the overview's
 * output and problem figures and its month drill-down by org, the output map's department markers by province, city
 * and county, the rectification overview down to a marker's problem
 * list, a problem's detail with follow kept by the stand-in (the "my attention" list shows it), and
 * the progress node types picked for a photo (added and deleted on the stand-in; the photo itself is not uploaded).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossDashboardTest extends StandInTest {

    /**
     * Replaced before every test by setUp, so no test sees screens opened by another.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Logs in against the `server` the base class provides and lands on the home grid that
        // every tile call starts from.
        home = AppDriver.logIn(server);
    }

    @Test
    public void overviewShowsOutputAndOpenProblemsByPriority() {
        BossGeneralActivity overview = tile(home, "看板总览", BossGeneralActivity.class);
        find(overview, "计划产值");
        find(overview, "实际产值");
        find(overview, "质量问题");
        find(overview, "安全问题");
    }

    @Test
    public void outputOverviewShowsTheYearsTotalsAndOpensTheCompanyDrillDown() {
        com.selroria.libboss.ui.activity.OutPutGeneralActivity output =
                tile(home, "产值总览", com.selroria.libboss.ui.activity.OutPutGeneralActivity.class);
        // the year's sums over the seeded projects, in 万: plan 1400 + 960 + 600, actual 1250 + 990 + 420
        waitForText(output, "2,960");
        // 90% fits the actual total over the plan total: 2,660 / 2,960 ≈ 89.9%, rounded.
        waitForText(output, "2,660");
        waitForText(output, "90%");
        // isShown is false when the view or any ancestor is hidden, so this fails only if the
        // retry button is actually visible.
        assertFalse("no retry shows over the loaded totals", output.findViewById(R.id.error_view_retry_btn).isShown());
        // the bar on top with its back and title, the totals, the bar of the year and 查看详情 above the map
        View bar = output.findViewById(R.id.topbar), map = output.findViewById(R.id.mapView);
        // Each check needs the view shown, non-empty and vertically inside the decor view;
        // horizontal position is not checked.
        onScreen(output, bar);
        onScreen(output, output.findViewById(R.id.ibtn1_topbar));
        onScreen(output, find(output, "产值总览"));
        onScreen(output, find(output, "2,960"));
        onScreen(output, find(output, "2,660"));
        onScreen(output, find(output, "90%"));
        onScreen(output, output.findViewById(R.id.pb_download));
        onScreen(output, map);
        // Window y of the bar's bottom edge against the map's top edge, so the two may touch but
        // not overlap.
        assertTrue("the bar is above the map", below(bar) <= top(map));
        // 查看详情 starts the company drill-down, which must list at least 华东分公司.
        find(output, "查看详情").performClick();
        com.selroria.libboss.ui.activity.ChildOutputActivity child = open(com.selroria.libboss.ui.activity.ChildOutputActivity.class);
        find(child, "华东分公司");
        // The top bar's back button is expected to finish the overview itself, not just hide it.
        output.findViewById(R.id.ibtn1_topbar).performClick();
        assertTrue("back closes the overview", output.isFinishing());
    }

    @Test
    public void progressOverviewShowsItsBarSearchAndCountsAboveTheMap() {
        ProgressGeneralActivity progress = tile(home, "进度总览", ProgressGeneralActivity.class);
        View bar = progress.findViewById(R.id.topbar), map = progress.findViewById(R.id.mapView);
        // waitForText returns the view that showed "4", so the count is both awaited and checked
        // for on-screen placement.
        onScreen(progress, waitForText(progress, "4"));
        onScreen(progress, bar);
        onScreen(progress, progress.findViewById(R.id.ibtn1_topbar));
        onScreen(progress, find(progress, "进度总览"));
        onScreen(progress, progress.findViewById(R.id.et_search));
        onScreen(progress, progress.findViewById(R.id.llyt_info));
        onScreen(progress, progress.findViewById(R.id.tv_finish_dept_num));
        onScreen(progress, progress.findViewById(R.id.tv_completion_rate));
        onScreen(progress, progress.findViewById(R.id.iv_retry));
        onScreen(progress, progress.findViewById(R.id.view_menu_btn));
        onScreen(progress, find(progress, "项目部总数"));
        onScreen(progress, map);
        assertTrue("the bar is above the map", below(bar) <= top(map));
        progress.findViewById(R.id.ibtn1_topbar).performClick();
        assertTrue("back closes the overview", progress.isFinishing());
    }

    /** The view is shown with a size, inside the window: a user sees it and can tap it. */
    private static void onScreen(android.app.Activity screen, View view) {
        // The decor view's height is the lower bound a visible view must fit above.
        View window = screen.getWindow().getDecorView();
        // For example, a view at y 1900 with height 200 in a 2000-high window fails because 2100 >
        // 2000.
        assertTrue(view + " has a size on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && top(view) >= 0 && below(view) <= window.getHeight());
    }

    /**
     * getLocationInWindow fills {x, y}; only the y at index 1 is returned, giving the view's top
     * edge in window coordinates.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The bottom edge: top plus height, e.g. 300 + 48 = 348.
     */
    private static int below(View view) {
        return top(view) + view.getHeight();
    }

    @Test
    public void outputMonthOpensTheDrillDownByOrg() {
        BossGeneralActivity overview = tile(home, "看板总览", BossGeneralActivity.class);
        // The leading space is part of the text as the test matches it. The loop climbs from the
        // text to the RecyclerView's item view, so month_tv is looked up only inside this row and
        // not in another row that has the same id.
        android.view.View row = find(overview, " 产值");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.findViewById(R.id.month_tv).performClick();
        com.selroria.libboss.ui.activity.ChildOutputActivity child = open(com.selroria.libboss.ui.activity.ChildOutputActivity.class);
        find(child, "华东分公司");
        find(child, "西南分公司");
    }

    @Test
    public void outputMapMarksTheDepartmentsAndPlacesOneWithoutCoordinatesByItsPlacesName() {
        // a position AMap's geocoder gave for the place before, as the app keeps it
        ProjectHelper.saveMapCoordinate("四川省成都市锦江区", "104.08,30.66");
        com.selroria.libboss.ui.activity.OutPutGeneralActivity output =
                tile(home, "产值总览", com.selroria.libboss.ui.activity.OutPutGeneralActivity.class);
        waitForText(output, "2,960");
        // Runs the location job directly and waits for its result event, so the markers can be
        // checked without reading the map.
        OutPutGeneralEvent.GetAllDeptLocationInfoResult result =
                AppDriver.runJob(new GetDeptLocInfosJob(1), OutPutGeneralEvent.GetAllDeptLocationInfoResult.class);
        // Keys 1 and 2 each hold two places with 2 departments; key 3 holds four places with 1
        // each, so every level counts the same 4 departments (2 + 2 = 1 + 1 + 1 + 1).
        assertEquals(Set.of("2@121.47,31.23", "2@104.07,30.67"), places(result.markers.get(1)));
        assertEquals(Set.of("2@121.47,31.23", "2@104.07,30.67"), places(result.markers.get(2)));
        assertEquals(Set.of("1@121.54,31.22", "1@121.44,31.19", "1@104.05,30.64", "1@104.08,30.66"), places(result.markers.get(3)));
    }

    /** Each marker as "count@longitude,latitude". */
    private static Set<String> places(List<OutPutGeneralEvent.OutPutMapMarkerInfo> markers) {
        // A set, so the marker order does not matter; two markers with the same count and position
        // would collapse into one entry.
        Set<String> out = new HashSet<>();
        for (OutPutGeneralEvent.OutPutMapMarkerInfo m : markers) out.add(m.text + "@" + m.longitude + "," + m.latitude);
        return out;
    }

    @Test
    public void rectificationOverviewOpensTheMarkersProblems() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "质量问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        waitForText(list, "三层楼板裂缝");
        waitForText(list, "外墙涂料色差");
        // 脚手架连墙件缺失 sits on the 安全问题 list (see followTheScaffoldProblem), so the 质量问题 list must
        // leave it out.
        assertNull(findText(list.getWindow().getDecorView(), "脚手架连墙件缺失"));
        assertFalse("no retry shows over the loaded list", list.findViewById(R.id.error_view_retry_btn).isShown());
    }

    /** 全部优先级's list hides the page behind its choices; a finger's tap on 一般 shows it and narrows the list. */
    @Test
    public void thePriorityListHidesThePageAndItsChoiceNarrowsTheList() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "质量问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        waitForText(list, "三层楼板裂缝");
        // LaidOut.tap goes through the laid-out window, unlike performClick, so a covered or
        // zero-sized view would not take the tap.
        LaidOut.tap(list, list.findViewById(R.id.tv_priority));
        android.widget.PopupWindow priorities = PopupTaps.latest();
        View panel = priorities.getContentView();
        // The popup's panel must cover its list and all four choices for hides to pass.
        LaidOut.hides(panel, panel.findViewById(R.id.rv_pop_win), PopupTaps.word(priorities, "全部优先级"),
                PopupTaps.word(priorities, "紧急"), PopupTaps.word(priorities, "重要"), PopupTaps.word(priorities, "一般"));
        WindowTap.tap(PopupTaps.word(priorities, "一般"));
        PopupTaps.closes(priorities);
        // The choice made in the popup becomes the label of the priority button.
        assertEquals("一般", ((android.widget.TextView) list.findViewById(R.id.tv_priority)).getText().toString());
        waitForText(list, "外墙涂料色差");
        // the 紧急 problem is left out
        AppDriver.waitForGone(list, "三层楼板裂缝");
    }

    /** A refresh started while a load-more's (empty) page waits to be shown: the list is the refresh's. */
    @Test
    public void aRefreshDuringALoadMoreShowsTheRefreshedList() throws Exception {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "质量问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        waitForText(list, "三层楼板裂缝");
        // Triggers load-more through the adapter's listener field, as reaching the end of the list
        // would.
        Object adapter = ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recycler_problem)).getAdapter();
        ((com.chad.library2.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) org.robolectric.util.ReflectionHelpers
                .getField(adapter, "mRequestLoadMoreListener")).onLoadMoreRequested();
        // Two real seconds let the load-more request be answered off the main looper, while its
        // page is not yet applied.
        Thread.sleep(2000); // its page is answered, not yet shown
        com.cjj.MaterialRefreshLayout refresh = list.findViewById(R.id.mrl_problem);
        // startRefresh is called by reflection, so the refresh begins while the load-more's page
        // is still pending.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(refresh, "startRefresh");
        // Waits at most 300 pauses for the refresh to end, so a refresh that never stops fails at
        // the assertion below instead of hanging; the extra pause lets the last posted update run.
        for (int i = 0; i < 300 && refresh.isRefreshing(); i++) pause();
        pause();
        // The first page's problem still shows, so the late, empty load-more page has not replaced
        // the refreshed list.
        org.junit.Assert.assertNotNull(findText(list.getWindow().getDecorView(), "三层楼板裂缝"));
    }

    @Test
    public void theDrawersProjectTreeShowsTheUsersProjectsAndNarrowsTheListToOne() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "质量问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        waitForText(list, "三层楼板裂缝");
        // The click's drawer is opened again without animation. The parent of 按组织结构 is the
        // clickable tab that switches to the project tree.
        list.findViewById(R.id.tv_filter).performClick();
        // the drawer the button opened, its slide ended at once (the host draws no frames)
        ((androidx.drawerlayout.widget.DrawerLayout) list.findViewById(R.id.activity_problem_list)).openDrawer(android.view.Gravity.END, false);
        ((android.view.View) find(list, "按组织结构").getParent()).performClick();
        // Expanding 西南分公司 shows its project, while 保密项目 must not appear anywhere in the tree.
        row(list, "西南分公司");
        find(list, "科技园二期项目");
        assertNull(findText(list.getWindow().getDecorView(), "保密项目"));
        // Expands the company, then the project, then picks one of its models as the only filter.
        row(list, "华东分公司");
        row(list, "滨江综合体项目");
        row(list, "滨江综合体-幕墙Revit");
        list.findViewById(R.id.btn_problem_filter_confirm).performClick();
        waitForText(list, "外墙涂料色差");
        // The old problem leaves only after the filtered page replaces the list, so this waits for
        // that before the assertion.
        for (int i = 0; i < 300 && findText(list.getWindow().getDecorView(), "三层楼板裂缝") != null; i++) pause();
        assertNull(findText(list.getWindow().getDecorView(), "三层楼板裂缝"));
    }

    /**
     * The 筛选 drawer hides the list behind its words and shows its pages, tabs, 重置 and 确定 apart; tapped by a finger,
     * 房建 then 确定 leaves the problems of 房建 projects, 重置 then 确定 all of them again, and 仅查看我关注的 then 确定
     * the problem followed from its detail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilterDrawerHidesTheListAndItsProjectTypeNarrowsIt() {
        // Starts from the 安全问题 list with 脚手架连墙件缺失 already followed, which the last step of this
        // test needs.
        ProblemListActivity list = followTheScaffoldProblem();
        waitForText(list, "临边防护不到位");
        LaidOut.tap(list, list.findViewById(R.id.tv_filter));
        // the drawer the button opened, its slide ended at once (the host draws no frames)
        androidx.drawerlayout.widget.DrawerLayout drawer = list.findViewById(R.id.activity_problem_list);
        drawer.openDrawer(android.view.Gravity.END, false);
        View panel = list.findViewById(R.id.filter_container);
        View reset = list.findViewById(R.id.btn_problem_filter_reset), confirm = list.findViewById(R.id.btn_problem_filter_confirm);
        // The project types load after the drawer opens, so this waits until 房建 is in the panel.
        for (int i = 0; i < 300 && findText(panel, "房建") == null; i++) pause();
        LaidOut.hides(panel, findText(panel, "仅查看我关注的"), findText(panel, "项目类型"), findText(panel, "房建"));
        // Pager, tabs and both buttons must not overlap one another.
        LaidOut.apart(list.findViewById(R.id.vp_problem_filter), list.findViewById(R.id.tab_problem_filter), reset, confirm);
        LaidOut.tap(list, findText(panel, "房建"));
        LaidOut.tap(list, confirm);
        AppDriver.waitForGone(list, "临边防护不到位");
        waitForText(list, "脚手架连墙件缺失");
        // The filter button's label shows that a filter is active.
        assertEquals("已筛选", ((android.widget.TextView) list.findViewById(R.id.tv_filter)).getText().toString());

        // Reopened without animation before each round, so the buttons are laid out and can be
        // tapped.
        drawer.openDrawer(android.view.Gravity.END, false);
        LaidOut.tap(list, reset);
        LaidOut.tap(list, confirm);
        waitForText(list, "临边防护不到位");
        drawer.openDrawer(android.view.Gravity.END, false);
        // Only the problem followed in followTheScaffoldProblem remains after this choice.
        LaidOut.tap(list, findText(panel, "仅查看我关注的"));
        LaidOut.tap(list, confirm);
        AppDriver.waitForGone(list, "临边防护不到位");
        waitForText(list, "脚手架连墙件缺失");
    }

    /** The 安全问题 list, once 脚手架连墙件缺失 is followed on its detail page (closed again). */
    private ProblemListActivity followTheScaffoldProblem() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "安全问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        row(list, "脚手架连墙件缺失");
        ProblemDetailActivity detail = open(ProblemDetailActivity.class);
        find(detail, "北侧脚手架连墙件缺失三处");
        // The pause lets the follow request run before finish closes the detail, leaving the list
        // on top.
        detail.findViewById(R.id.iv_follow).performClick();
        pause();
        detail.finish();
        return list;
    }

    @Test
    public void followAProblemThenItIsInMyAttention() {
        followTheScaffoldProblem();

        // After the refresh, the list opened here must hold the followed safety problem together
        // with 三层楼板裂缝.
        org.ServiceLocator.getBossService().refreshBoss();
        ProblemListActivity mine = open(ProblemListActivity.class);
        find(mine, "脚手架连墙件缺失");
        find(mine, "三层楼板裂缝");
    }

    @Test
    public void aProblemWithPhotosAndAttachmentsShowsThem() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "安全问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        row(list, "临边防护不到位");
        ProblemDetailActivity detail = open(ProblemDetailActivity.class);
        // "1/2" is the photo pager's counter for the first of two photos.
        find(detail, "1/2");
        find(detail, "临边防护整改方案.pdf");
        find(detail, "防护栏杆验收记录.docx");
        View trends = (View) find(detail, "问题动态").getParent(); // the row holds its title
        // Pins the parent to the rlly_opera row, so the click below goes to the row and not just
        // its title.
        assertEquals(R.id.rlly_opera, trends.getId());
        Rows.seenIn(trends, find(detail, "问题动态"));
        trends.performClick();
        // The row's click is expected to start the trends screen.
        AppDriver.waitForStart(ProblemTrendsActivity.class);
    }

    @Test
    public void aProblemWithoutALeaderKeepsItsCreatorAndRelatedPerson() {
        // Built by hand with no leader among the contacts, so the adapter works on just these two
        // entries.
        GetProblemDetailParam.ProblemDetail detail = new GetProblemDetailParam.ProblemDetail();
        detail.contractList.add(contact("王工", "wang.gong", 3));
        detail.contractList.add(contact("李四", "li.si", 4));
        // The constructor and setDetail both get the same detail; the assertions read that object
        // after setDetail.
        ProblemDetailAdapter adapter = new ProblemDetailAdapter(new ArrayList<ProblemMultiInfo>(), home, detail);
        adapter.setDetail(new ArrayList<ProblemMultiInfo>(), detail);
        // Still two entries in their order, so type 3 is given 创建人 and type 4 相关人 in place, with
        // no entry added or dropped.
        assertEquals(2, detail.contractList.size());
        assertEquals("创建人", detail.contractList.get(0).jobName);
        assertEquals("相关人", detail.contractList.get(1).jobName);
    }

    private static GetProblemDetailParam.ContractInfo contact(String name, String username, int type) {
        GetProblemDetailParam.ContractInfo info = new GetProblemDetailParam.ContractInfo();
        info.name = name;
        info.username = username;
        info.type = type;
        return info;
    }

    @Test
    public void nodeTypesAreAddedDeletedAndPickedForAProgressPhoto() {
        // A bare, set-up activity serves only as the origin the router navigates from.
        android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Routes by path with the department and project name as extras, as the app's own screens
        // would.
        router.Router.getInstance().build("/Boss/UploadProgressPhotoActivity").withString("deptId", "1101")
                .withString("projName", "滨江综合体项目").navigation(from);
        UploadProgressPhotoActivity upload = open(UploadProgressPhotoActivity.class);
        upload.findViewById(R.id.tv_type).performClick();
        // Robolectric records the start for result instead of running it, so the picker is built
        // from that intent by hand.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        SelectNodeActivity nodes = org.robolectric.Robolectric.buildActivity(SelectNodeActivity.class, pick).setup().get();
        find(nodes, "主体结构");

        // The top bar's third button opens the dialog for adding a node type.
        nodes.findViewById(R.id.ibtn3_topbar).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edt_addnode)).setText("机电安装");
        // The positive button saves the typed name, which then shows in the list.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        find(nodes, "机电安装");

        // Climbs to the row's item view so the delete button belongs to 基础 and not to another row.
        android.view.View row = find(nodes, "基础");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.findViewById(R.id.tv_delete_node).performClick();
        // The delete goes to the server, so this waits at most 50 pauses for 基础 to leave.
        for (int i = 0; i < 50 && findText(nodes.getWindow().getDecorView(), "基础") != null; i++) pause();
        assertNull(findText(nodes.getWindow().getDecorView(), "基础"));

        // Picking 主体结构 sets the picker's result code and intent.
        find(nodes, "主体结构").performClick();
        // Hands that result to the upload screen with the original request intent, which
        // Robolectric does not do on its own.
        org.robolectric.Shadows.shadowOf(upload).receiveResult(pick, org.robolectric.Shadows.shadowOf(nodes).getResultCode(),
                org.robolectric.Shadows.shadowOf(nodes).getResultIntent());
        waitForText(upload, "主体结构");
    }
}
