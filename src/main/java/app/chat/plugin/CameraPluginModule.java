/*
 * Opens a camera from a chat extension and sends a captured photo as an image message or a
 * recorded video as a file message. On Lollipop and above, onClick first asks for camera and audio
 * permission and then starts a custom camera screen that returns "photo_path" or "video_path"
 * extras. Below Lollipop it opens the system camera, writing to a generated cache file.
 * onActivityResult branches on the same SDK check, so it reads the result the way onClick launched
 * the camera, and it addresses messages with targetId and conversationType stored by onClick.
 */
package app.chat.plugin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selroria.libim.R;
import com.selroria.mylubancommon.ui.activity.CustomCameraComActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;
import java.util.UUID;

import app.im.ImMessageHelper;
import app.permission2.PermissionRequest;
import app.storage.StorageHelper;
import app.util.AppConfig;
import app.util.ProjectHelper;
import app.util2.FileUtils;

public class CameraPluginModule implements IPluginModule {

    private String targetId;
    private Conversation.ConversationType conversationType;

    /**
     * Set only on the pre-Lollipop path and read back in onActivityResult, where that capture is
     * compressed.
     */
    private String cameraFilePath;

    /**
     * As fields, photoPath and videoPath keep their values from one result to the next call.
     */
    private String photoPath = null;
    private String videoPath = null;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_camera_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension ops) {
        conversationType = ops.getConversationType();
        targetId = ops.getTargetId();
        // API 21 splits the flow; onActivityResult repeats this exact check to pick the matching
        // way of reading the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionRequest(fragment);
        } else {
            // A random UUID file name keeps each capture from overwriting an earlier one in the
            // image cache directory.
            cameraFilePath = StorageHelper.getImageCachePath()
                    + File.separator + UUID.randomUUID().toString() + ".jpeg";
            ProjectHelper.openCameraFromFragment(fragment, cameraFilePath, 512);
        }
    }

    private void permissionRequest(Fragment fragment) {

        // Both permissions are requested together, and the callback reports whether all of them
        // were granted.
        PermissionRequest.init(fragment.requireActivity())
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request((all, granted, deniedForever) -> onPermissionResult(fragment, all, granted, deniedForever));

    }

    private void onPermissionResult(Fragment fragment, boolean all, List granted, List deniedForever) {

        // The custom camera opens only when every permission is granted; otherwise a dialog
        // explains the need and its positive button opens the system settings screen.
        if (all) {
            CustomCameraComActivity.startForResult(fragment, 512);
        } else {
            final String msg = String.format("%sApp需要开启摄像头和录音权限，请到系统设置中进行设置", AppConfig.getAppName());
            new AlertDialog.Builder(fragment.requireActivity())
                    .setTitle("")
                    .setMessage(msg)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 打开系统设置
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            fragment.startActivity(intent);
                        }
                    })
                    .setNegativeButton("", null)
                    .show()
                    .setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // If compression yields a path whose file is missing, handling stops here; a null path
            // falls through and is rejected by the checks below.
            photoPath = ProjectHelper.compressImage(cameraFilePath);
            if (photoPath != null) {
                File imageFile = new File(photoPath);
                if (!imageFile.exists()) {
                    return;
                }
            }
        } else {
            if (data == null) {
                return;
            }

            photoPath = data.getStringExtra("photo_path");
            videoPath = data.getStringExtra("video_path");
        }

        // A source counts only when its path is non-empty and the file exists.
        boolean imageResult = TextUtils.isEmpty(photoPath) || !FileUtils.isFileExist(photoPath) ? false : true;
        boolean videoResult = TextUtils.isEmpty(videoPath) || !FileUtils.isFileExist(videoPath) ? false : true;
        // Exactly one of photo or video must be valid. For example, an existing photo and no
        // "video_path" extra give true and false, so the image is sent; both missing or both
        // present send nothing.
        if (imageResult == videoResult) {
            return;
        }

        if (imageResult) {
            Uri thumbUri = Uri.fromFile(new File(photoPath));
            // The same file serves as both thumbnail and full image.
            Uri uri = Uri.fromFile(new File(photoPath));

            ImageMessage image = ImageMessage.obtain(thumbUri, uri);
            Message message = Message.obtain(targetId, conversationType, image);
            ImMessageHelper.sendImageMessageWithUpload(message, photoPath);
        } else {
            FileMessage videoMessage = FileMessage.obtain(Uri.fromFile(new File(videoPath)));
            // A null from FileMessage.obtain ends handling without sending.
            if (videoMessage == null) {
                return;
            }

            String extension = FileUtils.getFileExtension(videoPath);
            // The MIME type is looked up from the file extension and set on the message before it
            // is built and uploaded.
            videoMessage.setType(FileUtils.getMimeType(extension));
            Message message = Message.obtain(targetId, conversationType, videoMessage);
            ImMessageHelper.sendMediaMessageWithUpload(message, videoPath);
        }
    }
}
