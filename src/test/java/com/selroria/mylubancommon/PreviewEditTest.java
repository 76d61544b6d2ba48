/*
 * Drives the photo and video preview-edit screens under Robolectric, starting from a home screen
 * logged in by setUp. The photo test fills an LBPhotoView with two items and asks it to preview
 * the first. It builds the preview activity from the intent the view started, unticks the photo
 * and confirms. It then hands a result back to the view by hand and checks which item is left. The
 * video test enters the video preview and builds it twice from one intent, to check done and
 * cancel apart.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoEditActivity;
import com.selroria.mylubancommon.ui.activity.PreviewVideoEditActivity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Preview-and-edit of picked items: a photo of the attachment view is previewed, dropped from the selection and the
 * view gets the changed list back; the video preview's done and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewEditTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a logged-in home screen, which serves as the Context for the photo
        // view and the activity that enters the video preview.
        home = AppDriver.logIn(server);
    }

    private static String photo(String name) {
        // Only the path is set on an item: for example, a.png becomes the cache directory's path
        // joined with a.png. No file is written here.
        return new File(AppDriver.app().getCacheDir(), name).getPath();
    }

    @Test
    public void aPhotoDroppedInThePreviewLeavesTheAttachmentList() {
        LBPhotoView photos = new LBPhotoView(home, null);
        List<AttachmentItem> items = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            AttachmentItem item = new AttachmentItem();
            item.path = photo(name);
            item.thumbPath = item.path;
            item.name = name;
            item.type = 1;
            items.add(item);
        }
        photos.addAttachments(items);
        // Index 0 is a.png, so the preview opens on the first item; the assert below shows it
        // starts ticked.
        photos.previewEditPhoto(0);
        Intent intent = AppDriver.waitForStart(PreviewPhotoEditActivity.class);
        // Robolectric only records a started activity, so the preview is built from the captured
        // intent to get live views.
        PreviewPhotoEditActivity preview = Robolectric.buildActivity(PreviewPhotoEditActivity.class, intent).setup().get();
        CheckBox selected = preview.findViewById(R.id.cb_selected_photo);
        assertTrue(selected.isChecked());
        selected.setChecked(false);
        preview.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // Robolectric does not route the preview's result back to the view, so the test calls
        // onActivityResult itself with request code 20 and null data. The asserts then need a.png
        // gone and b.png as the one item left.
        photos.onActivityResult(20, Activity.RESULT_OK, null);
        assertEquals(1, photos.getAttachment().size());
        assertEquals("b.png", photos.getAttachment().get(0).name);
    }

    @Test
    public void theVideoPreviewAnswersDoneAndCancel() {
        PreviewVideoEditActivity.enter(home, "/sdcard/video.mp4");
        Intent intent = AppDriver.waitForStart(PreviewVideoEditActivity.class);
        PreviewVideoEditActivity done = Robolectric.buildActivity(PreviewVideoEditActivity.class, intent).setup().get();
        done.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

        // A fresh instance from the same intent, so the cancel result is not mixed with the result
        // code that done already set on the first one.
        PreviewVideoEditActivity cancel = Robolectric.buildActivity(PreviewVideoEditActivity.class, intent).setup().get();
        cancel.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }
}
