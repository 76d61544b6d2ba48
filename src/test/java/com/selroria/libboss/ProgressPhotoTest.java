/*
 * Drives the progress and problem screens end to end under Robolectric, starting from the home
 * screen that each test logs into. Most tests build on upload(), which opens a project's progress
 * page with a fixed init argument. It then picks a node, attaches a JPEG it writes itself, and
 * taps finish. When the upload screen closes, it relaunches the page so the tabs reload. Screens
 * started for result are built from the intent they were started with, and their results are
 * handed back by hand with receiveResult. Waiting is done with bounded pause loops, and each loop
 * is followed by an assertion on the state it waited for.
 */
package com.selroria.libboss;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.find;
import static com.selroria.testsupport.Taps.row;
import static com.selroria.testsupport.Taps.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.ui.activity.EditProgressPhotoActivity;
import com.selroria.libboss.ui.activity.PreviewPhotoDetailActivity;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.libboss.ui.activity.ProgressDetailActivity;
import com.selroria.libboss.ui.activity.SelectNodeActivity;
import com.selroria.libboss.ui.activity.UploadProgressPhotoActivity;
import com.selroria.mylubancommon.ui.view.ContainLimitTextEditText;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBWebPhotoView;
import com.selroria.libboss.ui.activity.ProblemListActivity;
import com.selroria.libboss.ui.activity.ProblemTrendsActivity;
import com.selroria.libboss.ui.activity.ProgressGeneralActivity;
import com.selroria.libboss.ui.activity.RectificationGeneralActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The progress dashboard and a problem's operation history as a user opens them against the server stand-in:
 * the progress map's project counts and its keyword search, and the trends list reached from a problem's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressPhotoTest extends StandInTest {

    /**
     * Replaced before every test by setUp, so no screen state carries from one test to the next;
     * every tile() call starts from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void progressMapCountsProjectsAndSearchFindsByName() {
        ProgressGeneralActivity map = tile(home, "进度总览", ProgressGeneralActivity.class);
        // The map's counts arrive after it opens, so the test waits for one of them before it
        // looks at the other or touches the search field.
        waitForText(map, "4");
        find(map, "1");
        EditText search = map.findViewById(R.id.et_search);
        search.setText("滨江");
        // The search is fired from the editor action, as the keyboard's search key would fire it,
        // so the text has to be set before the action runs.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        find(map, "共找到1条结果");
    }

    @Test
    public void photoIsUploadedThroughTheUploadChain() throws Exception {
        // upload() asserts the success toast itself, so this test needs no assertion of its own.
        upload("北侧外架拆除");
    }

    @Test
    public void uploadedPhotoShowsInMyUploadsAndTheTimeline() throws Exception {
        ProgressDetailActivity detail = upload("北侧外架拆除");
        tab(detail, 2);
        // The timeline groups photos under a date header, formatted with the Chinese locale so
        // that EEEE yields the Chinese weekday name; an upload made just now falls under today's
        // header.
        find(detail, new java.text.SimpleDateFormat("MM月dd日 EEEE", java.util.Locale.CHINESE).format(new java.util.Date()));
        tab(detail, 3);
        // Only a substring is matched, because the time that follows the label changes on every
        // run.
        com.selroria.testsupport.Taps.waitForTextContaining(detail, "更新时间：");
    }

    @Test
    public void aPhotoOfTheTimelineOpensWithItsCounterAndDetails() throws Exception {
        ProgressDetailActivity detail = upload("北侧外架拆除");
        tab(detail, 2);
        View day = find(detail, new java.text.SimpleDateFormat("MM月dd日 EEEE", java.util.Locale.CHINESE).format(new java.util.Date()));
        while (!(day.getParent() instanceof RecyclerView)) day = (View) day.getParent();
        RecyclerView timeline = (RecyclerView) day.getParent();
        timeline.getChildAt(timeline.indexOfChild(day) + 1).performClick();
        PreviewPhotoDetailActivity preview = open(PreviewPhotoDetailActivity.class);
        // A counter of "1/1" shows that the preview holds just the one uploaded photo.
        waitForText(preview, "1/1");
        waitForText(preview, "北侧外架拆除");
        // Below the photo: the down arrow folds the details' sheet, the up arrow opens it and shades the photo.
        View fold = preview.findViewById(R.id.view), up = preview.findViewById(R.id.llyt_arrow_up), cover = preview.findViewById(R.id.cover);
        LaidOut.apart(fold, up);
        assertTrue(fold.getBackground() != null && ((ImageView) ((ViewGroup) up).getChildAt(0)).getDrawable() != null);
        // The cover must sit exactly over the image, so that raising its alpha shades the photo
        // and nothing else.
        assertEquals(LaidOut.at(preview.findViewById(R.id.image)), LaidOut.at(cover));
        assertEquals(0f, cover.getAlpha(), 0f);
        // Tapping the up arrow hides it and brings the cover to full alpha; the fold arrow then
        // undoes both.
        LaidOut.tap(preview, up);
        assertEquals(View.GONE, up.getVisibility());
        assertEquals(1f, cover.getAlpha(), 0f);
        LaidOut.tap(preview, fold);
        assertTrue(up.isShown());
        assertEquals(0f, cover.getAlpha(), 0f);
    }

    @Test
    public void myUploadIsEditedThenDeleted() throws Exception {
        ProgressDetailActivity detail = upload("北侧外架拆除");
        tab(detail, 3);
        find(detail, "编辑").performClick();
        EditProgressPhotoActivity edit = open(EditProgressPhotoActivity.class);
        ContainLimitTextEditText desc = edit.findViewById(R.id.edt_desc);
        // Waiting for the saved description shows that the screen has loaded the photo before the
        // new text replaces it.
        waitForText(edit, "北侧外架拆除");
        desc.setText("南侧外架搭设");
        find(edit, "完成").performClick();
        // Polls for up to 100 pauses, until the edit screen closes after the save.
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) pause();
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // Reopening the edit from the same page and seeing the new text shows that the change was
        // stored, not just typed.
        find(detail, "编辑").performClick();
        waitForText(open(EditProgressPhotoActivity.class), "南侧外架搭设");

        find(detail, "删除").performClick();
        // The pause lets the confirm dialog show before its positive button is tapped; after the
        // deletion the page's empty text appears.
        pause();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        find(detail, "暂无进度照片");
    }

    @Test
    public void leavingAnEditWithAnotherNodeTypeAsksFirst() throws Exception {
        ProgressDetailActivity detail = upload("北侧外架拆除");
        tab(detail, 3);
        find(detail, "编辑").performClick();
        EditProgressPhotoActivity edit = open(EditProgressPhotoActivity.class);
        waitForText(edit, "北侧外架拆除");
        edit.findViewById(R.id.tv_type).performClick();
        // Robolectric does not start the picker by itself, so the picker is built from the intent
        // the edit screen asked for, and its result is fed back with receiveResult.
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectNodeActivity nodes = Robolectric.buildActivity(SelectNodeActivity.class, pick).setup().get();
        find(nodes, "基础").performClick();
        Shadows.shadowOf(edit).receiveResult(pick, Shadows.shadowOf(nodes).getResultCode(), Shadows.shadowOf(nodes).getResultIntent());
        waitForText(edit, "基础");
        // The back key is sent straight to onKeyDown, so the screen's own check for unsaved
        // changes runs.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pause();
        assertFalse(edit.isFinishing());
        assertEquals("本次内容未保存，放弃并退出？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void tab(ProgressDetailActivity detail, int index) {
        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tabLayout_progress)).getTabAt(index).select();
        pause();
    }

    @Test
    public void uploadWithoutAPhotoIsRefused() {
        // Opens the upload screen without upload(), so that no attachment is added while the other
        // fields are filled.
        UploadProgressPhotoActivity upload = openUpload(detail());
        pickNode(upload);
        ((EditText) upload.findViewById(R.id.edt_location)).setText("3号楼");
        find(upload, "完成").performClick();
        pause();
        assertEquals("必填内容与附件不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the screen open, so the user can still attach a photo.
        assertFalse(upload.isFinishing());
    }

    /** The progress page of the map's first project (滨江, BIM project 5101), as picked from its dept dialog. */
    private ProgressDetailActivity detail() {
        ProgressGeneralActivity map = tile(home, "进度总览", ProgressGeneralActivity.class);
        // The map must have loaded before the page is launched from it.
        waitForText(map, "4");
        // The deadline is 200 days from now, 200 × 86,400,000 ms; the other arguments are passed
        // as they stand.
        ProgressDetailActivity.launch(map, new ProgressEntity.ProgressDetailInitArg("1101", "滨江综合体项目",
                System.currentTimeMillis() + 200 * 86_400_000L, 1, 5101, "滨江综合体-主楼土建"));
        return open(ProgressDetailActivity.class);
    }

    private static UploadProgressPhotoActivity openUpload(ProgressDetailActivity detail) {
        // The top bar's third button is the entry to the upload screen.
        detail.findViewById(R.id.ibtn3_topbar).performClick();
        return open(UploadProgressPhotoActivity.class);
    }

    private static void pickNode(UploadProgressPhotoActivity upload) {
        upload.findViewById(R.id.tv_type).performClick();
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        SelectNodeActivity nodes = Robolectric.buildActivity(SelectNodeActivity.class, pick).setup().get();
        find(nodes, "主体结构").performClick();
        // The result is handed back the same way as in the edit test, and the node title then
        // shows on the upload form.
        Shadows.shadowOf(upload).receiveResult(pick, Shadows.shadowOf(nodes).getResultCode(), Shadows.shadowOf(nodes).getResultIntent());
        waitForText(upload, "主体结构");
    }

    /** Uploads one picture with desc from the progress page through the upload chain; the reopened page. */
    private ProgressDetailActivity upload(String desc) throws Exception {
        ProgressDetailActivity detail = detail();
        UploadProgressPhotoActivity upload = openUpload(detail);
        pickNode(upload);
        ((EditText) upload.findViewById(R.id.edt_location)).setText("3号楼");
        ((ContainLimitTextEditText) upload.findViewById(R.id.edt_desc)).setText(desc);
        // A real 64×48 grey JPEG at quality 90 goes into the cache dir, so the attachment points
        // to an existing file with a real length.
        File file = new File(upload.getCacheDir(), "site.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        AttachmentItem item = new AttachmentItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.size = file.length();
        // The attachment's path, name and size are taken from the file just written; type is set
        // to 1 as it stands.
        item.type = 1;
        ((LBWebPhotoView) upload.findViewById(R.id.lbpv_upload_progress_photo)).addAttachment(item);
        find(upload, "完成").performClick();
        // Allows up to 300 pauses, more than the edit's 100, because the picture is sent before
        // the screen closes.
        for (int i = 0; i < 300 && !upload.isFinishing(); i++) pause();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The old page is finished and a new one launched with the same argument, so its tabs
        // fetch lists that include the upload.
        detail.finish();
        ProgressGeneralActivity map = tile(home, "进度总览", ProgressGeneralActivity.class);
        waitForText(map, "4");
        ProgressDetailActivity.launch(map, new ProgressEntity.ProgressDetailInitArg("1101", "滨江综合体项目",
                System.currentTimeMillis() + 200 * 86_400_000L, 1, 5101, "滨江综合体-主楼土建"));
        return open(ProgressDetailActivity.class);
    }

    @Test
    public void problemTrendsShowTheOperations() {
        RectificationGeneralActivity overview = tile(home, "整改总览", RectificationGeneralActivity.class);
        row(overview, "质量问题");
        ProblemListActivity list = open(ProblemListActivity.class);
        row(list, "三层楼板裂缝");
        ProblemDetailActivity detail = open(ProblemDetailActivity.class);
        android.view.View label = find(detail, "问题动态");
        while (label.findViewById(R.id.rlly_opera) == null) label = (android.view.View) label.getParent();
        label.findViewById(R.id.rlly_opera).performClick();
        pause();
        ProblemTrendsActivity trends = open(ProblemTrendsActivity.class);
        // The trends list shows the operator's account and the creation entry.
        find(trends, "wang.gong");
        find(trends, "创建问题本次协作");
    }
}
