/*
 * Exercises the attachment row on the new-notice form under Robolectric. setUp logs in, opens the
 * notice module and its add page, and keeps the LBAttachmentView. chooseAdd opens the row's add
 * dialog and clicks an item by index: the tests use 0 for the camera, 1 for the album and 2 for a
 * document pick. shoot plays both the camera screen and the host camera: it writes the expected
 * file, then feeds the results back first to CustomCameraComActivity and then to the add page.
 * Album and document tests first seed the media store through MediaShelf, and every test ends by
 * checking the row's attachment list.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.mylubancommon.camera.Camera2BasicFragment;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.ui.activity.CustomCameraComActivity;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.notice.ui.activity.AddNoticeActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;


/**
 * The attachment row of a form (the new-notice page's): its add dialog takes a photo or a video through
 * CustomCameraComActivity (the device camera is the host's: the test writes the file it was asked for), or picks
 * photos in ChoosePhotoActivity from the device's media store; what comes back joins the row.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentPickTest extends StandInTest {

    /**
     * The new-notice page that owns the row; camera and pick results are delivered to it.
     */
    private AddNoticeActivity add;
    /**
     * The attachment row under test; getAttachment() is the list every assertion reads.
     */
    private LBAttachmentView row;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        // Opens the notice module by its id through the notice flow test's helper, with the id
        // used as given.
        com.selroria.notice.NoticeFlowTest.openModule("46c8f16f58a1b8ebb521392a0b9ac948");
        NoticeListActivity list = AppDriver.open(NoticeListActivity.class);
        // The list's second top-bar button opens the add page that setUp then waits for.
        list.findViewById(R.id.ibtn2_topbar).performClick();
        add = AppDriver.open(AddNoticeActivity.class);
        row = add.findViewById(R.id.lbav_item);
    }

    /** Taps the row's add cell and the dialog's item. */
    private void chooseAdd(int item) {
        // The row's header view acts as the add cell; clicking it shows an AlertDialog, taken as
        // the latest dialog, whose item at the given index is then clicked.
        row.getHeaderView().performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Encodes a 40x30 bitmap filled with one color as JPEG at quality 90, giving real nonempty
     * image bytes. It is also used for the png entry in the album test.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera screen, after the host camera wrote bytes where it was asked and answered resultCode. */
    private CustomCameraComActivity shoot(String button, byte[] bytes, int resultCode) throws Exception {
        // The camera screen is only requested by the app, so the test builds it itself from the
        // captured intent.
        Intent cameraIntent = AppDriver.waitForStart(CustomCameraComActivity.class);
        CustomCameraComActivity camera = Robolectric.buildActivity(CustomCameraComActivity.class, cameraIntent).setup().get();
        // Clicking the mode button by its label makes the screen start the system capture for a
        // result.
        AppDriver.waitForText(camera, button).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The capture is asked to write to a content uri, so the test writes the bytes to the
        // fragment's own file path instead.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Camera2BasicFragment shown = (Camera2BasicFragment) camera.getSupportFragmentManager().findFragmentById(R.id.container);
        // The photo label selects the saved image path; any other label selects the video path.
        String file = "拍照".equals(button) ? shown.getSavedImagePath() : shown.getVideoPath();
        // On cancel, no file is written, which is why bytes may be null.
        if (resultCode == Activity.RESULT_OK)
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        // Results flow in the order Android would deliver them: the capture result goes to the
        // camera screen, then whatever that screen set as its own result goes to the add page
        // under the original intent.
        shadowOf(camera).receiveResult(capture, resultCode, null);
        shadowOf(add).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return camera;
    }

    @Test
    public void aPhotoTakenWithTheCameraJoinsTheAttachments() throws Exception {
        chooseAdd(0);
        CustomCameraComActivity camera = shoot("拍照", jpeg(Color.GREEN), Activity.RESULT_OK);
        // A kept shot finishes the camera screen, and its result intent carries the photo_path.
        assertTrue(camera.isFinishing());
        String path = shadowOf(camera).getResultIntent().getStringExtra("photo_path");
        assertEquals(1, row.getAttachment().size());
        assertEquals(path, row.getAttachment().get(0).path);
        // Type 1 marks a photo; the video test expects type 4 and the document rows use type 5.
        assertEquals(1, row.getAttachment().get(0).type);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aRecordedVideoJoinsAsAVideoAndACancelledShotAddsNothing() throws Exception {
        chooseAdd(0);
        // A short nonempty payload is enough, since only the path and type of the video attachment
        // are checked.
        CustomCameraComActivity camera = shoot("录像", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Activity.RESULT_OK);
        assertEquals(shadowOf(camera).getResultIntent().getStringExtra("video_path"), row.getAttachment().get(0).path);
        assertEquals(4, row.getAttachment().get(0).type);

        chooseAdd(0);
        // A cancelled shot is passed RESULT_CANCELED with no bytes.
        CustomCameraComActivity cancelled = shoot("拍照", null, Activity.RESULT_CANCELED);
        // After a cancel, the camera screen stays open and the row keeps its single earlier
        // attachment.
        assertTrue(!cancelled.isFinishing());
        assertEquals(1, row.getAttachment().size());
    }

    @Test
    public void aTappedVideoOpensInThePreviewAndBackClosesIt() throws Exception {
        chooseAdd(0);
        CustomCameraComActivity camera = shoot("录像", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Activity.RESULT_OK);
        String path = shadowOf(camera).getResultIntent().getStringExtra("video_path");
        // The cell at adapter position 1 is the one the test treats as the new video's; up to 50
        // pauses are allowed for it to bind.
        for (int i = 0; i < 50 && row.findViewHolderForAdapterPosition(1) == null; i++) AppDriver.pause();
        row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llyt_item).performClick();
        PreviewVideoActivity preview = AppDriver.open(PreviewVideoActivity.class);
        TextView back = preview.findViewById(R.id.tv_back);
        // The preview's back text shows the video file's name, for example its last path segment.
        assertEquals(new File(path).getName(), back.getText().toString());
        back.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aDeletedRowLeavesTheNextFileShowingItsOwnName() {
        // Two type-5 items are added straight to the row, one name without an extension. Their
        // files need not exist, since only the labels are checked.
        for (String name : new String[]{"plan.pdf", "README"}) {
            AttachmentItem item = new AttachmentItem();
            item.path = new File(add.getCacheDir(), name).getPath();
            item.name = name;
            item.type = 5;
            row.addAttachment(item);
        }
        View item = AppDriver.waitForText(add, "plan.pdf");
        while (item.getId() != R.id.sil_item) item = (View) item.getParent();
        item.findViewById(R.id.tv_delete).performClick();
        // Once the first row is gone, the remaining row must still show its own name, not the
        // deleted one's.
        AppDriver.waitForGone(add, "plan.pdf");
        AppDriver.waitForText(add, "README");
    }

    /** Two documents of one name picked from the device both join, each with its own bytes. */
    @Test
    public void twoDocumentsOfOneNameJoinEachWithItsOwnBytes() throws Exception {
        MediaShelf shelf = MediaShelf.install();
        for (String text : new String[]{"east plan", "west plan"}) {
            // Both documents share the display name plan.pdf but differ in bytes; the second
            // argument is the text's first four characters, so it differs too.
            Uri doc = shelf.put(false, text.substring(0, 4), "plan.pdf", "application/pdf", text.getBytes(), 1000);
            chooseAdd(2);
            // The document pick is started for a result, and the test answers it with the uri of
            // the document just seeded.
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        }
        assertEquals(2, row.getAttachment().size());
        // The second attachment's file must hold the second document's bytes, so two picks of one
        // name do not overwrite each other.
        assertEquals("west plan", new String(java.nio.file.Files.readAllBytes(new File(row.getAttachment().get(1).path).toPath())));
    }

    @Test
    public void photosPickedFromTheAlbumJoinTheAttachments() throws Exception {
        MediaShelf shelf = MediaShelf.install();
        shelf.put(false, "Camera", "east.jpg", "image/jpeg", jpeg(Color.RED), 1000);
        shelf.put(false, "Camera", "west.jpg", "image/jpeg", jpeg(Color.BLUE), 2000);
        shelf.put(false, "Screenshots", "s1.png", "image/png", jpeg(Color.GRAY), 3000);
        // This entry has zero bytes; the grid is expected to list only three entries, so it must
        // be left out.
        shelf.put(false, "Camera", "empty.jpg", "image/jpeg", new byte[0], 4000);
        chooseAdd(1);
        Intent pickIntent = AppDriver.waitForStart(ChoosePhotoActivity.class);
        ChoosePhotoActivity pick = Robolectric.buildActivity(ChoosePhotoActivity.class, pickIntent).setup().get();
        GridView grid = pick.findViewById(R.id.id_gridView);
        // Children are created asynchronously; up to 100 pauses are allowed for three to appear.
        for (int i = 0; i < 100 && grid.getChildCount() < 3; i++) AppDriver.pause();
        assertEquals(3, grid.getAdapter().getCount());
        // Selects the grid's second and third children; which images those are depends on the
        // grid's order, so the final check accepts either slot.
        grid.getChildAt(1).findViewById(R.id.id_item_select).performClick();
        grid.getChildAt(2).findViewById(R.id.id_item_select).performClick();
        // The finish button's label carries the selected count, here 2 of some total, so only its
        // prefix is matched.
        com.selroria.testsupport.Taps.waitForTextContaining(pick, "完成(2/").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Picked photos join the row asynchronously; up to 50 pauses are allowed for both to
        // arrive.
        for (int i = 0; i < 50 && row.getAttachment().size() < 2; i++) AppDriver.pause();
        assertEquals(2, row.getAttachment().size());
        // The two attachments' order is not fixed by the test, so west.jpg may sit in either slot.
        assertTrue(row.getAttachment().get(0).path.endsWith("west.jpg") || row.getAttachment().get(1).path.endsWith("west.jpg"));
    }
}
