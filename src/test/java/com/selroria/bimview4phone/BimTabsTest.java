/*
 * Drives the app under Robolectric from login to the project pages and checks what each module
 * shows from the server's seeded BIM data. Most tests enter through openModule, which logs in,
 * opens home's application tab and taps a module. finishedQuality and chensProject build longer
 * paths from there to reach a project page. Each screen is picked up with open after the tap that
 * starts it, so every step relies on the step before it having started the next activity. click
 * climbs from a found text view to its nearest clickable ancestor, because the matched texts often
 * sit inside clickable rows.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selroria.bimview4phone.ui.activity.AllCooperationActivity;
import com.selroria.bimview4phone.ui.activity.CompClassQualityActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.bimview4phone.ui.activity.FinishedQualityActivity;
import com.selroria.bimview4phone.ui.activity.PatrolRecordActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.PopupTaps;
import com.selroria.testsupport.WindowTap;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * The project page's module tabs as a user reaches them: home's application tab, a module of the grid, and
 * MainActivity's tab shows that module's list from the server stand-in's BIM seed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BimTabsTest extends StandInTest {

    @Test
    public void componentInformationNeedsAPickedComponent() {
        // Reaches the component tree through CompInfoTest's helper. Waiting for 1F means the
        // button is tapped on a loaded tree, so the toast checked below follows the tap and not a
        // half-built screen.
        CompSearchActivity search = CompInfoTest.tree();
        waitForText(search, "1F");
        // The attribute button is a compound view whose inner ibtn_self takes the click, the same
        // pattern the commit buttons use in CoWorkTest.
        search.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).performClick();
        assertEquals("当前没有选择构件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectTabListsTheBimProjectsOfTheCurrentProject() {
        MainActivity main = openModule("工程");
        waitForText(main, "滨江综合体-主楼土建.SG");
        waitForText(main, "滨江综合体-地下室机电.SG");
        // A file of another project must be absent, so the tab lists only the current project's
        // BIM files and not every seeded one.
        assertNull(findText(main.getWindow().getDecorView(), "科技园二期-研发楼.SG"));
    }

    @Test
    public void aProjectOpensItsPageAndItsComponentTree() {
        MainActivity main = openModule("工程");
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        // open picks up the activity that the row's tap started; the project name then confirms
        // the page is for the tapped file.
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        waitForText(page, "滨江综合体-主楼土建.SG");
        click(waitForText(page, "构件"));
        CompSearchActivity search = open(CompSearchActivity.class);
        waitForText(search, "1F");
        waitForText(search, "2F");
    }

    /** A project's 协作 and 巡检 modules: their filters are laid over the screen's content root. */
    @Test
    public void aProjectsCollaborationAndPatrolFiltersOpenOverTheirScreens() {
        ProjNavigationActivity page = BimModelTest.openProject();
        click(waitForText(page, "协作"));
        AllCooperationActivity co = open(AllCooperationActivity.class);
        // The top bar's third button opens the filter, and 重置 appearing shows its panel is up.
        co.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(co, "重置");

        // 巡检 is not on the project page itself, so the test goes through 更多 and picks it from the
        // full module grid.
        click(waitForText(page, "更多"));
        Taps.row(open(AllModuleActivity.class), "巡检");
        PatrolRecordActivity patrol = open(PatrolRecordActivity.class);
        patrol.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(patrol, "重置");
    }

    @Test
    public void coTabListsTheCollaborations() {
        MainActivity main = openModule("协作");
        waitForText(main, "1F砌体墙开裂");
        waitForText(main, "临边防护缺失");
    }

    @Test
    public void docTabListsTheFolders() {
        MainActivity main = openModule("资料");
        waitForText(main, "施工图纸");
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void theProjectPageCountsFinishedComponentsByClass() {
        // The tall screen set by the qualifiers keeps every class row laid out at once, so the
        // later taps reach rows that a short screen would scroll away.
        FinishedQualityActivity quality = finishedQuality();
        waitForText(quality, "墙");
        waitForText(quality, "柱");
        // 管道 is a class that the installation project shows in a later test. Its absence here
        // shows the count is scoped to this project's classes.
        assertNull(findText(quality.getWindow().getDecorView(), "管道"));
        // Each tap drills one level, from class to subclass to the components of that subclass,
        // ending on a component's name in a new activity.
        click(waitForText(quality, "柱"));
        click(waitForText(quality, "框架柱"));
        waitForText(open(CompClassQualityActivity.class), "KZ-1");
    }

    /**
     * The class filter hides the page behind its classes and buttons; a finger's tap on 墙, then on its OK,
     * shows 柱 and 梁 as the filter and counts them alone.
     */
    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void theClassFilterHidesThePageAndItsChoiceCountsTheClassLeft() {
        FinishedQualityActivity quality = finishedQuality();
        waitForText(quality, "墙");
        // The tap goes through the layout to the filter row, so the popup opens only if that row
        // is really reachable on screen.
        LaidOut.tap(quality, quality.findViewById(R.id.rlyt_finished_quality_filter_class));
        android.widget.PopupWindow classes = PopupTaps.latest();
        View panel = classes.getContentView();
        View ok = panel.findViewById(R.id.btn_yes_graph_show);
        LaidOut.hides(panel, panel.findViewById(R.id.btn_no_graph_show), ok, panel.findViewById(R.id.lv_graph_show_control),
                PopupTaps.word(classes, "全部部位"), PopupTaps.word(classes, "墙"), PopupTaps.word(classes, "柱"), PopupTaps.word(classes, "梁"));
        WindowTap.tap(PopupTaps.word(classes, "墙"));
        // A word's parent is its row, and each row holds its own tick image; 墙 has just been
        // unticked while 柱 is still ticked.
        View unticked = ((View) PopupTaps.word(classes, "墙").getParent()).findViewById(R.id.iv_check_filter_class);
        View ticked = ((View) PopupTaps.word(classes, "柱").getParent()).findViewById(R.id.iv_check_filter_class);
        // Both ticks are the same view id, so the test first checks that they sit apart and then
        // compares the drawn pixels. A check on view state alone would not show whether the image
        // actually changed.
        LaidOut.apart(unticked, ticked);
        assertNotEquals("墙's tick looks like 柱's", drawnCentre(ticked), drawnCentre(unticked));
        WindowTap.tap(ok);
        // Pressing OK must close the popup before the page's label and list are read.
        PopupTaps.closes(classes);
        // The label lists the classes still chosen, joined by a comma in list order: with 墙
        // dropped from 墙, 柱, 梁 it reads 柱,梁.
        assertEquals("柱,梁", ((TextView) quality.findViewById(R.id.tv_finished_quality_filter_class)).getText().toString());
        waitForText(quality, "梁");
        // 梁 is shown while 墙 disappears, so the list is recounted for the remaining classes only.
        AppDriver.waitForGone(quality, "墙");
    }

    /** The colour drawn at the view's centre. */
    private static int drawnCentre(View view) {
        // The bitmap takes the view's laid-out size. A zero width or height would make
        // createBitmap throw, so this helper needs a view that has been laid out.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        // For a 48 by 48 tick, the pixel read is the one at (24, 24), the middle of the drawn
        // image.
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The finished-quantity page of the 滨江综合体-主楼土建.SG project, from its project page's top bar. */
    private FinishedQualityActivity finishedQuality() {
        MainActivity main = openModule("工程");
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        waitForText(page, "滨江综合体-主楼土建.SG");
        // On the project page, the top bar's third button leads to the finished-quantity screen
        // that open picks up.
        page.findViewById(R.id.ibtn3_topbar).performClick();
        return open(FinishedQualityActivity.class);
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void anInstallationProjectCountsFinishedComponentsByProfession() {
        // Logs in with a different account whose projects include the installation one. The same
        // top bar button then opens a page grouped by profession.
        chensProject("滨江综合体-机电安装").findViewById(R.id.ibtn3_topbar).performClick();
        FinishedQualityActivity quality = open(FinishedQualityActivity.class);
        // For an installation project the drill goes through one more level: profession, then
        // class, then subclass, then the components.
        click(waitForText(quality, "给排水"));
        waitForText(quality, "电气");
        click(waitForText(quality, "管道"));
        click(waitForText(quality, "给水管"));
        waitForText(open(CompClassQualityActivity.class), "JS-DN150");
    }

    @Test
    public void aLocationTreeProjectsComponentsShowItsPartsAndANodesComponents() {
        // A Revit project's tree is by location. The four row taps descend from a pier through its
        // discipline and class to a subclass node.
        click(waitForText(chensProject("滨江综合体-连廊桥Revit"), "构件"));
        CompSearchActivity search = open(CompSearchActivity.class);
        Taps.row(search, "1号墩");
        Taps.row(search, "桥梁");
        Taps.row(search, "墩柱");
        Taps.row(search, "圆柱墩");
        waitForText(search, "DZ-1");
        // DZ-2 must be absent, so the node lists only its own components and not those of sibling
        // nodes.
        assertNull(findText(search.getWindow().getDecorView(), "DZ-2"));
    }

    @Test
    public void aDocumentOpensItsDetail() {
        MainActivity main = openModule("资料");
        // Folder, subfolder and document are all tapped inside the same MainActivity; only the
        // document opens a new detail activity.
        click(waitForText(main, "施工图纸"));
        click(waitForText(main, "结构"));
        click(waitForText(main, "一层结构平面图"));
        DocDetailActivity detail = open(DocDetailActivity.class);
        waitForText(detail, "一层结构平面图");
    }

    /** chen.pm's page of a BIM project, from home's 工程 module. */
    private static ProjNavigationActivity chensProject(String name) {
        // Types the credentials on the login screen instead of calling logIn(server), so the pages
        // show this account's projects.
        AppDriver.typeLogin(AppDriver.loginScreen(), server, "chen.pm", "ChenPass123");
        // Project rows carry the .SG suffix, so callers pass the bare name and the suffix is added
        // for the row and the title.
        Taps.row(Taps.tile(AppDriver.open(HomeActivity.class), "工程", MainActivity.class), name + ".SG");
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        waitForText(page, name + ".SG");
        return page;
    }

    /** Logs in, taps the module on home's application tab and returns the page it opens. */
    private MainActivity openModule(String module) {
        HomeActivity home = logIn(server);
        // The module grid sits on the application tab, which must be shown before a module word
        // can be found.
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, module));
        return open(MainActivity.class);
    }

    /** Taps the nearest clickable view holding the text view. */
    static void click(View view) {
        View v = view;
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? view : v).performClick();
    }
}
