/*
 * Opens the camera screen for a result and hands back what was captured, either a photo path or a
 * video path with its thumbnail path, then closes with RESULT_OK.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selroria.mylubancommon.camera.CameraActivity;

public class CustomCameraComActivity extends CameraActivity {

    /**
     * The caller receives the captured paths in its onActivityResult under this requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CustomCameraComActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment rather than to its host
     * activity.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), CustomCameraComActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSingleFileResult(String photoPath) {
        Intent intent = new Intent();
        intent.putExtra("photo_path", photoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both paths share one result intent, under "video_path" and "video_thumb_path".
     */
    @Override
    protected void onDualFileResult(String videoPath, String videoThumbPath) {
        Intent intent = new Intent();
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_thumb_path", videoThumbPath);
        setResult(RESULT_OK, intent);
        finish();
    }


}
