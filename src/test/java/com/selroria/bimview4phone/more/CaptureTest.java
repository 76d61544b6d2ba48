/*
 * Opens the BIM camera from the home bar's more menu, and the test itself plays the external
 * camera app. shoot taps "拍照", optionally writes a JPEG at the path Camera2BasicFragment reports,
 * and feeds a result code back to the activity. An OK result with a written file must finish the
 * camera and hand one photo attachment to UpLoadDocActivity. A cancel, or an OK with no file, must
 * keep the camera open and start no upload page. setUp runs hostIsX86 before each test.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import com.selroria.bimview4phone.ui.activity.CameraBIMActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.camera.Camera2BasicFragment;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.bimview4phone.TopBarButtonsTest;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** The home bar's "上传资料": the BIM camera, and its photo handed to the document upload page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CaptureTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        TopBarButtonsTest.hostIsX86();
    }

    /** Home's "+" menu, its upload entry: the camera screen it opens. */
    private CameraBIMActivity openCamera() {
        HomeActivity home = AppDriver.logIn(server);
        View more = null;
        // Searches the decor view's touchables for ibtn_more, and the last match wins. If nothing
        // matches, more stays null and the click throws.
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_more) more = v;
        more.performClick();
        // The menu is a PopupWindow outside the home view tree, so it is fetched from the
        // application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View entry = null;
        // Up to 100 pauses for the menu content to show the entry. Its text view is then climbed
        // to the RecyclerView row so the click reaches the row.
        for (int i = 0; i < 100 && entry == null; i++) {
            pause();
            entry = AppDriver.findText(menu.getContentView(), "上传资料");
        }
        while (!(entry.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) entry = (View) entry.getParent();
        entry.performClick();
        // waitForStart returns the intent that was started for the camera. Building and setting up
        // an activity from it runs its creation, which is what puts the fragment in place.
        return Robolectric.buildActivity(CameraBIMActivity.class, waitForStart(CameraBIMActivity.class)).setup().get();
    }

    /** Taps the camera's photo button; the host camera writes bytes (if any) where it was asked and answers resultCode. */
    private static void shoot(CameraBIMActivity camera, boolean written, int resultCode) throws Exception {
        AppDriver.waitForText(camera, "拍照").performClick();
        // The photo button started an activity for result, and its intent is kept so the answer is
        // delivered against that same request.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The fragment shown in R.id.container reports the path the capture was asked to write.
        Camera2BasicFragment shown = (Camera2BasicFragment) camera.getSupportFragmentManager().findFragmentById(R.id.container);
        if (written) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.YELLOW);
            // The file is written before the result arrives, the order in which a camera app saves
            // and then answers.
            try (FileOutputStream out = new FileOutputStream(shown.getSavedImagePath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Only the code is delivered with a null data intent, so the photo reaches the activity,
        // if at all, through the file at the saved path.
        shadowOf(camera).receiveResult(capture, resultCode, null);
    }

    @Test
    public void aPhotoTakenFromTheHomeBarOpensTheUploadPageWithIt() throws Exception {
        CameraBIMActivity camera = openCamera();
        shoot(camera, true, Activity.RESULT_OK);
        assertTrue(camera.isFinishing());
        UpLoadDocActivity upload = AppDriver.open(UpLoadDocActivity.class);
        LBAttachmentView attachments = upload.findViewById(R.id.lbav_upload_doc);
        // Polls up to 100 pauses for the attachment to load. There must then be exactly one, of
        // type 1, backed by a non-empty file, with its name shown on the page.
        for (int i = 0; i < 100 && attachments.getAttachment().isEmpty(); i++) pause();
        assertEquals(1, attachments.getAttachment().size());
        AttachmentItem photo = (AttachmentItem) attachments.getAttachment().get(0);
        assertEquals(1, photo.type);
        assertTrue(new File(photo.path).length() > 0);
        AppDriver.waitForText(upload, photo.name);
    }

    @Test
    public void aCancelledShotKeepsTheCameraOpenAndUploadsNothing() throws Exception {
        CameraBIMActivity camera = openCamera();
        shoot(camera, false, Activity.RESULT_CANCELED);
        // The first shot is a cancel. The second is an OK whose file was never written, and it
        // must also leave the camera open.
        assertFalse(camera.isFinishing());
        shoot(camera, false, Activity.RESULT_OK);
        assertFalse(camera.isFinishing());
        // Twenty pauses let any late start happen before the started intents are drained. None may
        // name UpLoadDocActivity, and an intent without a component is compared as null.
        for (int i = 0; i < 20; i++) pause();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(UpLoadDocActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
    }
}
