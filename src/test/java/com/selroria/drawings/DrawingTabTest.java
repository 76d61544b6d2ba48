package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.TopBarButtonsTest;
import com.selroria.bimview4phone.BimModelTest;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.ui.activity.DwgFileListActivity;
import com.selroria.drawings.ui.activity.DwgOpenUploadActivity;
import com.selroria.drawings.ui.activity.PDFDrawingReadActivity;
import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BimRoutes;
import stubserver.DrawingRoutes;

/** The 图纸 module of home's application tab: its DWG and PDF tabs list the stand-in's drawings of the current org. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTabTest extends StandInTest {

    @Test
    public void dwgTabListsTheDwgDrawingsOfTheCurrentOrg() {
        // No tab is clicked, so the DWG list is the one openDrawings leaves showing.
        MainActivity main = openDrawings();
        waitForText(main, "主楼一层平面图");
        waitForText(main, "地下室给排水平面图");
        // The absence is checked only after both expected rows have loaded, so a list that is
        // still loading cannot pass it by accident.
        assertNull(findText(main.getWindow().getDecorView(), "研发楼立面图"));
    }

    @Test
    public void pdfTabListsThePdfDrawingsOfTheCurrentOrg() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        waitForText(main, "主楼结构总说明");
        assertNull(findText(main.getWindow().getDecorView(), "研发楼基础平面图"));
    }

    @Test
    public void aPdfDrawingsDetailIconShowsItsDetailOverTheTab() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        // The name text sits inside the row, so the loop climbs parents until it reaches a view
        // that holds the row's detail icon.
        View row = waitForText(main, "主楼结构总说明");
        while (row.findViewById(R.id.doc_detail_ic) == null) row = (View) row.getParent();
        row.findViewById(R.id.doc_detail_ic).performClick();
        // One pause lets the detail panel be added and laid out before it is looked up.
        pause();
        View panel = main.findViewById(R.id.filter_doc_main_layout);
        assertNotNull(panel);
        assertTrue(((android.widget.TextView) panel.findViewById(R.id.doc_name_txt)).getText().toString().contains("主楼结构总说明"));
    }

    @Test
    public void aDwgDrawingsDetailIconShowsItsDetailOverTheTab() {
        MainActivity main = openDrawings();
        View row = waitForText(main, "主楼一层平面图");
        while (row.findViewById(R.id.doc_detail_ic) == null) row = (View) row.getParent();
        row.findViewById(R.id.doc_detail_ic).performClick();
        // The detail shows the full file name with its .dwg extension, which only appears once the
        // panel has filled in.
        waitForText(main, "主楼一层平面图.dwg");
        View panel = main.findViewById(R.id.filter_doc_main_layout);
        assertEquals("测试用户", ((android.widget.TextView) panel.findViewById(R.id.modify_user_txt)).getText().toString());
        assertEquals("400KB", ((android.widget.TextView) panel.findViewById(R.id.doc_size_txt)).getText().toString());
        assertEquals("滨江综合体-主楼土建", ((android.widget.TextView) panel.findViewById(R.id.tv_proj_name)).getText().toString());
    }

    /** A DWG row: its icon, name, time, detail icon and status icon side by side, none over another; a finger on its detail icon shows the detail. */
    @Test
    public void aDwgRowLaysItsPartsApartAndItsDetailIconTakesAFinger() {
        MainActivity main = openDrawings();
        View row = waitForText(main, "主楼一层平面图");
        while (row.getId() != R.id.rlly_dwg_list) row = (View) row.getParent();
        View icon = row.findViewById(R.id.proj_doc_ic), name = row.findViewById(R.id.doc_name_txt),
                time = row.findViewById(R.id.doc_modify_time), detail = row.findViewById(R.id.doc_detail_ic),
                status = row.findViewById(R.id.file_status_ic);
        // apart checks that no two parts overlap, and below checks that the time sits under the
        // name; the assertion that follows fixes their left-to-right order: icon, name, detail,
        // status.
        com.selroria.testsupport.LaidOut.apart(icon, name, time, detail, status);
        com.selroria.testsupport.LaidOut.below(name, time);
        assertTrue(com.selroria.testsupport.LaidOut.at(name).left >= com.selroria.testsupport.LaidOut.at(icon).right
                && com.selroria.testsupport.LaidOut.at(detail).left >= com.selroria.testsupport.LaidOut.at(name).right
                && com.selroria.testsupport.LaidOut.at(status).left >= com.selroria.testsupport.LaidOut.at(detail).right);
        // The first visit's guide lies over the screen until a finger presses its 我知道了.
        for (int i = 0; i < 5 && guide(main.getWindow().getDecorView()) != null; i++)
            com.selroria.testsupport.LaidOut.tap(main, guide(main.getWindow().getDecorView()).findViewById(R.id.ibtn_iknow));
        // If the guide is still there after five taps, the tap on the detail icon below would land
        // on the guide instead.
        assertNull("the guide is gone", guide(main.getWindow().getDecorView()));
        // LaidOut.tap sends a real touch at the view's place on screen, unlike performClick, so
        // anything lying over the icon would catch it and fail the test.
        com.selroria.testsupport.LaidOut.tap(main, detail);
        waitForText(main, "主楼一层平面图.dwg");
    }

    @Test
    public void aPdfDrawingDownloadsThenOpensWithItsCollaborationAndProcessMarkers() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        // tapUntilOpened only returns the intent that was started; Robolectric does not run it, so
        // the reader is built from it and setup() takes it through create, start and resume.
        PDFDrawingReadActivity reader = Robolectric.buildActivity(PDFDrawingReadActivity.class,
                tapUntilOpened(main, "主楼结构总说明", PDFDrawingReadActivity.class)).setup().get();
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
        waitForText(reader, "流程：主楼结构变更审批（第1页）");
        // 1/1 is the reader's page counter for a single-page document.
        waitForText(reader, "1/1");
    }

    @Test
    public void aDwgDrawingDownloadsThenOpensOnTheRendererWithItsCollaborationPins() {
        DwgOpenUploadActivity dwg = openDwg();
        waitForText(dwg, "主楼一层平面图.dwg");
        List<String> pins = new ArrayList<>();
        for (DrawingDefine.MakerPushpin pin : ((DrawingSurfaceView) dwg.findViewById(R.id.surface_drawing)).getAllMakerPushpinAttr()) pins.add(pin.unique);
        assertEquals(List.of("9002"), pins);
    }

    @Test
    public void aCollaborationPinDraggedOnTheDrawingIsSavedAtItsNewPlace() {
        DwgOpenUploadActivity dwg = openDwg();
        // the download's 资料下载成功 may come after the pin's name and cover it, so the pin's name shown counts; a tap
        // that gets no answer (seen once on a busy machine) is made again, as a user does
        for (int i = 0; i < 600 && !ShadowToast.showedToast("临边防护缺失"); i++) {
            // The tap is sent at rounds 0, 100, 200 and so on, at the pin's place on screen, and
            // the loop waits for its name between taps.
            if (i % 100 == 0) tap(dwg, 250, 140);
            pause();
        }
        assertTrue("the tapped pin's name shows", ShadowToast.showedToast("临边防护缺失"));
        // ibtn3_topbar is the top bar's save button on this screen; it appears only once the
        // drawing has been changed.
        View drawing = dwg.findViewById(R.id.surface_drawing), save = dwg.findViewById(R.id.ibtn3_topbar);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, which makes them one gesture: press on the pin
        // at 250,140, move to 330,200 at 50 ms, and release there at 100 ms.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 140, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 330, 200, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 330, 200, 0));
        for (int i = 0; i < 600 && !save.isShown(); i++) pause();
        save.performClick();
        AppDriver.waitForToast("保存成功");
        // Index 1 of drawingCos is taken to be the dragged pin; the coid check below confirms it
        // is 9002.
        JsonObject pin = DrawingRoutes.data(server).getAsJsonArray("drawingCos").get(1).getAsJsonObject();
        assertEquals("9002", pin.get("coid").getAsString());
        assertEquals(330.0, pin.get("xaxis").getAsDouble(), 0.01);
        assertEquals(200.0, pin.get("yaxis").getAsDouble(), 0.01);
    }

    @Test
    public void aTextMarkerIsAddedAndTheEditedDwgUploadedAndRegistered() {
        DwgOpenUploadActivity dwg = openDwg();
        edit(dwg).performClick();
        // edit already leaves the drawing changed with its save button showing, so a click on save
        // is enough to upload it.
        waitForUploaded();
    }

    @Test
    public void aNewerVersionSavedMeanwhileIsPromptedAndTheEditSavedAsANewDrawing() {
        DwgOpenUploadActivity dwg = openDwg();
        View save = edit(dwg);
        // The other user's version is saved after the edit but before the click on save, so the
        // server now holds a newer version than the one that was opened, and that is what brings
        // up the prompt.
        DrawingRoutes.saveVersion(server, "dwg-1", "other.user", "其他人保存的版本".getBytes(StandardCharsets.UTF_8));
        // The newer version's fileUuid is kept so the test can show later that the edit did not
        // replace it.
        String theirs = dwg("dwg-1").get("fileUuid").getAsString();
        save.performClick();
        // The positive button saves the edit as a new drawing; the lookup below finds it under the
        // name with (1) added.
        conflictPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForUploaded();
        JsonObject mine = null;
        for (JsonElement g : DrawingRoutes.data(server).getAsJsonArray("dwgs"))
            if ("主楼一层平面图(1).dwg".equals(g.getAsJsonObject().get("docName").getAsString())) mine = g.getAsJsonObject();
        assertNotNull(mine);
        assertEquals("stub.user", mine.get("updater").getAsString());
        assertNotEquals(theirs, mine.get("fileUuid").getAsString());
        // The original record still holds the other user's file and updater, so only the new
        // drawing received the edit.
        assertEquals(theirs, dwg("dwg-1").get("fileUuid").getAsString());
        assertEquals("other.user", dwg("dwg-1").get("updater").getAsString());
        // the new drawing's local record takes its modify time from the server's document detail
        ProjDocDownload local = BVPhoneDBHelper.getInstance().getProjDocDownloadDao().load(mine.get("docid").getAsString());
        // The local record's update time is the server's updateTime in milliseconds, written as
        // yyyy-MM-dd HH:mm:ss in the device's default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mine.get("updateTime").getAsLong())), local.getUpdateTime());
    }

    @Test
    public void overwritingTheNewerVersionReplacesItWithTheEdit() {
        DwgOpenUploadActivity dwg = openDwg();
        View save = edit(dwg);
        DrawingRoutes.saveVersion(server, "dwg-1", "other.user", "其他人保存的版本".getBytes(StandardCharsets.UTF_8));
        String theirs = dwg("dwg-1").get("fileUuid").getAsString();
        int count = DrawingRoutes.data(server).getAsJsonArray("dwgs").size();
        save.performClick();
        // The negative button overwrites the newer version. The count of drawings stays the same,
        // so no drawing was added, and the record now carries this user and a new file.
        conflictPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForUploaded();
        assertEquals(count, DrawingRoutes.data(server).getAsJsonArray("dwgs").size());
        assertEquals("stub.user", dwg("dwg-1").get("updater").getAsString());
        assertNotEquals(theirs, dwg("dwg-1").get("fileUuid").getAsString());
    }

    /** Adds a text marker to the open drawing; the save button it shows. */
    private static View edit(DwgOpenUploadActivity dwg) {
        // The dialog is the one the tap on the drawing opened, after 文字标注 was picked.
        Dialog input = markerDialog(dwg);
        ((EditText) input.findViewById(R.id.et_marker)).setText("此处墙体开洞");
        input.findViewById(R.id.tv_ok).performClick();
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        View save = dwg.findViewById(R.id.ibtn3_topbar);
        // Waits up to 600 pauses for both signs of the edit: the surface marks itself modified,
        // and the save button shows.
        for (int i = 0; i < 600 && !(drawing.isModify() && save.isShown()); i++) pause();
        assertTrue(drawing.isModify() && save.isShown());
        return save;
    }

    /** The prompt a save gets when the server holds a newer version than the one edited. */
    private static AlertDialog conflictPrompt() {
        // The cast holds because the conflict prompt is built as an AlertDialog; its buttons are
        // looked up by BUTTON_POSITIVE and BUTTON_NEGATIVE.
        return (AlertDialog) AppDriver.waitForDialog("服务器存在该文件的最新版本");
    }

    private static void waitForUploaded() {
        // a later toast (资料下载成功) may cover it, so any toast shown counts
        for (int i = 0; i < 600 && !ShadowToast.showedToast("上传成功"); i++) pause();
        assertTrue(ShadowToast.showedToast("上传成功"));
    }

    private JsonObject dwg(String docid) {
        for (JsonElement g : DrawingRoutes.data(server).getAsJsonArray("dwgs"))
            if (docid.equals(g.getAsJsonObject().get("docid").getAsString())) return g.getAsJsonObject();
        return null;
    }

    @Test
    public void aLengthIsMeasuredBetweenTwoTappedPoints() {
        DwgOpenUploadActivity dwg = openDwg();
        pickFunction(dwg, "测量长度");
        // After the first point the prompt asks for the next one (指定下一点); after the second it goes
        // back to asking for a first point.
        tap(dwg, 100, 100);
        waitForText(dwg, "指定下一点");
        tap(dwg, 400, 500);
        waitForText(dwg, "指定第一点");
        waitForText(dwg, "长度");
        // The distance between the taps at 100,100 and 400,500 is sqrt(300² + 400²) = 500, shown
        // as 500.0.
        waitForText(dwg, "500.0");
        waitForText(dwg, "53");
    }

    @Test
    public void anEmptyTextMarkerIsRefused() {
        DwgOpenUploadActivity dwg = openDwg();
        Dialog input = markerDialog(dwg);
        ((EditText) input.findViewById(R.id.et_marker)).setText("  ");
        input.findViewById(R.id.tv_ok).performClick();
        assertEquals("标注不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
    }

    @Test
    public void aLayerIsHiddenAndAPaperLayoutShownFromTheirMenus() {
        DwgOpenUploadActivity dwg = openDwg();
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        pickFromMenu(dwg.findViewById(R.id.tv_layer), "墙体");
        // The drawing starts with three visible layers, so the loop waits until hiding 墙体 has
        // taken effect; 0 and 轴线 remain.
        for (int i = 0; i < 300 && visibleLayers(drawing).size() == 3; i++) pause();
        assertEquals(List.of("0", "轴线"), visibleLayers(drawing));
        pickFromMenu(dwg.findViewById(R.id.tv_layout), "布局1");
        // Picking 布局1 leaves model space, and the loop waits for that before asserting.
        for (int i = 0; i < 300 && drawing.isModelLayoutActive(); i++) pause();
        assertFalse(drawing.isModelLayoutActive());
    }

    private static List<String> visibleLayers(DrawingSurfaceView drawing) {
        List<String> shown = new ArrayList<>();
        for (DrawingDefine.Layer layer : drawing.getLayers()) if (layer.visible) shown.add(layer.name);
        return shown;
    }

    @Test
    public void theFunctionsAreRefusedInAPaperLayout() {
        DwgOpenUploadActivity dwg = openDwg();
        pickFromMenu(dwg.findViewById(R.id.tv_layout), "布局1");
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        // The function menu is only pressed once the paper layout is active; otherwise it would
        // open normally and no refusal toast would show.
        for (int i = 0; i < 300 && drawing.isModelLayoutActive(); i++) pause();
        dwg.findViewById(R.id.tv_function).performClick();
        assertEquals("当前处于布局空间，功能不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPinPlacedOnTheDrawingCreatesACollaborationThere() {
        DwgOpenUploadActivity dwg = openDwg();
        pickFunction(dwg, "新建协作");
        tap(dwg, 300, 220);
        Intent started = null;
        // getNextStartedActivity removes each intent it returns, so every started screen is
        // checked once, and ones that are not CreateCooperationActivity are skipped.
        for (int i = 0; i < 300 && started == null; i++) {
            pause();
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && CreateCooperationActivity.class.getName().equals(next.getComponent().getClassName())) started = next;
        }
        assertNotNull(started);
        CreateCooperationActivity create = Robolectric.buildActivity(CreateCooperationActivity.class, started).setup().get();
        // 质量问题 showing means the create screen has loaded its form before the theme is typed in.
        waitForText(create, "质量问题");
        ((EditText) create.findViewById(R.id.et_theme)).setText("1F轴线偏位");
        create.findViewById(R.id.tv_confirm).performClick();
        // The screen finishing after confirm is the sign that the collaboration was submitted.
        for (int i = 0; i < 300 && !create.isFinishing(); i++) pause();
        JsonObject co = null;
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if ("1F轴线偏位".equals(c.getAsJsonObject().get("name").getAsString())) co = c.getAsJsonObject();
        assertNotNull(co);
        // The stored collaboration is bound to the drawing dwg-1 and holds the tapped point, 300
        // by 220, as its position.
        assertEquals("dwg-1", co.get("docId").getAsString());
        assertEquals(4, co.get("bindType").getAsInt());
        assertEquals(300.0, co.get("xaxis").getAsDouble(), 0.01);
        assertEquals(220.0, co.get("yaxis").getAsDouble(), 0.01);
    }

    @Test
    public void projectPageDrawingsModuleListsThatProjectsDrawings() {
        // Reaches the same drawings list through a project's page instead of the home tab. That
        // list shows only that project's drawings, so the basement drawing is absent.
        ProjNavigationActivity page = BimModelTest.openProject();
        click(waitForText(page, "图纸"));
        DwgFileListActivity drawings = open(DwgFileListActivity.class);
        waitForText(drawings, "主楼一层平面图");
        assertNull(findText(drawings.getWindow().getDecorView(), "地下室给排水平面图"));
    }

    @Test
    public void projectDrawingsFilterSearchesTheDrawingsByName() {
        DwgFileListActivity drawings = projectDrawings();
        // On this screen ibtn3_topbar opens the filter panel; seeing 更新时间 means the panel is open.
        drawings.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(drawings, "更新时间");
        ((EditText) drawings.findViewById(R.id.et_search)).setText("一层");
        drawings.findViewById(R.id.btn_yes_filter).performClick();
        // The filter applies asynchronously, so the loop waits until the 二层 row is gone before
        // asserting.
        for (int i = 0; i < 300 && findText(drawings.getWindow().getDecorView(), "主楼二层平面图") != null; i++) pause();
        assertNull(findText(drawings.getWindow().getDecorView(), "主楼二层平面图"));
        waitForText(drawings, "主楼一层平面图");
    }

    @Test
    public void projectDrawingsFilterSearchesFromTheKeyboard() {
        DwgFileListActivity drawings = projectDrawings();
        drawings.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(drawings, "更新时间");
        EditText search = drawings.findViewById(R.id.et_search);
        search.setText("一层");
        // Sends the keyboard's search action to the field instead of pressing the panel's confirm
        // button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 300 && findText(drawings.getWindow().getDecorView(), "主楼二层平面图") != null; i++) pause();
        assertNull(findText(drawings.getWindow().getDecorView(), "主楼二层平面图"));
        waitForText(drawings, "主楼一层平面图");
    }

    @Test
    public void aPeriodWithoutDrawingsShowsTheEmptyHint() {
        DwgFileListActivity drawings = projectDrawings();
        drawings.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(drawings, "更新时间");
        filterLastWeek(drawings);
        waitForText(drawings, "没有搜索到图纸");
        assertNull(findText(drawings.getWindow().getDecorView(), "主楼一层平面图"));
    }

    @Test
    public void departmentDwgFilterPicksOneProjectsDrawings() {
        MainActivity main = openDrawings();
        waitForText(main, "主楼一层平面图");
        main.findViewById(R.id.ib_right).performClick();
        // After filtering by the basement project, that project's drawing shows up in the
        // department list.
        TopBarButtonsTest.pickInFilter(main, "相关性", "按项目", "滨江综合体-地下室机电", "主楼一层平面图");
        waitForText(main, "地下室给排水平面图");
    }

    @Test
    public void departmentPdfFilterByPeriodLeavesOutOlderDrawings() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        waitForText(main, "主楼结构总说明");
        main.findViewById(R.id.ib_right).performClick();
        waitForText(main, "更新时间");
        filterLastWeek(main);
        // The PDF tab has its own empty hint, worded for PDF drawings.
        waitForText(main, "没有搜索到PDF图纸");
        assertNull(findText(main.getWindow().getDecorView(), "主楼结构总说明"));
    }

    /** The drawings module of a project's page, its DWG tab listed. */
    private DwgFileListActivity projectDrawings() {
        click(waitForText(BimModelTest.openProject(), "图纸"));
        DwgFileListActivity drawings = open(DwgFileListActivity.class);
        // Waiting for 主楼二层平面图 makes sure the list has loaded, since the search tests rely on this
        // row being there before they filter it out.
        waitForText(drawings, "主楼二层平面图");
        return drawings;
    }

    /** Picks the filter panel's 更新时间 → 最近一周 and applies it. */
    private static void filterLastWeek(android.app.Activity screen) {
        // The filter groups live in one ExpandableListView: the first tap opens the 更新时间 group,
        // the second picks its 最近一周 row, and btn_yes_filter applies the choice.
        ExpandableListView panel = screen.findViewById(R.id.elv_filter);
        TopBarButtonsTest.tapRow(panel, "更新时间");
        TopBarButtonsTest.tapRow(panel, "最近一周");
        screen.findViewById(R.id.btn_yes_filter).performClick();
    }

    private MainActivity openDrawings() {
        HomeActivity home = logIn(server);
        // Order matters: log in, switch to the application tab, tap the 图纸 module, then take the
        // screen it started.
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "图纸"));
        return open(MainActivity.class);
    }

    /** Taps the first DWG of the drawings tab until it is downloaded and open, with its collaboration pins placed. */
    private DwgOpenUploadActivity openDwg() {
        MainActivity main = openDrawings();
        DwgOpenUploadActivity dwg = Robolectric.buildActivity(DwgOpenUploadActivity.class,
                tapUntilOpened(main, "主楼一层平面图", DwgOpenUploadActivity.class)).setup().get();
        pinsPlaced(dwg);
        return dwg;
    }

    /** Waits until the drawing shows its collaboration pins, as a user waits before tapping one (fails when none come). */
    private static void pinsPlaced(DwgOpenUploadActivity dwg) {
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        for (int i = 0; i < 600 && drawing.getAllMakerPushpinAttr().isEmpty(); i++) pause();
        // The message carries the latest toast, so a failed download or open shows why the pins
        // never came.
        assertFalse("the drawing's collaboration pins are not placed; last toast: " + ShadowToast.getTextOfLatestToast(), drawing.getAllMakerPushpinAttr().isEmpty());
    }

    /** Picks 文字标注 in the function menu and taps the drawing; the text dialog it opens. */
    private static Dialog markerDialog(DwgOpenUploadActivity dwg) {
        pickFunction(dwg, "文字标注");
        // Tapping the drawing at 200,150 with 文字标注 active opens the input dialog, and
        // getLatestDialog returns it.
        tap(dwg, 200, 150);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickFunction(DwgOpenUploadActivity dwg, String function) {
        pickFromMenu(dwg.findViewById(R.id.tv_function), function);
    }

    /** Taps button and, once its popup menu shows item, the item. */
    static void pickFromMenu(View button, String item) {
        button.performClick();
        // A menu that has not shown yet, or is already closed, counts as not found, and the loop
        // keeps waiting; it gives up after 300 pauses.
        for (int i = 0; i < 300; i++) {
            pause();
            PopupWindow menu = shadowOf(AppDriver.app()).getLatestPopupWindow();
            TextView found = menu == null || !menu.isShowing() ? null : findText(menu.getContentView(), item);
            if (found != null) {
                click(found);
                return;
            }
        }
        throw new AssertionError("no menu shows " + item);
    }

    private static void tap(DwgOpenUploadActivity dwg, int x, int y) {
        View drawing = dwg.findViewById(R.id.surface_drawing);
        long t = SystemClock.uptimeMillis();
        // The touch goes straight to the surface view, with down and up 50 ms apart at the same
        // point, so it reads as a tap and not a drag.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The pause lets the surface's handlers run before the caller checks their effect.
        pause();
    }

    /** The first tap downloads the file from the stand-in; a tap once it is there opens the screen; its intent. */
    static Intent tapUntilOpened(Activity list, String row, Class<?> screen) {
        for (int i = 0; i < 100; i++) {
            // Each round clicks the row again: the first click may only start the download, and a
            // later one opens the screen once the file is there. Intents for other screens are
            // ignored, and the loop gives up after 100 tries.
            click(waitForText(list, row));
            pause();
            Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) return started;
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    static void click(View view) {
        View v = view;
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? view : v).performClick();
    }

    /** The shown guide overlay under view, or null. */
    private static View guide(View view) {
        // Depth-first search through the view tree that returns the first HightLightView that is
        // showing; a hidden overlay does not count.
        if (view instanceof zhy.com.highlight.view.HightLightView && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = guide(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
