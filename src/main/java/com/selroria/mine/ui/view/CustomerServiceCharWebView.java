/*
 * A WebView for the customer-service chat page that answers the page's file-input requests with a
 * camera photo or with pictures from the gallery picker. FileChooserChromeClient passes the
 * WebView's callback to showChooseDialog. The chosen action stores the callback in pendingCallback
 * and starts an activity with request code 101 for the gallery or 102 for the camera. The hosting
 * activity must forward its onActivityResult here, so the handlers can deliver Uris, or null when
 * nothing was picked, and then clear pendingCallback.
 */
package com.selroria.mine.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.lbcommon.ui.photos.ChoosePhotoConfiguration;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.mine.R;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoEditActivity;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

import java.io.File;
import java.util.List;
import java.util.UUID;

import app.storage.StorageHelper;

import app.util.ProjectHelper;

public class CustomerServiceCharWebView extends MylubanWebView {
    /**
     * The file request waiting for an activity result; only one is held at a time.
     */
    private ValueCallback pendingCallback;
    private String photoPath;
    /**
     * Set by FileChooserChromeClient. When true, results are sent as Uri[]; otherwise a single Uri
     * is sent.
     */
    boolean multiple;
    /**
     * Passed to the picker as leftCount, so it caps how many images can be chosen.
     */
    protected int maxSelectCount = 1;

    public CustomerServiceCharWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChromeClient();
    }

    public CustomerServiceCharWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChromeClient();
    }

    /**
     * Opens the customer-service chat page at the address the server handed out.
     */
    public void loadChatAddress(String address) {
        loadUrl(address);
    }

    private void initChromeClient() {
        FileChooserChromeClient chromeClient = new FileChooserChromeClient(this);
        setWebChromeClient(chromeClient);
    }


    /**
     * Item 0 opens the camera and item 1 the gallery. Cancelling the dialog answers the callback
     * with null, so the page can ask again.
     */
    final void showChooseDialog(final ValueCallback filePathCallback) {
        new AlertDialog.Builder(context2)
                .setItems(R.array.choose_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                replaceCallback(filePathCallback);
                                takePhoto();
                                break;
                            case 1:
                                replaceCallback(filePathCallback);
                                startChoosePhoto();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        filePathCallback.onReceiveValue(null);
                    }
                })
                .show().setCanceledOnTouchOutside(true);
    }

    private void startChoosePhoto() {
        ChoosePhotoConfiguration configuration = new ChoosePhotoConfiguration.Builder()
                .currentSelectCount(0)
                .leftCount(maxSelectCount)
                .targetClass(PreviewPhotoEditActivity.class)
                .build();
        ChoosePhotoActivity.start((LbBaseActivity) context2, configuration, 101);
    }

    private void takePhoto() {
        // A random UUID name in the image cache keeps each shot from overwriting an earlier one.
        photoPath = StorageHelper.getImageCachePath() + File.separator + UUID.randomUUID().toString() + ".png";
        ProjectHelper.openCamera(context2, photoPath, 102);
    }

    /**
     * Answers any earlier callback with null before storing the new one.
     */
    private void replaceCallback(final ValueCallback filePathCallback) {
        cancelPendingCallback();
        pendingCallback = filePathCallback;
    }

    private void cancelPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
            pendingCallback = null;

        }
    }

    /**
     * resultCode is not checked; a cancelled pick shows up as missing data or a missing photo
     * file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                handleSelectedMedia(data);
                break;
            case 102:
                handleTakenPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if no request is pending. A missing path or missing file answers null. A single
     * shot becomes a one-element array when multiple is set. photoPath is cleared so the next shot
     * gets a fresh path.
     */
    private void handleTakenPhoto() {
        if (pendingCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(photoPath)) {
            cancelPendingCallback();
            return;
        }
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            cancelPendingCallback();
            return;
        }
        photoPath = ProjectHelper.compressImage(photoPath);
        Uri[] uris;
        if (multiple) {
            uris = new Uri[1];
            uris[0] = Uri.fromFile(photoFile);
            pendingCallback.onReceiveValue(uris);
        } else {
            pendingCallback.onReceiveValue(Uri.fromFile(photoFile));
        }
        pendingCallback = null;
        photoPath = null;
    }

    @SuppressWarnings("unchecked")
    private void handleSelectedMedia(final Intent data) {
        if (data == null) {
            cancelPendingCallback();
            return;
        }
        if (pendingCallback == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("select_media");
        if (bundle == null) {
            cancelPendingCallback();
            return;
        }
        List<MediaItem2> mediaBeanList = (List<MediaItem2>) bundle.get("select_media_data");
        if (mediaBeanList == null || mediaBeanList.isEmpty()) {
            cancelPendingCallback();
            return;
        }
        if (multiple) {
            Uri[] uris = new Uri[mediaBeanList.size()];
            for (int i = 0; i < mediaBeanList.size(); i++) {
                MediaItem2 mediaBean = (MediaItem2) mediaBeanList.get(i);
                if (mediaBean != null) {
                    uris[i] = Uri.fromFile(new File(mediaBean.localPath));
                }
            }
            pendingCallback.onReceiveValue(uris);
        } else {
            pendingCallback.onReceiveValue(Uri.fromFile(new File(((MediaItem2) mediaBeanList.get(0))
                    .localPath)));
        }
        pendingCallback = null;
    }
}
