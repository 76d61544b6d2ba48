/*
 * Extends LubanWebView so that page file inputs open native capture and picker flows.
 * FileChooserClient stores the pending callback and the request parameters here and asks
 * buildChooserActions which entries to offer. Each action lambda starts a permission request or an
 * activity-result launcher, then sets actionChosen. Each launcher's result handler answers the
 * stored callback once and clears it, or cancels it with null. The class also shows a retry error
 * view inside the parent RelativeLayout when loading fails.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.mylubancommon.R;

import java.io.File;
import java.util.List;

import ui.dialog.ActionItem;
import ui.dialog.ActionLevel;
import ui.dialog.ActionSheetDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.contract.ActivityResultContracts;
import app.extensions.ActivityKt;
import app.media2.ChooseImageContract;
import app.media2.ChooseVideoContract;
import app.permission2.PermissionRequest;
import app.util.AppConfig;
import util.CollectionUtils;

public class MylubanWebView extends LubanWebView {
    protected Context context2;
    protected FragmentActivity activity;

    /**
     * The page's pending callback. It is non-null only while a chooser request is open, and each
     * handler nulls it after answering so the callback is never answered twice.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Parameters of the current request. They decide which actions are offered and whether pickers
     * allow one item or many.
     */
    WebChromeClient.FileChooserParams fileChooserParams;
    ActionSheetDialog chooserDialog;
    //选择了某个操作时置为true，对话框关闭时据此判断是否取消文件选择回调
    boolean actionChosen = false;

    /**
     * FileProvider URIs handed to the camera. They are kept because TakePicture and CaptureVideo
     * return only a success flag, so the handlers need these to answer the page.
     */
    private Uri cameraPhotoUri;
    private Uri cameraVideoUri;

    /**
     * Launchers are registered once per view. Each result lambda routes into the matching
     * on...Picked, on...Taken or on...Recorded handler.
     */
    private androidx.activity.result.ActivityResultLauncher<Uri> takePhotoLauncher;
    private androidx.activity.result.ActivityResultLauncher<com.selroria.lib_basic.media.ChooseMediaConfiguration> pickImageLauncher;
    private androidx.activity.result.ActivityResultLauncher<Uri> recordVideoLauncher;
    private androidx.activity.result.ActivityResultLauncher<com.selroria.lib_basic.media.ChooseMediaConfiguration> pickVideoLauncher;
    private androidx.activity.result.ActivityResultLauncher<String[]> pickDocumentLauncher;

    /**
     * Kotlin Function0 values used as the action sheet's handlers. Each must return null to
     * satisfy the Unit return type.
     */
    private Function0<Unit> takePhotoAction;
    private Function0<Unit> pickImageAction;
    private Function0<Unit> recordVideoAction;
    private Function0<Unit> pickVideoAction;
    private Function0<Unit> pickDocumentAction;

    public MylubanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MylubanWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        context2 = context;
        // The context must be a FragmentActivity, or this cast throws. registerForActivityResult
        // below must also run before that activity reaches STARTED, so the view has to be built
        // during activity setup.
        activity = (FragmentActivity) context;
        setWebChromeClient(new FileChooserClient(this, context));

        takePhotoAction = () -> {
            requestCameraPermission();
            // The flag is set after launching, so the dismiss listener in FileChooserClient does
            // not cancel a flow that is already under way.
            actionChosen = true;
            return null;
        };
        pickImageAction = () -> {
            launchImagePicker();
            actionChosen = true;
            return null;
        };
        recordVideoAction = () -> {
            requestVideoPermission();
            actionChosen = true;
            return null;
        };
        pickVideoAction = () -> {
            launchVideoPicker();
            actionChosen = true;
            return null;
        };
        pickDocumentAction = () -> {
            launchDocumentPicker();
            actionChosen = true;
            return null;
        };

        takePhotoLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> onPhotoTaken(success)
        );
        pickImageLauncher = activity.registerForActivityResult(
                new ChooseImageContract(),
                mediaBeans -> onImagesPicked(mediaBeans)
        );
        recordVideoLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.CaptureVideo(),
                success -> onVideoRecorded(success)
        );
        pickVideoLauncher = activity.registerForActivityResult(
                new ChooseVideoContract(),
                mediaBeans -> onVideosPicked(mediaBeans)
        );
        pickDocumentLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                uri -> onDocumentPicked(uri)
        );
    }

    public void loadUrlWithHeaders(String url, java.util.Map<String, String> headers){
        // Does nothing for an empty or null URL or a null header map.
        if(TextUtils.isEmpty(url) || headers == null) return;
        setError(false);
        loadUrl(url, headers);
    }

    final java.util.Map<ActionItem, Function0<Unit>> buildChooserActions() {
        // LinkedHashMap keeps insertion order, which fixes the order of entries in the sheet. It
        // returns an empty map when no request is pending.
        java.util.Map<ActionItem, Function0<Unit>> actionMap = new java.util.LinkedHashMap<>();
        if (fileChooserParams == null) return actionMap;

        java.util.List<String> acceptTypes = java.util.Arrays.asList(fileChooserParams.getAcceptTypes());

        boolean isEmpty = acceptTypes.isEmpty() || acceptTypes.contains("") || acceptTypes.contains("*/*");
        if (isEmpty) {
            actionMap.put(new ActionItem("拍照上传", ActionLevel.NORMAL), takePhotoAction);
            actionMap.put(new ActionItem("选择本地照片", ActionLevel.NORMAL), pickImageAction);
            actionMap.put(new ActionItem("拍摄上传", ActionLevel.NORMAL), recordVideoAction);
            actionMap.put(new ActionItem("选择本地视频", ActionLevel.NORMAL), pickVideoAction);
            actionMap.put(new ActionItem("选择本地文档", ActionLevel.NORMAL), pickDocumentAction);
        } else {
            boolean hasImage = false;
            boolean hasVideo = false;
            boolean hasOther = false;
            for (String type : acceptTypes) {
                if (type.startsWith("image/")) hasImage = true;
                else if (type.startsWith("video/")) hasVideo = true;
                else hasOther = true;
            }

            if (hasImage) {
                actionMap.put(new ActionItem("拍照上传", ActionLevel.NORMAL), takePhotoAction);
                actionMap.put(new ActionItem("选择本地照片", ActionLevel.NORMAL), pickImageAction);
            }
            if (hasVideo) {
                actionMap.put(new ActionItem("拍摄上传", ActionLevel.NORMAL), recordVideoAction);
                actionMap.put(new ActionItem("选择本地视频", ActionLevel.NORMAL), pickVideoAction);
            }
            if (hasOther) {
                actionMap.put(new ActionItem("选择本地文档", ActionLevel.NORMAL), pickDocumentAction);
            }
        }
        return actionMap;
    }

    final void cancelFileChooser() {
        // Answering with null tells the WebView the chooser was cancelled. Nulling the field
        // afterwards makes repeated calls harmless.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void requestCameraPermission() {
        PermissionRequest
                .with(activity)
                .permissions("android.permission.CAMERA")
                .request(this::onTakePhotoPermission);
    }

    private void onTakePhotoPermission(boolean allGranted, List granted, List denied) {
        if (allGranted) {
            // A new target file is created for each capture. Its FileProvider URI under the app's
            // authority lets the camera app write into it.
            File photoFile = new File(ActivityKt.createPhotoFile(activity).getPath());
            cameraPhotoUri = FileProvider.getUriForFile(activity, AppConfig.getFileProviderAuthority(), photoFile);
            takePhotoLauncher.launch(cameraPhotoUri);
        } else {
            // Denied permission ends the request with null, so the page is not left waiting.
            cancelFileChooser();
            ToastUtils.showShort("请同意权限后重试");
        }
    }

    private void launchImagePicker() {
        // A limit of 30 applies unless the request is MODE_OPEN, which allows a single file.
        // MODE_OPEN_MULTIPLE, for example, keeps 30.
        int maxCount = 30;
        if (fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
            maxCount = 1;
        }
        com.selroria.lib_basic.media.ChooseMediaConfiguration config = new com.selroria.lib_basic.media.ChooseMediaConfiguration();
        config.setTotal(maxCount);
        config.setSelectedCount(0);
        pickImageLauncher.launch(config);
    }

    private void requestVideoPermission() {
        PermissionRequest
                .with(activity)
                .permissions("android.permission.CAMERA")
                .request(this::onRecordVideoPermission);
    }

    private void onRecordVideoPermission(boolean allGranted, List granted, List denied) {
        if (allGranted) {
            File videoFile = new File(ActivityKt.createVideoFile(activity).getPath());
            cameraVideoUri = FileProvider.getUriForFile(activity, AppConfig.getFileProviderAuthority(), videoFile);
            recordVideoLauncher.launch(cameraVideoUri);
        } else {
            cancelFileChooser();
            ToastUtils.showShort("请同意权限后重试");
        }
    }

    private void launchVideoPicker() {
        int maxCount = 30;
        if (fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
            maxCount = 1;
        }
        com.selroria.lib_basic.media.ChooseMediaConfiguration config = new com.selroria.lib_basic.media.ChooseMediaConfiguration();
        config.setTotal(maxCount);
        config.setSelectedCount(0);
        pickVideoLauncher.launch(config);
    }

    private void launchDocumentPicker() {
        pickDocumentLauncher.launch(new String[]{"*/*"});
    }

    private void onPhotoTaken(Boolean success) {
        // Boolean success is unboxed here. On failure or cancel the callback receives null.
        if (success && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{cameraPhotoUri});
            filePathCallback = null;
        } else {
            cancelFileChooser();
        }
    }

    private void onImagesPicked(java.util.ArrayList<com.selroria.lib_basic.media.MediaBean> mediaBeans) {
        // A null or empty selection, or no pending callback, ends the request with null.
        if (CollectionUtils.isEmpty(mediaBeans) || filePathCallback == null) {
            cancelFileChooser();
            return;
        }
        // The array matches the list size, so a null bean leaves a null slot. For example, three
        // beans with the middle one null give {uri0, null, uri2}.
        Uri[] uris = new Uri[mediaBeans.size()];
        for (int i = 0; i < mediaBeans.size(); i++) {
            com.selroria.lib_basic.media.MediaBean bean = mediaBeans.get(i);
            if (bean != null) {
                uris[i] = bean.getUri();
            }
        }
        filePathCallback.onReceiveValue(uris);
        filePathCallback = null;
    }

    private void onVideoRecorded(Boolean success) {
        if (success && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{cameraVideoUri});
            filePathCallback = null;
        } else {
            cancelFileChooser();
        }
    }

    private void onVideosPicked(java.util.ArrayList<com.selroria.lib_basic.media.MediaBean> mediaBeans) {
        if (CollectionUtils.isEmpty(mediaBeans) || filePathCallback == null) {
            cancelFileChooser();
            return;
        }
        Uri[] uris = new Uri[mediaBeans.size()];
        for (int i = 0; i < mediaBeans.size(); i++) {
            com.selroria.lib_basic.media.MediaBean bean = mediaBeans.get(i);
            if (bean != null) {
                uris[i] = bean.getUri();
            }
        }
        filePathCallback.onReceiveValue(uris);
        filePathCallback = null;
    }

    private void onDocumentPicked(Uri uri) {
        // OpenDocument yields a null URI when the user backs out, and that case cancels the
        // request.
        if (uri != null && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        } else {
            cancelFileChooser();
        }
    }

    @Override
    protected void onLoadError(String url) {
        // errorView is inflated and added to the parent only once. Later errors reuse it.
        if (errorView == null) {
            //初始化错误页面
            errorView = LayoutInflater.from(context2).inflate(R.layout.pull_to_refresh_error_view, null);

            //TODO view所在的RelativeLayout的ID? 这个可变化的话，那位置就麻烦了
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Requires the parent to be a RelativeLayout whose first child has an id. The error
            // view is laid out below that child, filling the rest of the parent.
            lp.addRule(RelativeLayout.BELOW, ((RelativeLayout) getParent()).getChildAt(0).getId());
            errorView.setLayoutParams(lp);

            ImageView imageView = (ImageView) errorView.findViewById(R.id.error_view_image);
            imageView.setImageResource(R.drawable.hint_net_error);

            ((RelativeLayout) getParent()).addView(errorView);
        }
        // The retry listener is replaced on every error, so a retry always reloads the most recent
        // failing URL.
        Button retryBtn = (Button) errorView.findViewById(R.id.error_view_retry_btn);
        retryBtn.setOnClickListener(view -> onRetryClicked(url, view));
    }

    private void onRetryClicked(String url, View v) {
        String urlForLoad = url;
        // Retrying goes through loadUrlWithToken, not the headers variant.
        loadUrlWithToken(urlForLoad);
    }



}
