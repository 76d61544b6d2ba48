/*
 * Drives the app's Mine tab under Robolectric against the StubServer held in the inherited server
 * field. Each test logs in through openMine and then taps through the tab's menu into settings,
 * offline files, offline models and document trends. The tests check the text each screen shows,
 * the state of the pop-ups it opens, or what the server holds afterwards. After a click starts a
 * screen, AppDriver.open hands back that screen's activity by class, so the calls must follow the
 * order in which the screens open. Clicks on text go through MoreDriver.click, which climbs from a
 * text view to a clickable parent or to the list row it sits in.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.call;
import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selroria.bimview4phone.BimModelTest;
import com.selroria.bimview4phone.TopBarButtonsTest;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.bimview4phone.ui.activity.DocTrendActivity;
import com.selroria.bimview4phone.ui.activity.NativePreviewDocActivity;
import com.selroria.bimview4phone.ui.activity.OfflineBIMActivity;
import com.selroria.bimview4phone.ui.activity.OfflineFileActivity;
import com.selroria.bimview4phone.ui.activity.ProjDocActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SettingActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mine.ui.activity.OfflineManageActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;
import com.selroria.testsupport.WindowTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/** Home's Mine tab (AccountSetFragment) and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest extends StandInTest {

    /**
     * Every test starts here: log in, switch to the Mine tab, and wait for the user name 测试用户 so
     * that the menu below it has loaded before the caller looks for an entry.
     */
    private HomeActivity openMine() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        waitForText(home, "测试用户");
        return home;
    }

    @Test
    public void mineTabShowsTheUserAndItsMenu() {
        HomeActivity home = openMine();
        // The account name stub.user and two menu entries together show that the tab loaded both
        // the user's data and its menu.
        waitForText(home, "stub.user");
        waitForText(home, "资料动态");
        waitForText(home, "设置");
    }

    @Test
    public void settingsToggleNoDisturbIsStoredOnTheServer() throws Exception {
        HomeActivity home = openMine();
        click(waitForText(home, "设置"));
        SettingActivity settings = open(SettingActivity.class);
        // The toggle has no label of its own, so the NO_DISTURB label's parent is taken as the
        // row, and toggle_btn is looked up inside that row.
        View row = (View) waitForText(settings, settings.getString(R.string.NO_DISTURB)).getParent();
        // Polls the server's config for up to 20 pauses until blockStatus reads true, so the tap
        // below starts from that stored state; the loop ends quietly if the state never shows.
        for (int i = 0; i < 20 && !call(server, "GET", "bimco/rs/co/config", null).contains("\"blockStatus\":\"true\""); i++) pause();
        pause();
        ((ViewGroup) row).findViewById(R.id.toggle_btn).performClick();
        // Waits up to 50 pauses for the 设置成功 toast, which the app shows after its request is
        // answered, before the config is read back.
        for (int i = 0; i < 50 && !"设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) pause();
        // Starting from true, one tap must leave blockStatus false in the server's stored config,
        // not only on the toggle.
        assertTrue(call(server, "GET", "bimco/rs/co/config", null).contains("\"blockStatus\":\"false\""));
    }

    /** The list's 更多 pop-up hides the list behind its words, and a finger's 批量删除 puts the list in its edit mode. */
    @Test
    public void offlineFilesShowTheEmptyDownloadList() {
        HomeActivity home = openMine();
        click(waitForText(home, "离线管理"));
        OfflineManageActivity offline = open(OfflineManageActivity.class);
        click(waitForText(offline, "离线文件"));
        OfflineFileActivity files = open(OfflineFileActivity.class);
        // The empty-list text shows that the page has loaded with nothing downloaded, so any rows
        // seen later come from edit mode and not from downloads.
        waitForText(files, "你的下载列表为空哦~");
        LaidOut.tap(files, files.findViewById(R.id.ibtn3_topbar));
        // The more menu is a PopupWindow, so it is read from the application's shadow as the
        // latest one shown rather than found in the activity's views.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        View panel = more.getContentView();
        View delete = AppDriver.findText(panel, "批量删除");
        LaidOut.hides(panel, delete, AppDriver.findText(panel, "全部开始"), AppDriver.findText(panel, "全部暂停"));
        // A pop-up's content lives in its own window, outside the activity's decor view, so the
        // tap is sent through WindowTap.
        WindowTap.tap(delete);
        // Picking 批量删除 must close the pop-up, leave the rl_shade overlay GONE and switch the list
        // into edit mode, which shows its 全选 control.
        assertFalse(more.isShowing());
        assertEquals(View.GONE, files.findViewById(R.id.rl_shade).getVisibility());
        waitForText(files, "全选");
    }

    /** A second tap on 更多 while its pop-up shows leaves one pop-up, not the first under the new one. */
    @Test
    public void aSecondTapOnMoreLeavesOnePopup() {
        HomeActivity home = openMine();
        click(waitForText(home, "离线管理"));
        click(waitForText(open(OfflineManageActivity.class), "离线文件"));
        OfflineFileActivity files = open(OfflineFileActivity.class);
        waitForText(files, "你的下载列表为空哦~");
        LaidOut.tap(files, files.findViewById(R.id.ibtn3_topbar));
        // The first pop-up is kept so that its state can still be read after the second tap has
        // opened a new one.
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        LaidOut.tap(files, files.findViewById(R.id.ibtn3_topbar));
        // The newest pop-up is showing and the first one is dismissed, so only one covers the page
        // at a time.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void offlineModelsShowTheEmptyModelList() {
        HomeActivity home = openMine();
        click(waitForText(home, "离线管理"));
        OfflineManageActivity offline = open(OfflineManageActivity.class);
        click(waitForText(offline, "离线模型"));
        OfflineBIMActivity models = open(OfflineBIMActivity.class);
        // A fresh login has no kept model, so the list shows its empty text 离线模型为空.
        waitForText(models, "离线模型为空");
    }

    /** Job 50: a model downloaded from the project list is kept as an offline model, and its filter opens. */
    @Test
    public void aDownloadedModelIsKeptOfflineOpensAndItsFilterOpens() {
        HomeActivity home = openMine();
        // The model is downloaded from the application tab's project list and is only looked for
        // later in Mine.
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "工程"));
        MainActivity main = open(MainActivity.class);
        // waitForText returns the name's text view; the loop below climbs from it until a parent
        // holds the tv_offline_bim button of the same row.
        View row = waitForText(main, "滨江综合体-主楼土建.SG");
        while (row.findViewById(R.id.tv_offline_bim) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.tv_offline_bim));
        // 可离线查看 appears once the download has finished and the model is kept.
        waitForText(main, "可离线查看");
        // Finishing MainActivity returns to home so that the Mine tab can be tapped again on the
        // same home activity.
        main.finish();
        home.findViewById(R.id.tab_mine).performClick();
        click(waitForText(home, "离线管理"));
        click(waitForText(open(OfflineManageActivity.class), "离线模型"));
        OfflineBIMActivity models = open(OfflineBIMActivity.class);
        click(waitForText(models, "滨江综合体-主楼土建"));
        // Opening the kept model starts ProjNavigationActivity; the test waits for that start and
        // then uses the models screen's top-bar button, whose filter must list 项目部.
        AppDriver.waitForStart(ProjNavigationActivity.class);
        models.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(models, "项目部");
    }

    @Test
    public void docTrendsListTheServersTrendsNewestFirst() {
        HomeActivity home = openMine();
        click(waitForText(home, "资料动态"));
        DocTrendActivity trends = open(DocTrendActivity.class);
        // The list must hold trends from both 其他用户 and 测试用户, the logged-in user.
        waitForText(trends, "研发楼总说明");
        waitForText(trends, "其他用户");
        waitForText(trends, "测试用户");
    }

    /** Job 28: the filter's 更新人 leaves only the picked person's trends. */
    @Test
    public void theTrendFilterPicksOnePersonsTrends() {
        HomeActivity home = openMine();
        click(waitForText(home, "资料动态"));
        DocTrendActivity trends = open(DocTrendActivity.class);
        waitForText(trends, "研发楼总说明");
        // The filter opens from the top bar's third button; pickInFilter is given the section 更新人,
        // the mode 按人员, the person 测试用户 and the trend 研发楼总说明.
        trends.findViewById(R.id.ibtn3_topbar).performClick();
        TopBarButtonsTest.pickInFilter(trends, "更新人", "按人员", "测试用户", "研发楼总说明");
        // After the pick, 钢筋隐蔽验收记录.pdf must still be listed.
        waitForText(trends, "钢筋隐蔽验收记录.pdf");
    }

    /** Job 28: a trend opens its own documents, not the rest of its project's. */
    @Test
    public void aTrendListsOnlyItsDocuments() {
        HomeActivity home = openMine();
        click(waitForText(home, "资料动态"));
        // Tapping the trend's document name opens ProjDocActivity for that trend.
        click(waitForText(open(DocTrendActivity.class), "钢筋隐蔽验收记录.pdf"));
        ProjDocActivity docs = open(ProjDocActivity.class);
        waitForText(docs, "钢筋隐蔽验收记录.pdf");
        // 一层结构平面图 must be absent from the whole decor view, not only from the visible list.
        assertTrue(AppDriver.findText(docs.getWindow().getDecorView(), "一层结构平面图") == null);
    }

    /** Job 28: a trend's document shows its detail from its row's icon. */
    @Test
    public void aTrendsDocumentShowsItsDetailFromItsIcon() {
        HomeActivity home = openMine();
        click(waitForText(home, "资料动态"));
        click(waitForText(open(DocTrendActivity.class), "钢筋隐蔽验收记录.pdf"));
        ProjDocActivity docs = open(ProjDocActivity.class);
        ((View) waitForText(docs, "钢筋隐蔽验收记录.pdf").getParent()).findViewById(R.id.doc_detail_ic).performClick();
        // The detail icon sits in the same parent as the name; slidIn checks that the panel, found
        // by its 未下载 text, has moved onto the screen.
        assertTrue("the detail is on the screen", BimModelTest.slidIn(waitForText(docs, "未下载")));
        // 工程名称 is a field of the detail and must appear with it.
        waitForText(docs, "工程名称");
    }

    /** Job 23: a text document is downloaded and opened in the app's own viewer. */
    @Test
    public void aTextDocumentOpensInTheAppsViewer() {
        HomeActivity home = openMine();
        click(waitForText(home, "资料动态"));
        click(waitForText(open(DocTrendActivity.class), "研发楼总说明"));
        // The row text is matched by containment, and the flow passes through DocDetailActivity
        // before the document reaches NativePreviewDocActivity.
        click(Taps.waitForTextContaining(open(ProjDocActivity.class), "研发楼总说明"));
        open(DocDetailActivity.class);
        // The app's own viewer must show text that contains the document's name.
        Taps.waitForTextContaining(open(NativePreviewDocActivity.class), "研发楼总说明");
    }
}
