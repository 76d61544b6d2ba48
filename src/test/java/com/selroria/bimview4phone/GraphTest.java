/*
 * Drives the model screens through the app and checks what the model shows and selects, using the
 * renderer view's current selection, its hit tests and the intents the screens start. locate opens
 * a component from the component tree and waits for its model to load. relate walks a new
 * consumption record through its project and relation choice to that tree, and tap sends one touch
 * down and up. locate(tree, name), tap and filterByAFinger are static and package-visible. Every
 * wait is a capped poll of pause(), and GraphicsMode NATIVE gives Canvas draws real pixels, which
 * the drawer and loading-bar checks read.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.StorageHelper;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.bimview4phone.more.ConsumptionTest;
import com.selroria.bimview4phone.ui.activity.AddConsumptionActivity;
import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.GraphViewportActivity;
import com.selroria.iworks.entp.R;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libdisclosure.ui.activity.DisclosurePageActivity;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.notice.NoticeFlowTest;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubshadows.ShadowGraphSurfaceView;

import java.io.File;

/** Components located in the 3D model and a disclosure's viewports, on the renderer's stand-in (bim 7, 11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest extends StandInTest {

    /** A component name picked in the component tree, located in the model once it is loaded. */
    static CompLocationActivity locate(CompSearchActivity tree, String name) {
        // After the row tap, this polls up to 300 pauses for the model file to finish loading. One
        // more pause then lets work posted after the load run before callers touch the model.
        Taps.row(tree, name);
        CompLocationActivity graph = open(CompLocationActivity.class);
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        for (int i = 0; i < 300 && !view.isModelFileLoadFinished(); i++) pause();
        assertTrue("model not loaded", view.isModelFileLoadFinished());
        pause();
        return graph;
    }

    private static CompLocationActivity locate() {
        // Walks the tree 1F, 柱, 框架柱 and locates KZ-1, the component most tests here select.
        return locate(CompInfoTest.openTree("1F", "柱", "框架柱"), "KZ-1");
    }

    /** A new consumption record of the project, its item related to components picked in the model. */
    private static CompLocationActivity relate(ActivityController<AddConsumptionActivity> add, String floor, String cls, String sub, String name) {
        // Choosing "与构件相关" opens CompSearchActivity. The tree is then walked floor, class and
        // sub-class before the name is located.
        relate(add, "与构件相关");
        CompSearchActivity tree = open(CompSearchActivity.class);
        Taps.row(tree, floor);
        Taps.row(tree, cls);
        Taps.row(tree, sub);
        return locate(tree, name);
    }

    /** The new record's project picked and its item's relation of that kind chosen. */
    private static void relate(ActivityController<AddConsumptionActivity> add, String kind) {
        AddConsumptionActivity screen = add.get();
        // Picking the project starts the record's screen again. That intent goes to the existing
        // screen through newIntent, and the project's name showing means the choice took.
        screen.findViewById(R.id.tv_header_consumption_project).performClick();
        BimTabsTest.click(waitForText(open(SelectProjectActivity.class), "滨江综合体-主楼土建.SG"));
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        waitForText(screen, "滨江综合体-主楼土建");
        AlertDialog choice = null;
        // The relation row is tapped again on every pass, up to 300 times with a pause after each,
        // until the latest dialog is an AlertDialog with a list; a dialog of any other type is
        // ignored. The item equal to kind is then clicked.
        for (int i = 0; i < 300 && (choice == null || choice.getListView() == null); i++, pause()) {
            screen.findViewById(R.id.rlyt_relation).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            choice = shown instanceof AlertDialog ? (AlertDialog) shown : null;
        }
        for (int i = 0; i < choice.getListView().getCount(); i++) {
            if (kind.equals(choice.getListView().getItemAtPosition(i))) shadowOf(choice).clickOnItem(i);
        }
    }

    /** A tap on the model at x, y (screen pixels of the model view). */
    static void tap(View view, int x, int y) {
        // Both events share the down time t, and the up comes 50 ms later at the same point, so
        // the view sees a short tap rather than a drag. The pause lets it handle the tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pause();
    }

    /**
     * The display filter drawer opened by the bar's filter button: it hides the page behind 全部, 取消 and 确定; 全部
     * tapped by a finger unticks it, and 确定 then closes the drawer, the button showing its filtered picture.
     */
    static void filterByAFinger(android.app.Activity screen, View bar, androidx.drawerlayout.widget.DrawerLayout drawer) {
        View panel = screen.findViewById(R.id.display_control_container);
        // Polls up to 300 pauses for the drawer's "全部" row to appear.
        for (int i = 0; i < 300 && AppDriver.findText(panel, "全部") == null; i++) pause();
        View yes = panel.findViewById(R.id.btn_yes_graph_show);
        LaidOut.hides(panel, AppDriver.findText(panel, "全部"), panel.findViewById(R.id.btn_no_graph_show), yes);
        LaidOut.tap(screen, AppDriver.findText(panel, "全部"));
        // The adapter's first node is the 全部 root, whose check state must become CHECK_NONE after
        // the tap.
        Object all = ((tree.TreeAdapter) ((RecyclerView) panel.findViewById(R.id.lv_graph_show_control)).getAdapter()).getAllNodes().get(0);
        assertEquals("全部 unticked", tree.TreeNode.CheckState.CHECK_NONE, ((tree.TreeNode) all).getCheckState());
        LaidOut.tap(screen, yes);
        // the drawer slides shut as the window is drawn (the host draws no frames of its own)
        View window = screen.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Redraws the whole window into one bitmap, up to 100 times with a pause between, until
        // the end drawer reports closed.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(android.view.Gravity.END); i++, pause()) window.draw(new android.graphics.Canvas(frame));
        assertTrue("确定 closes the drawer", !drawer.isDrawerOpen(android.view.Gravity.END));
        android.widget.ImageButton filter = bar.findViewById(R.id.ibtn3_topbar);
        assertEquals("the filter button shows its filtered picture", 0xFF386884,
                ((android.graphics.drawable.GradientDrawable) filter.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void aLocatedComponentTappedOpensItsAttributes() {
        CompLocationActivity graph = locate();
        // LaidOut.tap taps the filter button as a finger would, where it is laid out.
        LaidOut.tap(graph, graph.findViewById(R.id.ibtn3_topbar));
        androidx.drawerlayout.widget.DrawerLayout drawer = graph.findViewById(R.id.drawer_comp_location_parent);
        drawer.openDrawer(android.view.Gravity.END, false); // the drawer the button opened, its slide ended at once
        filterByAFinger(graph, graph.findViewById(R.id.comp_location_bar), drawer);
        assertTrue("the model's background picture is copied", new File(StorageHelper.getRootPath(), "graph/graphbk.jpg").length() > 0);
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        // After the filter, a tap at (50, 25) hits nothing, so the selection stays empty. A tap at
        // (130, 90) hits KZ-1, whose guid is h-1102.
        tap(view, 50, 25);
        assertEquals("the model shows only the component located", 0, view.getCurSelGraph().length);
        tap(view, 130, 90);
        assertEquals("KZ-1", view.getCurSelGraphCompInfo().get(0).compName);
        assertEquals("h-1102", view.getCurSelGraphCompInfo().get(0).guid);
        // The "属性" label's parent is its bubble. The bubble's inner ibtn_self opens
        // CompInformationActivity, which must show C35 and 600x600.
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "C35");
        waitForText(info, "600x600");
    }

    /** Back on the loading dialog while the model downloads closes the screen: the model the download brings is not loaded on it. */
    @Test
    public void aModelCancelledWhileItDownloadsIsNotLoaded() {
        Taps.row(CompInfoTest.openTree("1F", "柱", "框架柱"), "KZ-1");
        CompLocationActivity graph = open(CompLocationActivity.class);
        // Back goes to the latest dialog, the loading dialog shown while the model downloads.
        ShadowDialog.getLatestDialog().onBackPressed();
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        // A short poll of 30 pauses gives a load that was not stopped the chance to finish. The
        // screen must then be finishing and its model still unloaded.
        for (int i = 0; i < 30 && !view.isModelFileLoadFinished(); i++) pause();
        assertTrue("the screen closes", graph.isFinishing());
        assertTrue("no model loaded on the closed screen", !view.isModelFileLoadFinished());
    }

    /** The loading dialog past the download shows its figures in white; closed while the model loads, it stops its wave. */
    @Test
    public void theLoadingDialogShowsWhiteFiguresAndStopsItsWaveOnceClosed() {
        // progressDialog is read from the screen locate() returns, after its model has loaded.
        com.selroria.mylubancommon.graph.GraphLoadDialog dialog = ReflectionHelpers.getField(locate(), "progressDialog");
        View bar = dialog.findViewById(R.id.graph_load_progress_bar);
        // Trace: for a bar 300 wide and 60 tall, the loops scan x 100–199 and y 20–39, the middle
        // third each way, and count the pure white pixels there.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(frame));
        int white = 0;
        for (int x = bar.getWidth() / 3; x < bar.getWidth() * 2 / 3; x++)
            for (int y = bar.getHeight() / 3; y < bar.getHeight() * 2 / 3; y++) if (frame.getPixel(x, y) == android.graphics.Color.WHITE) white++;
        assertTrue("the figures are white", white > 0);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come as the clock goes on
        dialog.show();
        dialog.updateProgressDisplay(100);
        pause();
        int[] waves = {0};
        ((android.animation.ValueAnimator) ReflectionHelpers.getField(bar, "loadingAnimator")).addUpdateListener(a -> waves[0]++);
        pause();
        assertTrue("the shown dialog's wave moves", waves[0] > 0);
        dialog.dismiss();
        pause();
        // The count is reset only after the pause that follows dismiss, so updates from before the
        // stop took hold are dropped. The next pause must bring none.
        waves[0] = 0;
        pause();
        assertEquals("the closed dialog's wave stands still", 0, waves[0]);
    }

    /** The bubbles of a component tapped in the model each fly in from the model's bottom edge. */
    @Test
    public void aTappedComponentsBubblesFlyInFromTheModelsBottom() {
        CompLocationActivity graph = locate();
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        tap(view, 130, 90);
        for (String name : new String[] {"属性", "资料", "消耗量"}) {
            View bubble = (View) waitForText(graph, name).getParent();
            // Takes the first animation of each bubble's AnimationSet, the slide. It is
            // initialised with the bubble's and its parent's sizes, then reset so it starts again.
            android.view.animation.Animation slide = ((android.view.animation.AnimationSet) bubble.getAnimation()).getAnimations().get(0);
            View parent = (View) bubble.getParent();
            slide.initialize(bubble.getWidth(), bubble.getHeight(), parent.getWidth(), parent.getHeight());
            slide.reset();
            android.view.animation.Transformation start = new android.view.animation.Transformation();
            // The transformation at time 0 is the slide's start, and its Y translation must equal
            // the model view's height within 1 px. For a view 480 tall, MTRANS_Y must lie in
            // 479–481.
            slide.getTransformation(0, start);
            float[] matrix = new float[9];
            start.getMatrix().getValues(matrix);
            assertEquals(name + " starts at the model's bottom", view.getHeight(), matrix[android.graphics.Matrix.MTRANS_Y], 1f);
        }
    }

    @Test
    public void aBoxDrawnInAreaModePicksEveryShownComponentItCovers() {
        CompLocationActivity graph = locate();
        // The selection mode button switches to box selection, which the "框选模式" toast confirms.
        graph.findViewById(R.id.cbtn_comp_sel_mode).findViewById(R.id.ibtn_self).performClick();
        assertEquals("框选模式", ShadowToast.getTextOfLatestToast());
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        long t = SystemClock.uptimeMillis();
        // A drag from (5, 5) to (200, 120) over 400 ms draws the box, and the pause lets the view
        // finish handling it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 200, 120, 0));
        pause();
        assertEquals("KZ-1 twice, the walls hidden", 2, view.getCurSelGraph().length);
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        Intent intent = waitForStart(CompInformationActivity.class);
        // The default is true, so the assertion holds only when the extra is present and false, as
        // it is for this selection of two.
        assertEquals(false, intent.getBooleanExtra("com.luban.singlecomp", true));
    }

    @Test
    public void aCameraOnTheFloorOpensItsMonitor() {
        CompLocationActivity graph = locate();
        Intent intent = null;
        // Taps (250, 200) up to 300 times, until the model screen records a started activity; the
        // first one ends the loop.
        for (int i = 0; i < 300 && intent == null; i++) {
            tap(graph.findViewById(R.id.gf_surfaceView), 250, 200);
            intent = shadowOf(graph).getNextStartedActivity();
        }
        assertEquals(CameraMonitorDetail2Activity.class.getName(), intent.getComponent().getClassName());
        // The monitor arrives as a Serializable extra named monitorInfo, whose id and name are
        // checked.
        CameraMonitorEntity.MonitorInfo monitor = (CameraMonitorEntity.MonitorInfo) intent.getSerializableExtra("monitorInfo");
        assertEquals("cam-1", monitor.id);
        assertEquals("1F塔吊监控", monitor.name);
    }

    @Test
    public void aDisclosuresViewportOpensInTheModelAndItsNodeFromThePopup() {
        AppDriver.logIn(server);
        // Opens the disclosure module by its id, then the 塔吊安装交底 disclosure in it.
        NoticeFlowTest.openModule("45acc5d6f6b3a2ea5a4851427080ccb4");
        NoticeFlowTest.tap(waitForText(open(DisclosurePageActivity.class), "塔吊安装交底"));
        DisclosureDetailActivity detail = open(DisclosureDetailActivity.class);
        RecyclerView strip = null;
        // Polls until the viewport strip has at least two cells, then opens the first; the popup
        // later switches to the second.
        for (int i = 0; i < 300 && (strip == null || strip.getChildCount() < 2); i++, pause()) strip = detail.findViewById(R.id.rlv_relevance_viewport);
        strip.getChildAt(0).performClick();
        GraphViewportActivity graph = Robolectric.buildActivity(GraphViewportActivity.class, waitForStart(GraphViewportActivity.class)).setup().get();
        waitForText(graph, "当前选择：1F柱网视口");
        BIMGraphSurfaceView view = graph.findViewById(R.id.sv_viewport);
        // The view's shadow holds the viewport it was given. This polls up to 300 pauses until one
        // is set, and its camera Z must be 5000.
        ShadowGraphSurfaceView renderer = Shadow.extract(view);
        for (int i = 0; i < 300 && renderer.getViewPort() == null; i++) pause();
        assertEquals("the viewport's camera", 5000, renderer.getViewPort().positionZ, 0);
        // A hit test of 0 at (50, 25) means nothing is drawn there outside the viewport's
        // components. A tap at (130, 30) then selects guid h-1101.
        assertEquals("only the viewport's components", 0, view.graph_HitTest(50, 25));
        tap(view, 130, 30);
        assertEquals("h-1101", view.getCurSelGraphCompInfo().get(0).guid);
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        waitForText(open(CompInformationActivity.class), "C35");

        graph.findViewById(R.id.rlyt_change_viewport).performClick();
        ((ListView) ReflectionHelpers.<PopupWindow>getField(graph, "viewportPopup").getContentView()).performItemClick(null, 1, 1);
        waitForText(graph, "当前选择：1F梁柱节点");
        // Polls until (100, 75) hits something in the new viewport before tapping it; the hit must
        // be KL-1.
        for (int i = 0; i < 300 && view.graph_HitTest(100, 75) == 0; i++) pause();
        tap(view, 100, 75);
        assertEquals("KL-1", view.getCurSelGraphCompInfo().get(0).compName);
    }

    @Test
    public void componentsPickedInTheModelGiveTheConsumptionItsCalculationItem() {
        ActivityController<AddConsumptionActivity> add = ConsumptionTest.openAdd();
        CompLocationActivity graph = relate(add, "1F", "柱", "框架柱", "KZ-1");
        graph.findViewById(R.id.ibtn3_topbar).performClick();
        // With nothing selected, the top-bar confirm refuses with this toast.
        assertEquals("请至少选择一个构件", ShadowToast.getTextOfLatestToast());
        // Tapping (130, 30) selects KZ-1, and confirm then returns to the record's screen.
        tap(graph.findViewById(R.id.gf_surfaceView), 130, 30);
        graph.findViewById(R.id.ibtn3_topbar).performClick();
        Intent back = waitForStart(AddConsumptionActivity.class);
        // The return intent must carry FLAG_ACTIVITY_CLEAR_TOP. It is delivered through newIntent,
        // and the calculation item for KZ-1 then shows.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        add.newIntent(back);
        waitForText(add.get(), "计算项目：矩形柱 C35 混凝土");
    }

    @Test
    public void componentsOfAClassWithMoreThanThreeCalculationItemsAskWhichOne() {
        ActivityController<AddConsumptionActivity> add = ConsumptionTest.openAdd();
        CompLocationActivity graph = relate(add, "2F", "梁", "框架梁", "KL-1");
        // A tap at (100, 25) selects KL-1. On confirm a dialog asks which item, with its list in
        // lv_qddim.
        tap(graph.findViewById(R.id.gf_surfaceView), 100, 25);
        graph.findViewById(R.id.ibtn3_topbar).performClick();
        ListView items = null;
        // Polls up to 300 pauses until a showing dialog contains lv_qddim.
        for (int i = 0; i < 300 && items == null; i++, pause())
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_qddim);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, items.getCount());
        // Clicks position 2 of the four items and confirms; the record then shows that item, 梁钢筋
        // HRB400.
        items.performItemClick(null, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        waitForText(add.get(), "计算项目：梁钢筋 HRB400");
    }

    /** An item related to a component type (a floor's sub-class) takes the type's calculation item (bim 33, 13). */
    @Test
    public void aComponentTypePickedGivesTheConsumptionItsCalculationItem() {
        ActivityController<AddConsumptionActivity> add = ConsumptionTest.openAdd();
        // Choosing "与构件类型相关" opens ChooseCompTypeActivity instead of the component tree.
        relate(add, "与构件类型相关");
        ChooseCompTypeActivity types = open(ChooseCompTypeActivity.class);
        Taps.row(types, "柱");
        Taps.row(types, "框架柱");
        // The confirm button is the ibtn3_topbar inside that screen's own top bar,
        // topbar_choose_comptype.
        types.findViewById(R.id.topbar_choose_comptype).findViewById(R.id.ibtn3_topbar).performClick();
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        waitForText(add.get(), "计算项目：矩形柱 C35 混凝土");
    }

    @Test
    public void componentsWithoutQuantityAreRefused() {
        CompLocationActivity graph = relate(ConsumptionTest.openAdd(), "1F", "墙", "砌体墙", "QTQ-200");
        // A tap at (50, 25) selects the QTQ-200 wall, and confirm must refuse it because its model
        // quantity is 0.
        tap(graph.findViewById(R.id.gf_surfaceView), 50, 25);
        graph.findViewById(R.id.ibtn3_topbar).performClick();
        // Polls up to 300 pauses for the refusal toast, because it does not show as soon as
        // confirm is tapped.
        for (int i = 0; i < 300 && !"所选构件模型工程量为0，请重新选择".equals(ShadowToast.getTextOfLatestToast()); i++) pause();
        assertEquals("所选构件模型工程量为0，请重新选择", ShadowToast.getTextOfLatestToast());
    }
}
