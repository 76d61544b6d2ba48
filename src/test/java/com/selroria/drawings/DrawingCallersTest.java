/*
 * Exercises the drawing readers when they are entered from collaboration, approval and
 * offline-file screens. Most tests do not let the started reader launch by itself. Instead,
 * `startedScreen` polls the app's queue of started activities for an Intent of the wanted class,
 * and the test builds that activity from the Intent with Robolectric, so its extras can be checked
 * and its later lifecycle driven. There are two entry paths. `viewOnDrawing` replays the
 * collaboration web page's view call into its WebViewClient. `placeOnPage` opens the PDF reader
 * from the drawing tab, picks a function and taps the middle of the page.
 */
package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.CoWorkTest;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.OfflineFileActivity;
import com.selroria.drawings.ui.activity.DwgOpenUploadActivity;
import com.selroria.drawings.ui.activity.PDFDrawingReadActivity;
import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.iworks.entp.R;
import com.selroria.libco.ui.activity.AddProcessActivity;
import com.selroria.libco.ui.activity.ChooseProcessElementActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libco.ui.activity.ProcessListActivity;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mine.ui.activity.OfflineManageActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BimRoutes;


/**
 * The drawing screens opened from other parts' screens: a collaboration placed on a PDF drawing's page or a DWG, an
 * approval's PDF drawing, and an approval or a collaboration started on a PDF page that comes back to the drawing once
 * submitted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingCallersTest extends StandInTest {

    /**
     * The collaboration 1F砌体墙开裂 lies on PDF page 1. Its `OpenParam` must carry mode 1 and target
     * id 9001. The reader built from that Intent must show the drawing title, the marker row and
     * the page counter 1/1.
     */
    @Test
    public void aCollaborationOnAPdfPageOpensThatDrawingAtItsMarker() {
        viewOnDrawing("1F砌体墙开裂");
        Intent started = startedScreen(PDFDrawingReadActivity.class);
        PDFDrawingReadActivity.OpenParam param = (PDFDrawingReadActivity.OpenParam) started.getSerializableExtra(PDFDrawingReadActivity.KEY_OPEN_PARAM);
        assertEquals(1, param.mode);
        assertEquals("9001", param.targetId);
        // Building the reader from the captured Intent means it sees exactly the extras that the
        // collaboration screen sent.
        PDFDrawingReadActivity reader = Robolectric.buildActivity(PDFDrawingReadActivity.class, started).setup().get();
        waitForText(reader, "主楼结构总说明");
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
        waitForText(reader, "1/1");
    }

    /**
     * For a DWG the target travels as plain extras: from_co_backcheck is true, key_dwg_coid is
     * 9002, and x is 250 (within 0.01). Once the file loads, the first pushpin on the surface must
     * carry unique 9002.
     */
    @Test
    public void aCollaborationOnADwgOpensThatDrawingAtItsPin() {
        viewOnDrawing("临边防护缺失");
        Intent started = startedScreen(DwgOpenUploadActivity.class);
        assertTrue(started.getBooleanExtra("from_co_backcheck", false));
        assertEquals("9002", started.getStringExtra("key_dwg_coid"));
        assertEquals(250.0, started.getDoubleExtra("key_dwg_point_x", 0), 0.01);
        DwgOpenUploadActivity dwg = Robolectric.buildActivity(DwgOpenUploadActivity.class, started).setup().get();
        waitForText(dwg, "主楼一层平面图.dwg");
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        // Pins exist only after the drawing has loaded, so up to 300 pauses are allowed before
        // reading index 0.
        for (int i = 0; i < 300 && drawing.getAllMakerPushpinAttr().isEmpty(); i++) pause();
        assertEquals("9002", drawing.getAllMakerPushpinAttr().get(0).unique);
    }

    @Test
    public void aDwgViewedFromACollaborationIsNotCountedAsRecentlyOpened() {
        viewOnDrawing("临边防护缺失");
        Intent started = startedScreen(DwgOpenUploadActivity.class);
        DwgOpenUploadActivity dwg = Robolectric.buildActivity(DwgOpenUploadActivity.class, started).setup().get();
        waitForText(dwg, "主楼一层平面图.dwg");
        // The docId comes from the `DwgFile` extra, so the database lookup targets the file that
        // was just shown. Its last open time must stay null.
        String docId = ((DwgFile) started.getSerializableExtra("key_dwgfile")).docId;
        assertNull(BVPhoneDBHelper.getInstance().getProjDocDownloadDao().load(docId).getLastOpenTime());
    }

    @Test
    public void anApprovalsPdfDrawingOpensAtItsPage() {
        HomeActivity home = logIn(server);
        ProcessListActivity list = Taps.tile(home, "审批", ProcessListActivity.class);
        ((ViewPager) list.findViewById(R.id.vp_process)).setCurrentItem(3);
        pause();
        Taps.row(list, "图纸问题-孙技术");
        ProcessDetailActivity detail = open(ProcessDetailActivity.class);
        View value = Taps.find(detail, "PDF图纸");
        while (!value.isClickable()) value = (View) value.getParent();
        value.performClick();
        Intent started = startedScreen(PDFDrawingReadActivity.class);
        // Opened from an approval, the mode is 2, while a collaboration uses mode 1.
        assertEquals(2, ((PDFDrawingReadActivity.OpenParam) started.getSerializableExtra(PDFDrawingReadActivity.KEY_OPEN_PARAM)).mode);
        PDFDrawingReadActivity reader = Robolectric.buildActivity(PDFDrawingReadActivity.class, started).setup().get();
        waitForText(reader, "主楼结构总说明");
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
    }

    @Test
    public void aDownloadedPdfDrawingOpensFromTheOfflineFiles() {
        HomeActivity home = logIn(server);
        MainActivity main = Taps.tile(home, "图纸", MainActivity.class);
        // Opening the PDF once from the drawing tab comes before the Mine tab's 离线管理 → 离线文件 route,
        // where the drawing is then picked from the listed files.
        DrawingTabTest.click(waitForText(main, "PDF图纸"));
        DrawingTabTest.tapUntilOpened(main, "主楼结构总说明", PDFDrawingReadActivity.class);
        home.findViewById(R.id.tab_mine).performClick();
        Taps.row(home, "离线管理");
        OfflineManageActivity offline = open(OfflineManageActivity.class);
        Taps.row(offline, "离线文件");
        OfflineFileActivity files = open(OfflineFileActivity.class);
        files.findViewById(R.id.tv_upload).performClick();
        // The row is found by the text containing the title, then tapped by that view's whole
        // text.
        Taps.row(files, Taps.waitForTextContaining(files, "主楼结构总说明").getText().toString());
        PDFDrawingReadActivity reader = Robolectric.buildActivity(PDFDrawingReadActivity.class, startedScreen(PDFDrawingReadActivity.class)).setup().get();
        waitForText(reader, "主楼结构总说明.pdf");
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
    }

    @Test
    public void anApprovalPlacedOnAPdfPageIsSubmittedAndShownAsItsMarker() {
        ActivityController<PDFDrawingReadActivity> controller = placeOnPage("新建审批");
        PDFDrawingReadActivity reader = controller.get();
        ChooseProcessElementActivity choose = open(ChooseProcessElementActivity.class);
        Taps.row(choose, "图纸问题");
        AddProcessActivity add = open(AddProcessActivity.class);
        EditText issue = null;
        // `hinted` returns null until the form's 问题描述 field exists, so the lookup is retried for
        // up to 300 pauses.
        for (int i = 0; i < 300 && (issue = hinted(add.getWindow().getDecorView(), "问题描述")) == null; i++) pause();
        issue.setText("3轴梁配筋与说明不符");
        add.findViewById(R.id.tv_commit_process).performClick();

        // Submitting starts the reader again with processOnNewIntent set to 1.
        // `controller.newIntent` hands that Intent to the existing reader instance, which must
        // then list the new approval's marker.
        Intent back = waitForStart(PDFDrawingReadActivity.class);
        assertEquals(1, back.getIntExtra("processOnNewIntent", 0));
        controller.newIntent(back);
        waitForMarker(reader, "流程：图纸问题-测试用户（第1页）");
    }

    /**
     * This path returns through an activity result instead. The create screen must finish with
     * result code 101, and the server's collaborations must hold the new one with docId 1,
     * bindType 5 and page 1. The result Intent is then fed back to the reader, which must show the
     * new marker.
     */
    @Test
    public void aCollaborationPlacedOnAPdfPageIsCreatedAndShownAsItsMarker() {
        PDFDrawingReadActivity reader = placeOnPage("新建协作").get();
        Intent started = waitForStart(CreateCooperationActivity.class);
        CreateCooperationActivity create = Robolectric.buildActivity(CreateCooperationActivity.class, started).setup().get();
        waitForText(create, "质量问题");
        ((EditText) create.findViewById(R.id.et_theme)).setText("2F楼梯间图纸标高不符");
        ((EditText) create.findViewById(R.id.et_desc)).setText("楼梯平台标高与说明不一致");
        create.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 300 && !create.isFinishing(); i++) pause();
        assertEquals(101, shadowOf(create).getResultCode());
        JsonObject co = null;
        // Matches on name; if several collaborations share the name, the last one found is
        // checked.
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if ("2F楼梯间图纸标高不符".equals(c.getAsJsonObject().get("name").getAsString())) co = c.getAsJsonObject();
        assertNotNull(co);
        assertEquals("1", co.get("docId").getAsString());
        assertEquals(5, co.get("bindType").getAsInt());
        assertEquals(1, co.get("pageNum").getAsInt());
        shadowOf(reader).receiveResult(started, 101, shadowOf(create).getResultIntent());
        waitForMarker(reader, "协作：2F楼梯间图纸标高不符（第1页）");
    }

    /** Opens the PDF drawing from the drawing tab, picks function and taps the middle of the shown page. */
    private ActivityController<PDFDrawingReadActivity> placeOnPage(String function) {
        HomeActivity home = logIn(server);
        MainActivity main = Taps.tile(home, "图纸", MainActivity.class);
        DrawingTabTest.click(waitForText(main, "PDF图纸"));
        ActivityController<PDFDrawingReadActivity> controller = Robolectric.buildActivity(PDFDrawingReadActivity.class,
                DrawingTabTest.tapUntilOpened(main, "主楼结构总说明", PDFDrawingReadActivity.class)).setup();
        PDFDrawingReadActivity reader = controller.get();
        // Waiting for the existing marker ensures the document has loaded before the function menu
        // is used.
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
        DrawingTabTest.pickFromMenu(reader.findViewById(R.id.tv_function), function);
        // The first child of fl_pdf_reader is the reader view, and that view's first child is the
        // shown page. The page may be absent or unmeasured at first, so it is re-read for up to
        // 300 pauses.
        View readerView = ((ViewGroup) reader.findViewById(R.id.fl_pdf_reader)).getChildAt(0);
        View page = ((ViewGroup) readerView).getChildAt(0);
        for (int i = 0; i < 300 && (page == null || page.getWidth() == 0); i++) {
            pause();
            page = ((ViewGroup) readerView).getChildAt(0);
        }
        // Targets the page centre in the reader's coordinates; for example, a page at left 0 with
        // width 480 gives x = 240.
        float x = page.getLeft() + page.getWidth() / 2f, y = page.getTop() + page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point forms a tap. Both events go to
        // the reader view, so its own touch handling receives them.
        readerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        readerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return controller;
    }

    /** The marker list only lays out the rows that fit, so its rows are read from its adapter. */
    private static void waitForMarker(PDFDrawingReadActivity reader, String marker) {
        // The adapter holds every row, even those not laid out. `shown` is ORed over all rows on
        // each of up to 400 rounds, so once found it stays true.
        ListAdapter markers = ((ListView) reader.findViewById(R.id.lv_pdf_markers)).getAdapter();
        boolean shown = false;
        for (int i = 0; i < 400 && !shown; i++) {
            pause();
            for (int row = 0; row < markers.getCount(); row++) shown |= marker.equals(markers.getItem(row));
        }
        assertTrue(shown);
    }

    /**
     * Depth-first search that returns the first `EditText` whose hint contains `hint`, or null if
     * there is none.
     */
    private static EditText hinted(View view, String hint) {
        if (view instanceof EditText && ((EditText) view).getHint() != null && ((EditText) view).getHint().toString().contains(hint)) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = hinted(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the collaboration from the co tab and sends its page's "view model or drawing" call. */
    private void viewOnDrawing(String name) {
        // Takes the detail web view's last loaded URL and appends a URL-encoded {"optType":1}
        // param. It passes that URL to the WebViewClient as if the page had navigated to it.
        WebView web = CoWorkTest.openDetail(name).findViewById(R.id.wv_collaboration_detail);
        String call = shadowOf(web).getLastLoadedUrl() + "&param=" + URLEncoder.encode("{\"optType\":1}", StandardCharsets.UTF_8);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call);
    }

    /** The next screen of that class the app starts, polled while its download or lookup runs. */
    private static Intent startedScreen(Class<?> screen) {
        // Each round pauses, then takes the next started Intent. Intents of other classes are
        // dropped, so a wanted screen started after an unrelated one is still found. After 400
        // rounds, asserting null fails with the class name.
        for (int i = 0; i < 400; i++) {
            pause();
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        assertNotNull(screen.getSimpleName() + " was not opened", null);
        return null;
    }
}
