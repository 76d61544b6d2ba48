/*
 * Drives the document upload form through Robolectric against the server: openForm logs in and
 * reaches the form from the docs tab, and pickPhoto and pickFolder fill it the way a user would.
 * Each test then checks either the server's stored docs and tags, or the toast or text the form
 * shows. Screens the app starts are caught with waitForStart. They are then either rebuilt and fed
 * back as an activity result, or delivered to the existing form through newIntent on its
 * controller, so one form activity is used throughout. Waits are polls of pause() with a cap, and
 * the tests run in name order.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.events.DocTagEntity;
import com.selroria.bimview4phone.ui.activity.ChooseCompGroupActivity;
import com.selroria.bimview4phone.ui.activity.SelectFolderActivity;
import com.selroria.bimview4phone.ui.activity.SelectLabelActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.bimview4phone.ui.activity.ChoosePicQualityActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.bimview4phone.ui.view.RefreshAndSlideListView;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.mylubancommon.MediaShelf;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.Taps;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BimRoutes;

/** The docs tab's upload form: a photo into a folder; a tag and a component group picked for it; a missing file or folder refused. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocUploadTest extends StandInTest {

    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TopBarButtonsTest.hostIsX86();
    }

    /** The docs tab's "+" opens the form. */
    ActivityController<UpLoadDocActivity> openForm() {
        // logIn returns the home screen, and Taps.tile opens the docs tile. Waiting for "施工图纸"
        // means the docs list has shown before the "+" button (ib_right2) is tapped.
        home = logIn(server);
        MainActivity main = Taps.tile(home, "资料", MainActivity.class);
        waitForText(main, "施工图纸");
        main.findViewById(R.id.ib_right2).performClick();
        // The form is built from the intent the docs tab started, so it gets the same extras the
        // app passed. Its button reads "开始上传(0/100)" before any file is picked, and pickPhoto
        // expects "1/100" afterwards.
        ActivityController<UpLoadDocActivity> form = Robolectric.buildActivity(UpLoadDocActivity.class,
                waitForStart(UpLoadDocActivity.class)).setup();
        waitForText(form.get(), "开始上传(0/100)");
        return form;
    }

    /** A photo of the album joins the form's files. */
    void pickPhoto(UpLoadDocActivity form) throws Exception {
        // The album gets exactly one JPEG from jpeg(), so the picker's first grid cell is that
        // photo.
        MediaShelf.install().put(false, "Camera", "site.jpg", "image/jpeg", jpeg(), 1000);
        LBAttachmentView files = form.findViewById(R.id.lbav_upload_doc);
        files.getHeaderView().performClick();
        // Item 1 of the attachment header's dialog is the choice that starts ChoosePhotoActivity,
        // which the next line waits for.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pickIntent = waitForStart(ChoosePhotoActivity.class);
        // The picker is built from a fresh intent with the form as context, carrying the extras of
        // the intent the form actually started.
        ChoosePhotoActivity pick = Robolectric.buildActivity(ChoosePhotoActivity.class,
                new Intent(form, ChoosePhotoActivity.class).putExtras(pickIntent)).setup().get();
        GridView grid = pick.findViewById(R.id.id_gridView);
        // The grid has no cells right after setup, so this polls up to 300 pauses for its first
        // cell before selecting it.
        for (int i = 0; i < 300 && grid.getChildCount() < 1; i++) pause();
        grid.getChildAt(0).findViewById(R.id.id_item_select).performClick();
        // The done button's text starts with "完成(1/" once one photo is ticked; the figure after
        // the slash is not checked.
        Taps.waitForTextContaining(pick, "完成(1/").performClick();
        // The picker's result is delivered against pickIntent, the intent the form itself started,
        // so the form handles it as the answer to its own request. The count rising to 1/100 shows
        // the photo joined the form's files.
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitForText(form, "开始上传(1/100)");
    }

    /** The folder picker: the folder tapped, then "upload to". */
    void pickFolder(ActivityController<UpLoadDocActivity> form, String folder) {
        // tv_conn_folder opens SelectFolderActivity; tapping a row selects it, and the confirm
        // text becomes "上传至：" plus the folder's name.
        form.get().findViewById(R.id.tv_conn_folder).performClick();
        SelectFolderActivity select = open(SelectFolderActivity.class);
        Taps.row(select, folder);
        waitForText(select, "上传至：" + folder).performClick();
        // Confirming starts UpLoadDocActivity again. That intent goes to the existing form through
        // newIntent rather than a second form, and the folder's name showing proves the form took
        // it.
        form.newIntent(waitForStart(UpLoadDocActivity.class));
        waitForText(form.get(), folder);
    }

    /** The form's 选择标签 and picture quality rows are seen; the quality row opens 上传模式, whose 原文件模式 row sets the form's quality. */
    @Test
    public void thePictureQualityRowOpensItsChoiceAndTheTagRowIsSeen() {
        ActivityController<UpLoadDocActivity> form = openForm();
        Rows.seenIn(form.get().findViewById(R.id.rlly_select_tag), waitForText(form.get(), "选择标签"));
        View qualityRow = form.get().findViewById(R.id.rlly_conn_pic_quality);
        // Before any choice, the quality row shows "流畅模式(推荐)".
        Rows.seenIn(qualityRow, waitForText(form.get(), "流畅模式(推荐)"));
        qualityRow.performClick();
        com.selroria.testsupport.AppDriver.keepInstalled();
        ChoosePicQualityActivity choose = open(ChoosePicQualityActivity.class);
        Rows.seenIn(choose.findViewById(R.id.compress_rl), waitForText(choose, "流畅模式(推荐)"));
        Rows.seenIn(choose.findViewById(R.id.compress_rl), choose.findViewById(R.id.compress_pic));
        View original = choose.findViewById(R.id.no_compress_rl);
        Rows.seenIn(original, waitForText(choose, "原文件模式"));
        // Tapping 原文件模式 starts the form again with the choice, which is handed over through
        // newIntent as the folder picker's is.
        original.performClick();
        form.newIntent(waitForStart(UpLoadDocActivity.class));
        waitForText(form.get(), "原文件模式");
    }

    /**
     * Makes a 40×30 bitmap filled red and compresses it as a JPEG at quality 90. Its pixels are
     * never checked; it only gives the album a real JPEG to list and upload.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Scans the server's stored "docs" array for the first entry whose docName equals name and
     * returns null when none matches, so a caller can poll it until an upload lands.
     */
    private JsonObject doc(String name) {
        for (JsonElement d : BimRoutes.data(server).getAsJsonArray("docs"))
            if (name.equals(d.getAsJsonObject().get("docName").getAsString())) return d.getAsJsonObject();
        return null;
    }

    @Test
    public void aPhotoUploadedIntoAFolderIsKeptThere() throws Exception {
        ActivityController<UpLoadDocActivity> form = openForm();
        pickPhoto(form.get());
        pickFolder(form, "技术交底");
        // upLoad_bt first asks for confirmation in an AlertDialog; only its positive button starts
        // the upload.
        form.get().findViewById(R.id.upLoad_bt).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 600 pauses until the server holds site.jpg; assertNotNull then fails plainly
        // if it never arrives.
        for (int i = 0; i < 600 && doc("site.jpg") == null; i++) pause();
        assertNotNull(doc("site.jpg"));
        // "p-2" is the pathId this test expects the server to store for the 技术交底 folder picked
        // above.
        assertEquals("p-2", doc("site.jpg").get("pathId").getAsString());
    }

    @Test
    public void aTagFoundByItsNameIsGivenToTheUpload() {
        ActivityController<UpLoadDocActivity> form = openForm();
        AppDriver.keepInstalled();
        // The form starts the tag picker for a result, so the picker is built from its started
        // intent and its result is passed back by hand below.
        form.get().findViewById(R.id.rlly_select_tag).performClick();
        Intent pick = waitForStart(SelectLabelActivity.class);
        SelectLabelActivity tags = Robolectric.buildActivity(SelectLabelActivity.class, pick).setup().get();
        waitForText(tags, "结构");
        ((EditText) tags.findViewById(R.id.edt_search_et)).setText("机");
        Taps.row(tags, "机电");
        // A width above zero means the clear button has been laid out visibly once the search
        // field holds text.
        assertTrue("the search's clear button shows", tags.findViewById(R.id.iv_search_clear).getWidth() > 0);
        tags.findViewById(R.id.btn_confirm).performClick();
        // The picker's own result code and intent are delivered to the form against the intent the
        // form started; 机电 then shows on the form.
        shadowOf(form.get()).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        waitForText(form.get(), "机电");
    }

    @Test
    public void tagsAreCreatedRenamedAndDeletedInThePicker() {
        // Trace: the picker starts with 结构, 机电 and 安全. Adding 幕墙 makes four tags, renaming keeps
        // 机电's place as 机电安装, and deleting 安全 leaves three. So the list ends with the header plus
        // three rows, and the server's docTags read 结构, 机电安装, 幕墙 in that order.
        SelectLabelActivity tags = openTagPicker();
        // ibtn3_topbar opens the dialog for a new tag.
        tags.findViewById(R.id.ibtn3_topbar).performClick();
        answerTagDialog("幕墙");
        tagRow(tags, "幕墙");
        // tagRow scrolls the row into view first; shown then checks that the edit control is
        // visible with its word before it is tapped.
        shown(tagRow(tags, "机电").findViewById(R.id.edit), "编辑").performClick();
        answerTagDialog("机电安装");
        waitForText(tags, "机电安装");
        shown(tagRow(tags, "安全").findViewById(R.id.delete), "删除").performClick();
        // The delete dialog has no text field, so null skips the typing and only confirms.
        answerTagDialog(null);
        AppDriver.waitForToast("删除标签成功");
        ListView list = ((RefreshAndSlideListView) tags.findViewById(R.id.proj_label_list)).getRefreshableView();
        // The list refreshes after the deletion, so this polls up to 600 pauses for it to reach
        // four rows.
        for (int i = 0; i < 600 && list.getCount() != 4; i++) pause();
        assertEquals(4, list.getCount()); // the header and three tags
        List<String> names = new ArrayList<>();
        for (JsonElement t : BimRoutes.data(server).getAsJsonArray("docTags")) names.add(t.getAsJsonObject().get("tagName").getAsString());
        assertEquals(List.of("结构", "机电安装", "幕墙"), names);
    }

    @Test
    public void aTagDialogClosedAtOnceLeavesThePickerOpen() {
        SelectLabelActivity tags = openTagPicker();
        tags.findViewById(R.id.ibtn3_topbar).performClick();
        AlertDialog dialog = tagDialog();
        // The negative button dismisses the new-tag dialog. After a second of idling, the dialog
        // must be gone, the picker must still be running, and its tags must still show.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(java.time.Duration.ofSeconds(1));
        assertTrue(!dialog.isShowing() && !tags.isFinishing());
        waitForText(tags, "结构");
    }

    /** The control, once it is checked to show its word with a size, as a user sees it. */
    private static View shown(View control, String word) {
        // The text is checked first, then that the control is on screen with a nonzero width and
        // height. A control that is present but collapsed or hidden fails with the word as its
        // message.
        assertEquals(word, ((android.widget.TextView) control).getText().toString());
        assertTrue(word, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        return control;
    }

    private static View tagRow(Activity tags, String name) {
        ListView list = ((RefreshAndSlideListView) tags.findViewById(R.id.proj_label_list)).getRefreshableView();
        // The list may still be empty, so this polls up to 600 pauses until the adapter holds the
        // tag.
        for (int i = 0; i < 600 && findTag(list, name) < 0; i++) pause();
        list.setSelection(findTag(list, name)); // the picker shows two rows on the test's screen: scrolled to, as a user does
        View row = waitForText(tags, name);
        while (row.findViewById(R.id.edit) == null) row = (View) row.getParent();
        return row;
    }

    private static int findTag(ListView list, String name) {
        // Only TagInfo items count, so the header and any other entry are skipped; the result is
        // -1 when the name is absent.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) instanceof DocTagEntity.TagInfo && name.equals(((DocTagEntity.TagInfo) list.getItemAtPosition(i)).tagName)) return i;
        return -1;
    }

    /** The upload form's tag picker, opened from the form and showing its tags. */
    private SelectLabelActivity openTagPicker() {
        ActivityController<UpLoadDocActivity> form = openForm();
        AppDriver.keepInstalled();
        form.get().findViewById(R.id.rlly_select_tag).performClick();
        SelectLabelActivity tags = open(SelectLabelActivity.class);
        waitForText(tags, "结构");
        return tags;
    }

    /** The tag dialog, once it shows. */
    private static AlertDialog tagDialog() {
        AlertDialog dialog = null;
        // Polls up to 300 pauses until the latest dialog is showing. At the cap it returns
        // whatever was last seen, which may be null or hidden.
        for (int i = 0; i < 300 && (dialog == null || !dialog.isShowing()); i++) {
            pause();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        return dialog;
    }

    /** Types name into the picker's tag dialog (a delete's has no field) and confirms it. */
    private static void answerTagDialog(String name) {
        AlertDialog dialog = tagDialog();
        AppDriver.idle(java.time.Duration.ofSeconds(1)); // as a user, the keyboard the dialog brings up comes before typing
        // The dialog's custom view holds a container whose first child holds the EditText as its
        // first child; this path follows that layout.
        if (name != null) ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aComponentGroupOfAProjectIsRelatedToTheUpload() {
        ActivityController<UpLoadDocActivity> form = openForm();
        AppDriver.keepInstalled();
        // tv_conn_modle_upload shows a list dialog of relation kinds, and the single pause lets it
        // appear before it is read.
        form.get().findViewById(R.id.tv_conn_modle_upload).performClick();
        pause();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the item whose text equals "与构件组相关". The project and component group pickers
        // follow, and the form, reached through newIntent, shows the group with a "(构件组)" prefix.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            if ("与构件组相关".equals(dialog.getListView().getAdapter().getItem(i))) shadowOf(dialog).clickOnItem(i);
        Taps.row(open(SelectProjectActivity.class), "滨江综合体-主楼土建.SG");
        Taps.row(open(ChooseCompGroupActivity.class), "主楼一层柱");
        form.newIntent(waitForStart(UpLoadDocActivity.class));
        waitForText(form.get(), "(构件组)主楼一层柱");
    }

    @Test
    public void anUploadWithoutAFolderIsRefused() throws Exception {
        ActivityController<UpLoadDocActivity> form = openForm();
        pickPhoto(form.get());
        form.get().findViewById(R.id.upLoad_bt).performClick();
        // With a photo but no folder, the form refuses with this toast. In the next test neither
        // is set and the file message shows, so the file is checked before the folder.
        assertEquals("请选择上传目录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithoutAFileRefusesToUpload() {
        ActivityController<UpLoadDocActivity> form = openForm();
        form.get().findViewById(R.id.upLoad_bt).performClick();
        assertEquals("请选择需要上传的文件！", ShadowToast.getTextOfLatestToast());
    }

    /** The form's tabs show 选择文档 and 上传列表, each a tap that opens its page. */
    @Test
    public void theFormsTabsShowTheirWordsAndOpenTheirPages() {
        UpLoadDocActivity form = openForm().get();
        androidx.viewpager.widget.ViewPager pager = form.findViewById(R.id.upload_content);
        String[] words = {"上传列表", "选择文档"};
        // page runs 1 then 0, and words[1 - page] maps page 1 to "上传列表" and page 0 to "选择文档". Each
        // tab must have a size, and after its tap the pager's current item must equal that page.
        for (int page = 1; page >= 0; page--) {
            android.widget.TextView tab = waitForText(form, words[1 - page]);
            assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0);
            tab.performClick();
            pause();
            assertEquals(page, pager.getCurrentItem());
        }
    }
}
