/*
 * Shows the signed-in user's profile and lets the user switch into an edit mode to change fields
 * and replace the avatar. initView builds the views and starts GetUserInfoJob. Each job reports
 * back through an onEventMainThread handler, which fills the adapter and attachment list, ends
 * edit mode, or refreshes the avatar. The avatar is chosen with the camera (after the permission
 * check) or from the album. It is then cropped to a square and copied to a unique file. That file
 * is uploaded, and on success it replaces the cached picture and the database icon id. The
 * `editable` field decides what the back action, the top-bar text button and the avatar text do.
 */
package com.selroria.mine.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.mine.R;
import com.selroria.mine.job.SaveUserInfoJob;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.UserInfo;
import com.selroria.mylubancommon.database.UserInfoDao;
import com.selroria.mylubancommon.events.UserInfoEvent;
import com.selroria.mylubancommon.jobs.AccountSetUploadPhotoJob;
import com.selroria.mylubancommon.jobs.GetUserInfoJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import adapter.UserInfoAdapter;
import org.aspectj.lang.JoinPoint;
import org.ServiceLocator;
import app.permission.ChatConstants;
import org.aspectj.runtime.internal.Conversions;
import crop.ImageCropper;
import ui.dialog.ActionItem;
import ui.dialog.ActionLevel;
import ui.dialog.ActionSheetDialog;
import app.logging.OperationLogger;
import app.permission2.PermissionRequest;
import org.aspectj.runtime.reflect.Factory;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util.PhoneUtils;
import app.util.ProjectHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 个人信息界面
 */
public class MineAccountActivity extends MyLubanBaseActivity {

    private TopBar topBar;

    private AppCompatTextView uploadAvatarText;

    private RecyclerView userInfoList;
    private UserInfoAdapter userInfoAdapter;
    private StatusView statusView;
    private LBAttachmentView attachmentView;
    private CircleImageView avatarView;

    /**
     * Built once in initView and shown from onAvatarClick only while editing.
     */
    private ActionSheetDialog photoPickerDialog;
    /**
     * Fixed path shared by launchCamera, which tells the camera app to write here, and
     * handleCapturedImage, which reads the photo back from it.
     */
    private String cameraPhotoPath;
    /**
     * Every crop writes its result to this same file, so each new crop overwrites the last one.
     */
    private String cropPhotoPath;

    /**
     * Starts false, so the screen opens read-only. It changes only through setEditMode.
     */
    private boolean editable = false;

    @Override
    public void onBackPressed() {
        // Goes through back(), so the system back key leaves edit mode first instead of closing
        // the screen.
        back();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Must be true, or none of the onEventMainThread result handlers below would receive their
        // job results.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The layout has to be set before any findViewById call, or every lookup would return
        // null.
        setContentView(R.layout.activity_mine_account);


        topBar = findViewById(R.id.top_bar_mine_account);
        userInfoList = findViewById(R.id.rv_user_bean);
        attachmentView = findViewById(R.id.attachmentView);
        statusView = findViewById(R.id.statusView);
        avatarView = findViewById(R.id.headImg);
        uploadAvatarText = findViewById(R.id.tv_upload_avatar);
    }

    @Override
    protected void initView() {
        super.initView();

        // The dialog is created before any click handler can reach photoPickerDialog.show().
        initPhotoPicker();


        // Both paths are fixed once per screen, so every capture or crop reuses the same two
        // files.
        cameraPhotoPath = StorageHelper.getCurrentDirPath() + "/cameraPhote.jpg";
        cropPhotoPath = StorageHelper.getCurrentDirPath() + "/cropPhote.jpg";




        userInfoAdapter = new UserInfoAdapter(this);
        userInfoList.setLayoutManager(new LinearLayoutManager(this));
        userInfoList.setAdapter(userInfoAdapter);


        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                "个人信息", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(this::back);
        topBar.setTextBtnClickListener(this::onTopBarTextClick);

        // Shows an image stored earlier, if ProjectHelper has a path, until an upload replaces it.
        String photo_path = ProjectHelper.getTempFilePath();
        if(photo_path != null) {
            Bitmap picture = BitmapFactory.decodeFile(photo_path);
            avatarView.setImageBitmap(picture);
        }

        uploadAvatarText.setOnClickListener(this::onAvatarClick);

        // Only onOpen does anything; the add, remove and rename callbacks are left empty, so the
        // list here is view-only.
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener(){

            @Override
            public void onAdd() {
            }

            @Override
            public void onOpen(AttachmentItem data, int position) {
                // This cast depends on UserInfoBeanResult setting every item's source to a
                // BvDocInfo.
                AddAttachBaseAdapter.BvDocInfo bean = (AddAttachBaseAdapter.BvDocInfo) data.source;
                OnlinePreviewDocActivity.open(MineAccountActivity.this, bean.fileuuid, bean.filename, null, -1);
            }

            @Override
            public void onRemove(AttachmentItem data, int position) {
            }

            @Override
            public void onRename(AttachmentItem data, int position) {
            }

        });

        // The first load and the status view's retry button both go through loadUserInfo.
        loadUserInfo();
        statusView.setOnRetryListener(this::retryLoadUserInfo);
    }

    private void onTopBarTextClick(){
        // The first tap enters edit mode. A tap while editing saves the adapter's current list,
        // and edit mode ends only when the save result reports success.
        if (!editable){
            setEditMode(true);
        } else {

            startJobWithBusyIndicator(new SaveUserInfoJob(userInfoAdapter.getUserInfoList()), "正在保存...");
        }
    }

    private void onAvatarClick(View v){
        // Taps are ignored outside edit mode, so the picker cannot open while read-only.
        if (editable){
            photoPickerDialog.show();
            collectLog(ChatConstants.ApproveAction.SET_HEAD.getValue(), -1);
        }
    }


    /**
     * Adapts loadUserInfo to the Kotlin Function0 shape the retry listener takes; null stands in
     * for the Unit return.
     */
    private Unit retryLoadUserInfo(){
        loadUserInfo();
        return null;
    }

    /**
     * 初始化头像选择dialog
     */
    private void initPhotoPicker() {
        // A LinkedHashMap keeps the two actions in insertion order (camera first, album second)
        // when the map is iterated.
        Map<ActionItem, Function0<Unit>> actionMap = new LinkedHashMap<>();
        actionMap.put(new ActionItem("拍照上传", ActionLevel.NORMAL), (Function0<Unit>) () -> {
            requestCameraAndCapture();
            return null;
        });
        actionMap.put(new ActionItem("从手机相册选择", ActionLevel.NORMAL), (Function0<Unit>) () -> {
            pickFromAlbum();
            return null;
        });
        photoPickerDialog = new ActionSheetDialog(this, actionMap);
    }

    private Unit requestCameraAndCapture(){
            // The camera opens only from the permission callback, and only when it reports all
            // permissions granted.
            PermissionRequest.with(this)
                    .permissions(Manifest.permission.CAMERA)
                    .request(this::onCameraPermissionResult);
        return null;
    }

    private void onCameraPermissionResult(boolean allGranted,
                                          List<String> grantedList,
                                          List<String> deniedList){
        if (allGranted){
            launchCamera();
        } else {
            showPermissionDeniedDialog();
        }
    }

    private Unit pickFromAlbum(){
        openGallery();
        return null;
    }

   private void openGallery() {
        // 300: 相册请求码
        PhoneUtils.openAlbum(this, 300);
    }

    private void showPermissionDeniedDialog() {
        // %s is replaced by the app name from AppConfig.
        String msg = String.format("%sApp需要调用摄像头，请到系统设置中进行设置", AppConfig.getAppName());

        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", this::openAppSettings)
                .setNegativeButton("知道了", null).show()
                .setCanceledOnTouchOutside(true);
    }

    private void openAppSettings(DialogInterface dialog, int which) {

        // Opens the general system settings screen, not a page for this app.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(cameraPhotoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = AppConfig.getDeviceInfo();
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPhotoPath));
        }
        intent.putExtra("orientation", 0);
        // 301: 拍照请求码
        startActivityForResult(intent, 301);
    }

    private void back() {
        // In edit mode, back only leaves edit mode and unsaved changes are not sent. It finishes
        // the screen only when already read-only.
        if (editable){
            setEditMode(false);
        } else {
            finish();
        }
    }

    /**
     * The only method that changes `editable`, so the flag, the adapter, the button label and the
     * avatar text always change together.
     */
    private void setEditMode(boolean editable) {
        this.editable = editable;
        userInfoAdapter.setEditable(editable);
        topBar.setTextBtnContent(editable ? "保存" : "编辑");
        uploadAvatarText.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Attachments are hidden while editing or when there are none. They show only in read-only
        // mode with at least one attachment.
        if (editable || CollectionUtils.isEmpty(attachmentView.getAttachment())) {
            attachmentView.setVisibility(View.GONE);
        } else {
            attachmentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存userbean返回
     */
    public void onEventMainThread(UserInfoEvent.SaveUserInfoResult event) {
        // The save was started with a busy indicator, so it is dismissed on every outcome.
        dismissBusyIndicator();
        if (event.isSucc) {//成功
            // Only a successful save leaves edit mode; on failure the user's edits stay on screen.
            setEditMode(false);
            showToast("保存成功");
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    /**
     * 加载userbean
     */
    private void loadUserInfo() {
        // The loading state is replaced by content or an error in the UserInfoBeanResult handler.
        statusView.showLoading();
        startJob(new GetUserInfoJob(UserSession.getInstance().getUserName()));
    }


    public void onEventMainThread(UserInfoEvent.UserInfoBeanResult event) {
        if (event.isSucc) {
            statusView.showContent();
            // Sets the label back to "编辑" but does not change `editable`.
            topBar.setTextBtnContent("编辑");
            // An empty or missing field list leaves the adapter's earlier data as it is.
            if (! CollectionUtils.isEmpty(event.userInfoBean.getUserInfo())){
                userInfoAdapter.setUserInfo(event.userInfoBean.getUserInfo());
            }

            // Example: two attachments returned give two items of type 2, each with a BvDocInfo
            // source holding its name, size and id. These are passed together to
            // replaceAttachments.
            List<AttachmentItem> attachmentItemList = new ArrayList<>();

            if (CollectionUtils.isEmpty(event.userInfoBean.getAttachments())) {//为空
                // Only hides the view. setEditMode later reads attachmentView.getAttachment() to
                // decide whether to show it.
                attachmentView.setVisibility(View.GONE);
            } else {
                for (UserInfoEvent.AttachmentsBean bean : event.userInfoBean.getAttachments()) {
                    AttachmentItem data = new AttachmentItem();
                    data.name = bean.getAttachmentName();
                    data.size = bean.getSize();
                    data.type = 2;

                    AddAttachBaseAdapter.BvDocInfo bvDocInfo = new AddAttachBaseAdapter.BvDocInfo();
                    bvDocInfo.filename = bean.getAttachmentName();
                    bvDocInfo.filesize = bean.getSize();
                    bvDocInfo.fileuuid = bean.getAttachmentId();
                    // The extension is taken from the attachment's display name.
                    bvDocInfo.extension = FileUtils.getExtension(bean.getAttachmentName());
                    data.source = bvDocInfo;

                    ((List) attachmentItemList).add(data);
                }
                attachmentView.replaceAttachments((List) attachmentItemList);
            }
        } else if (!event.isExceptionHandled) {
            // The error is shown in the status view, and its retry listener calls loadUserInfo
            // again.
            statusView.showError(event.getErrMsg());
        }
    }


    private void handleCapturedImage() {
        // A missing path and a missing file both end with the same toast, and no crop starts.
        if (TextUtils.isEmpty(cameraPhotoPath)) {
            showToast("图片生成失败啦!");
            return;
        }
        File file = new File(cameraPhotoPath);
        if (!file.exists()) {
            showToast("图片生成失败啦!");
            return;
        }

        Uri uri;
        // The URI is chosen the same way as in launchCamera, so the cropper reads the photo the
        // camera wrote.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = AppConfig.getDeviceInfo();
            uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        } else {
            uri = Uri.parse("file://" + cameraPhotoPath);
        }
        startCrop(uri);
    }

    private void startCrop(Uri picUri) {
        // The destination is always a plain file URI for cropPhotoPath.
        Uri destinationUri = Uri.fromFile(new File(cropPhotoPath));

        // Limits the crop to a square and the result to at most 512×512 pixels.
        ImageCropper.of(picUri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .start(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Cancelled or failed results are dropped, whatever their request code.
         if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 301: // 拍照
                    handleCapturedImage();
                    break;
                // Code 69 is where the crop result is handled; without data, no output URI can be
                // read.
                case 69: // 裁剪
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                case 300: // 相册
                    if (data != null) {
                        // The picked album image goes straight to cropping, with no copy made
                        // first.
                        Uri uri = data.getData();
                        startCrop(uri);
                    }
                    break;

            }
        }
    }

    private void handleCropResult(Intent data) {
        final Uri resultUri = ImageCropper.getOutput(data);
        if (null == resultUri) {
            return;
        }
        String path = resultUri.getPath();
        //复制一份用于上传
        String uploadPhotoPath = StorageHelper.getCurrentDirPath() + "/" + UUID.randomUUID().toString() + ".jpg";
        boolean isSucc = FileUtils.copy(path, uploadPhotoPath);
        // If the copy fails, the upload is not started.
        if (!isSucc){
            ToastUtils.showShort("图片处理失败");
            return;
        }
        uploadAvatar(uploadPhotoPath);
    }

    private void uploadAvatar(String uploadPhotoPath){
        AccountSetEvent.UploadPhotoArg arg = new AccountSetEvent.UploadPhotoArg();
        arg.userName = UserSession.getInstance().getUserName();
        arg.tempFilePath = uploadPhotoPath;
        // The third argument is null.
        startJobWithBusyIndicator(new AccountSetUploadPhotoJob(arg), "正在保存头像",
                null);
    }


    public void onEventMainThread(AccountSetEvent.UploadPhotoRes result) {
        dismissBusyIndicator();
        // On success the database, the cached picture and the main service are all updated. On
        // failure only the upload copy is deleted.
        if (result.success){
            showToast("头像上传成功");
            updateLocalAvatar(result.tempFilePath, result.fileMd5);
            ServiceLocator.getMainService().updateUserAvatar(result.fileUUID);
        } else {
            FileUtils.delete(result.tempFilePath);
            showToast("头像上传失败");
        }
    }

    private void updateLocalAvatar(String updateFilePath, String newFileMd5){
        try {
            // The database is updated first. If this throws, the error is logged and the method
            // returns before any file cleanup or display.
            UserInfoDao userDAO = BVPhoneDBHelper.getInstance().getUserInfoDao();
            UserInfo entity = userDAO.queryBuilder()
                    .where(UserInfoDao.Properties.UserName.eq(UserSession.getInstance().getUserName()))
                    .unique();
            // A missing user record is skipped without error, and the files are still replaced
            // below.
            if (entity != null) {
                entity.setUserIconFileID(newFileMd5);
                userDAO.update(entity);
            }
        } catch (Exception e) {
            Logger.error("AccountSetFragment", Logger.stackTraceToString(e));
            return;
        }

        // The order matters: the old cached picture and the camera and crop temp files are deleted
        // first. Then the uploaded copy is copied into the picture path and removed.
        String picturePath = StorageHelper.getUserPicPath();
        if (FileUtils.exists(picturePath)) {
            FileUtils.delete(picturePath);
        }

        if (FileUtils.exists(cameraPhotoPath)){
            FileUtils.delete(cameraPhotoPath);
        }
        if (FileUtils.exists(cropPhotoPath)){
            FileUtils.delete(cropPhotoPath);
        }
        FileUtils.copy(updateFilePath, picturePath);
        FileUtils.delete(updateFilePath);

        // The new avatar is decoded and shown only if the copy actually produced the picture file.
        if(FileUtils.exists(picturePath)) {
            Bitmap picture = BitmapFactory.decodeFile(picturePath);
            avatarView.setImageBitmap(picture);
        }

    }

    // region logger
    // 静态连接点，供collectLog的操作日志切面使用
    private static JoinPoint.StaticPart collectLogJoinPoint;
    /**
     * Builds, once, the static join-point data for collectLog: method execution of a method taking
     * a String and a long and returning void.
     */
    private static void ajc$preClinit() {
        Factory factory;
        collectLogJoinPoint = (factory = new Factory("MineAccountActivity.java", MineAccountActivity.class))
                .makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.mine.ui.activity.MineAccountActivity", "java.lang.String:long", "function:size", "", "void"), 423);
    }

    /**
     * Each call builds a JoinPoint with this activity as both the executing object and the target.
     * It then hands the join point, the name and the size to OperationLogger.
     */
    private void collectLog(String name, long size) {
        // The long size is boxed by Conversions.longObject so it can be passed among the Object
        // arguments.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, name, Conversions.longObject(size));
        OperationLogger.getInstance().logSizedOperationEnd(joinPoint, name, size);
    }

    static {
        // Runs when the class is initialised, so collectLogJoinPoint is set before any collectLog
        // call.
        ajc$preClinit();
    }
    // endregion
}
