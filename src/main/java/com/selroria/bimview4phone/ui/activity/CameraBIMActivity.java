/*
 * Takes the photo or video from the shared camera screen and wraps it as an AttachmentItem: type 1
 * with itself as thumbnail for a photo, type 4 with its own thumbnail for a video. It fills in the
 * file name and size, passes the item to the BIM service's registerAttachListener, then finishes.
 * An empty path or a missing file returns early without finishing, so the camera screen stays
 * open.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.util2.FileUtils;

import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.mylubancommon.camera.CameraActivity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.File;

public class CameraBIMActivity  extends CameraActivity {
    public static void openCamera(Activity activity) {
        activity.startActivity(new Intent(activity,CameraBIMActivity.class));
    }
    @Override
    protected void onSingleFileResult(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        File file = new File(photoPath);
        if (!file.exists()) {
            return;
        }
        AttachmentItem attachmentInfo = new AttachmentItem();
        attachmentInfo.path = photoPath;
        attachmentInfo.thumbPath = photoPath;
        attachmentInfo.type = 1;
        attachmentInfo.name = FileUtils.getFileName(photoPath);
        attachmentInfo.size = FileUtils.getFileSize(photoPath);
        IBimServiceImpl.getBimService().registerAttachListener(attachmentInfo);
        finish();
    }

    @Override
    protected void onDualFileResult(String videoPath, String videoThumbPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        AttachmentItem attachmentInfo = new AttachmentItem();
        attachmentInfo.path = videoPath;
        attachmentInfo.thumbPath = videoThumbPath;
        attachmentInfo.type = 4;
        attachmentInfo.name = FileUtils.getFileName(videoPath);
        attachmentInfo.size = FileUtils.getFileSize(videoPath);
        IBimServiceImpl.getBimService().registerAttachListener(attachmentInfo);
        finish();
    }
}
