package com.selroria.mylubancommon.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import app.storage.StorageHelper;
import app.util.AppConfig;

/**
 * Capture screen hosted by CameraActivity: takes a photo (request code 1) or records a video
 * (request code 2) through the device camera; the host activity receives the result and reads the
 * file paths back from here.
 */
public class Camera2BasicFragment extends Fragment {

    private File photoFile;
    private String savedImagePath;
    private String videoPath;
    private String thumbnailPath;

    public static Camera2BasicFragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setGravity(Gravity.CENTER);
        Button photoBtn = new Button(inflater.getContext());
        photoBtn.setText("拍照");
        photoBtn.setOnClickListener(v -> takePicture());
        Button videoBtn = new Button(inflater.getContext());
        videoBtn.setText("录像");
        videoBtn.setOnClickListener(v -> recordVideo());
        layout.addView(photoBtn);
        layout.addView(videoBtn);
        return layout;
    }

    private void takePicture() {
        photoFile = new File(StorageHelper.getImageCachePath(), UUID.randomUUID() + ".jpg");
        savedImagePath = photoFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(photoFile));
        requireActivity().startActivityForResult(intent, 1);
    }

    private void recordVideo() {
        videoPath = new File(StorageHelper.getImageCachePath(), UUID.randomUUID() + ".mp4").getPath();
        thumbnailPath = null;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(new File(videoPath)));
        requireActivity().startActivityForResult(intent, 2);
    }

    /** The file as the app's FileProvider hands it to the camera app (a file:// uri may not leave the app). */
    private Uri outputUri(File file) {
        return FileProvider.getUriForFile(requireContext(), AppConfig.getDeviceInfo(), file);
    }

    public String getSavedImagePath() {
        return savedImagePath;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The first frame of the recorded video, saved as a PNG next to it; null if none can be made.
     */
    public String getThumbnailPath() {
        if (thumbnailPath == null && videoPath != null) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                File file = new File(videoPath + ".png");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    thumbnailPath = file.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbnailPath;
    }
}
