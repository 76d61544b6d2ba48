/*
 * Hosts a non-scrolling list of attachments (photos, plus videos from the custom camera) with an
 * optional header that shows a title, an "(added/max)" count and an add icon. Tapping the header
 * starts the system camera, the album picker or a choice dialog, depending on the configured item
 * array. Each flow is launched for a result with request code 1, 2, 20 or 100, and
 * onActivityResult turns the returned data into AttachmentItem entries in the adapter. Photo lists
 * for the picker and the previews are handed over through the shared PhotoSelectCache singleton
 * rather than through the Intent. Adapter positions include the header, so the item callbacks
 * subtract one before using them.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.lbcommon.ui.photos.ChoosePhotoConfiguration;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.activity.CustomCameraComActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoEditActivity;

import app.util2.FileUtils;
import app.permission2.PermissionRequest;
import app.photoselect.PhotoSelectCache;
import app.storage.StorageHelper;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util.ProjectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 描述：带照片操作的RecycleView
 */

public class LBPhotoView extends SwipeMenuRecyclerView {
    /**
     * Item array used when the layout gives no arrayId: index 0 takes a photo and index 1 opens
     * the album, as handled in showAddOptionsDialog.
     */
    protected static final int defaultArrayId = R.array.choose_photo;
    protected Context context;
    protected int arrayId = defaultArrayId;
    protected int maxNum = 30;
    protected String title;
    protected boolean supportRename;
    protected boolean showHeader;
    protected View headerView;
    protected TextView titleView;
    protected TextView limitView;
    protected ImageView addImageView;
    protected int addImageRes;
    protected FragmentActivity activity;
    /**
     * Path where the next camera photo is written or the last captured file lives; takePhoto sets
     * it, and handleTakenPhoto reads it and then resets it to null.
     */
    public String pendingPhotoPath;
    /**
     * Paths of photos added from the camera in this view. handleSelectedMedia keeps these items
     * even when the album result leaves them out, and onRemove drops a path again.
     */
    protected List<String> photoPaths = new ArrayList<>();
    protected AttachmentAdapter adapter;  // Attachment的适配器
    protected LBPhotoView.OnItemOperateListener itemOperateListener;  // 对单个attachment的处理
    protected OnAddClickListener addClickListener;    // 添加图片点击事件监听
    /**
     * Read from the editable attribute, which defaults to true; it picks edit preview versus
     * read-only preview in onOpen and controls whether the header accepts taps.
     */
    protected boolean editable;  // 是否可编辑，默认true

    public LBPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The context must be a FragmentActivity or this cast throws; later calls use it to start
        // activities for a result.
        activity = (FragmentActivity) context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LBPhotoView);
        arrayId = array.getResourceId(R.styleable.LBPhotoView_arrayId, R.array.choose_photo);
        maxNum = array.getInt(R.styleable.LBPhotoView_maxNum, 30);
        title = array.getString(R.styleable.LBPhotoView_title);
        // An empty or missing title attribute falls back to the default label, so the header and
        // the limit toast always have text.
        title = TextUtils.isEmpty(title) ? "附件" : title;
        supportRename = array.getBoolean(R.styleable.LBPhotoView_supportRename, true);
        showHeader = array.getBoolean(R.styleable.LBPhotoView_isShowHeadView, true);
        addImageRes = array.getResourceId(R.styleable.LBPhotoView_addImgRes, R.drawable.iv_choose_photo_selector);
        editable = array.getBoolean(R.styleable.LBPhotoView_editable, true);
        array.recycle();
        // Run last, because the adapter and header read the attributes assigned above.
        initAdapter();
    }

    /**
     * 展示对话框，自适应资源文件
     *
     * @param arrayId                对话框选项
     * @param onItemClickListener    点击事件
     */
    public void showItemDialog(CharSequence[] arrayId, final LBPhotoView.OnItemClickListener onItemClickListener) {
        new AlertDialog.Builder(context).setItems(arrayId, (dialog, which) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(dialog, which);
            }
        }).show().setCanceledOnTouchOutside(true);
    }

    /**
     * 使用默认资源文件的对话框，使用传入的点击事件
     */
    public void showDefaultItemDialog(final LBPhotoView.OnItemClickListener onItemClickListener) {
        // Same as showItemDialog, but the labels come from the arrayId resource this view was
        // configured with.
        new AlertDialog
                .Builder(context)
                .setItems(arrayId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(dialog, which);
                        }
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    public void showAddOptionsDialog() {
        new AlertDialog
                .Builder(context)
                .setItems(arrayId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Only indices 0 and 1 have an action, so a custom array must keep camera
                        // first and album second; further items close the dialog without doing
                        // anything.
                        switch (index) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                openAlbum();
                                break;
                        }
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * 设置增加icon的点击事件监听器
     */
    public void setOnAddClickListener(OnAddClickListener clickListener) {
        this.addClickListener = clickListener;
    }

    public void setOnItemOperateListener(LBPhotoView.OnItemOperateListener onItemOperateListener) {
        itemOperateListener = onItemOperateListener;
    }

    public void setMaxNum(int value) {
        // Negative values fall back to 30. Zero is accepted, which makes every header tap show the
        // limit toast.
        maxNum = value < 0 ? 30 : value;
        updateLimitText();
    }

    // 对外提供的方法
    public View getHeaderView() {
        return headerView;
    }

    /**
     * 设置是否可编辑状态
     */
    public void setEditable(boolean value) {
        editable = value;
        if (adapter != null) {
            adapter.setEditable(editable);
            adapter.notifyDataSetChanged();
        }
        // 未显示标题栏时没有标题控件
        if (headerView != null) {
            // limitView and addImageView exist only when headerView does, since initHeader creates
            // all three together.
            limitView.setVisibility(value ? View.VISIBLE : View.GONE);
            addImageView.setVisibility(value ? View.VISIBLE : View.GONE);
            headerView.setClickable(value ? true : false);
        }
    }

    /**
     * 初始化adapter
     */
    protected void initAdapter() {
        // Picks the item layout by supportRename. The current editable flag is passed in so the
        // rows match the header state from the start.
        adapter = new AttachmentAdapter(supportRename ? R.layout.add_photo_recycle_item : R.layout.add_photo_only_delete_recycler_item, new ArrayList<>(), new AttachmentAdapter.OnAttachmentActionListener() {
            @Override
            public void onOpen(AttachmentItem info, int position) {
                if (showHeader) {
                    // Header row 0 is counted in adapter positions. For example, tapping the first
                    // attachment arrives as 1 and becomes 0 here, matching its index in
                    // getAttachment().
                    position--;
                }
                // Only type 1 (photo) items open a preview; other types just reach the external
                // listener.
                switch (info.type) {
                    case 1:
                        if (editable) {
                            previewEditPhoto(position);
                        } else {
                            previewWebPhoto(position);
                        }
                        break;
                }

                if (itemOperateListener != null) {
                    itemOperateListener.onOpen(info, position);
                }
            }

            @Override
            public void onRemove(AttachmentItem info, int position) {
                if (showHeader) {
                    position--;
                }
                // The index has already had the header offset removed, which matches
                // removeAttachment's range check against the data size.
                removeAttachment(position);
                // Keeps the camera-photo record in step, so a removed photo is no longer protected
                // in handleSelectedMedia.
                photoPaths.remove(info.path);
                if (itemOperateListener != null) {
                    itemOperateListener.onRemove(info, position);
                }
            }

            @Override
            public void onRename(AttachmentItem info, int position) {
                if (showHeader) {
                    position--;
                }

                if (itemOperateListener != null) {
                    itemOperateListener.onRename(info, position);
                }
            }
        }, editable);
        // Vertical scrolling is switched off, so this list does not scroll on its own.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;   // 不允许滑动
            }
        });
        // Must come after the adapter exists, because initHeader adds the header to it and
        // updateLimitText reads its data.
        initHeader();
        setItemAnimator(null);
        setAdapter(adapter);
    }

    /**
     * 添加一组新的数据
     */
    public void setAttachmentInfoList(List<AttachmentItem> newList) {
        if (adapter != null) {
            adapter.setNewData(newList);
        }
    }

    /**
     * 获取添加的数据
     */
    public List<AttachmentItem> getAttachmentInfoList() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Each shot gets a random file name in the image cache directory; the path is kept so the
        // request-code-1 result can find the file.
        pendingPhotoPath = StorageHelper.getImageCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
        ProjectHelper.openCamera(context, pendingPhotoPath, 1);
    }
    
    /**
     * 拍照(新)
     */
    public void requestCameraAndTakePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, camera and microphone permissions are requested together. When
            // both are granted the custom camera opens with code 100, which can return a photo or
            // a video.
            PermissionRequest.init((FragmentActivity) context).permissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO).request((allGranted, grantedList, deniedList) ->
                    onCameraPermissionResult(allGranted, grantedList, deniedList));
        } else {
            // Older devices use the system camera flow with request code 1 instead.
            takePhoto();
        }
    }

    private void onCameraPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            CustomCameraComActivity.startForResult((LbBaseActivity) context, 100);
        } else {
            showPermissionDeniedDialog();
        }
    }

    private void showPermissionDeniedDialog() {
        String message = String.format("%sApp需要开启摄像头和录音权限，请到系统设置中进行设置", AppConfig.getAppName());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the general system settings screen, not this app's own permission
                        // page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("知道了", null).show().setCanceledOnTouchOutside(true);
    }

    public void openAlbum() {
        // Tells the picker how many items are already attached and how many more are allowed; for
        // example, with max 30 and 5 attached, leftCount is 25.
        ChoosePhotoConfiguration configuration = new ChoosePhotoConfiguration.Builder()
                .currentSelectCount(getAttachment().size())
                .leftCount(maxNum - getAttachment().size())
                .targetClass(PreviewPhotoEditActivity.class)
                .build();

        // Starts only from an LbBaseActivity; with any other context nothing happens. The current
        // list is placed in the cache first so the picker starts with it selected.
        if (context instanceof LbBaseActivity) {
            PhotoSelectCache.getInstance().setSelectedList(getPhotoList());
            ChoosePhotoActivity.start((LbBaseActivity) context, configuration, 2);
        }
    }

    /**
     * 预览照片编辑
     */
    public void previewEditPhoto(int position) {
        Intent intent = new Intent(context, PreviewPhotoEditActivity.class);

        // The same list goes in as both the full set and the selection; handlePhotoEditResult
        // later rebuilds photos from the selection the editor leaves in the cache.
        List<PhotoInfo> photoInfos = getPhotoList();
        PhotoSelectCache.getInstance().setPhotoList(photoInfos);
        PhotoSelectCache.getInstance().setSelectedList(photoInfos);
        intent.putExtra("photo_position", position);
        intent.putExtra("PreviewPhotoEditActivity.isAlbum", false);
        activity.startActivityForResult(intent, 20);
    }

    /**
     * 标题展示区域
     */
    protected void initHeader() {
        // With no header, headerView, titleView, limitView and addImageView stay null; the methods
        // that use them check showHeader or headerView first.
        if (!showHeader) return;

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.header_lb_photo_view, null);
        titleView = headerView.findViewById(R.id.tv_title);
        limitView = headerView.findViewById(R.id.tv_limit);
        addImageView = headerView.findViewById(R.id.iv_add);
        titleView.setText(!TextUtils.isEmpty(title) ? title : "图片");
        updateLimitText();
        addImageView.setImageResource(addImageRes);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts every attachment, videos included, not only photos.
                if (getAttachment().size() >= maxNum) {
                    Toast.makeText(context, String.format(Locale.CHINA, "最多只能选择%d份%s", maxNum, title), Toast.LENGTH_SHORT).show();
                    return;
                }

                // arrayId decides the action: an album-only array goes straight to the picker, a
                // camera-only array goes straight to the camera, and anything else shows the
                // choice dialog.
                if (arrayId == R.array.choose_album_photo) {
                    openAlbum();
                } else if (arrayId == R.array.take_photo) {
                    takePhoto();
                } else {
                    showAddOptionsDialog();
                }

                // Runs after the chosen action has been launched, but not when the limit toast
                // returns early.
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                }
            }
        });
        adapter.addHeaderView(headerView);

        // 判断是否可编辑
        if (!editable) {
            limitView.setVisibility(GONE);
            addImageView.setVisibility(GONE);
            headerView.setClickable(false);
        }
    }

    /**
     * 更新数量提示（已添加数/上限）
     */
    protected void updateLimitText() {
        if (!showHeader) return;

        // Shows the number of items in the adapter data against the limit, for example "(3/30)".
        limitView.setText(String.format(Locale.CHINA, "(%d/%d)", adapter.getData().size(), maxNum));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 20 do not read the Intent, so a null Intent is allowed only for them; for
        // the other codes a null result stops here.
        if (data == null && requestCode != 1 && requestCode != 20) {
            return;
        }
        switch (requestCode) {
            case 1:
                handleTakenPhoto();
                break;
            case 2:
                handleSelectedMedia(data);
                break;
            case 20:
                handlePhotoEditResult(resultCode);
                break;
            case 100:
                handleCapturedMedia(data);
                break;
        }
    }

    protected void handleTakenPhoto() {
        // compressImage returns the path to use afterwards; null or a missing file means nothing
        // is added.
        pendingPhotoPath = ProjectHelper.compressImage(pendingPhotoPath);
        if (pendingPhotoPath != null) {
            File file = new File(pendingPhotoPath);
            if (!file.exists()) {
                return;
            }

            AttachmentItem attachmentInfo = new AttachmentItem();
            attachmentInfo.path = pendingPhotoPath;
            attachmentInfo.thumbPath = pendingPhotoPath;
            attachmentInfo.type = 1;
            attachmentInfo.name = FileUtils.getFileName(pendingPhotoPath);
            attachmentInfo.size = FileUtils.getFileSize(pendingPhotoPath);
            addAttachment(attachmentInfo);

            // 保存路径信息
            if (!photoPaths.contains(pendingPhotoPath)) {
                photoPaths.add(pendingPhotoPath);
            }
        }
        // Always cleared, whether or not an item was added, so a stale path cannot be reused by a
        // later result.
        pendingPhotoPath = null;
    }

    protected void handleSelectedMedia(Intent data) {
        Bundle bundle = data.getBundleExtra("select_media");
        if (bundle == null) {
            return;
        }
        // The picker returns its full selection, not just the changes. This method compares it
        // with the current photos to find what to add and what to drop.
        List<MediaItem2> selectedMediaList = (List<MediaItem2>) bundle.get("select_media_data");
        selectedMediaList = selectedMediaList == null ? new ArrayList<>() : selectedMediaList;
        List<String> photoList = new ArrayList<>();
        Map<String, AttachmentItem> photoMap = new HashMap<>();
        // Collects only type 1 items that have a path; videos and items without a path are never
        // removed here.
        Iterator<AttachmentItem> iterator = getAttachment().iterator();
        while (iterator.hasNext()) {
            AttachmentItem info = iterator.next();
            if (info.type == 1 && !TextUtils.isEmpty(info.path)) {
                photoList.add(info.path);
                photoMap.put(info.path, info);
            }
        }
        List<AttachmentItem> attachmentList = new ArrayList<>();
        for (MediaItem2 mediaItem : selectedMediaList) {
            if (!photoList.contains(mediaItem.localPath)) {
                AttachmentItem attachmentInfo = new AttachmentItem();
                attachmentInfo.path = mediaItem.localPath;
                attachmentInfo.thumbPath = mediaItem.thumbPath;
                attachmentInfo.type = 1;
                attachmentInfo.name = FileUtils.getFileName(mediaItem.localPath);
                attachmentInfo.size = FileUtils.getFileSize(mediaItem.localPath);
                attachmentList.add(attachmentInfo);
            } else {
                // Photos present both before and in the selection are struck from photoList, so
                // what remains in photoList is the set the user deselected.
                photoList.remove(mediaItem.localPath);
            }
        }
        // For example, with current photos A and B and a selection of B and C, A is dropped, B
        // stays and C is appended; A stays if it was taken with the camera in this view.
        for (String path : photoList) {
            if (!photoPaths.contains(path)) {
                adapter.getData().remove(photoMap.get(path));
            }
        }
        adapter.getData().addAll(attachmentList);
        adapter.notifyDataSetChanged();
        updateLimitText();
    }

    /**
     * 处理照片编辑的结果
     */
    protected void handlePhotoEditResult(int resultCode) {
        // -1 is Activity.RESULT_OK; any other result leaves the list as it was.
        if (resultCode == -1) {
            Iterator<AttachmentItem> iterator = getAttachment().iterator();
            while (iterator.hasNext()) {
                AttachmentItem info = iterator.next();
                // Every photo is removed and rebuilt from the editor's selection, keeping any
                // names it set; non-photo items stay where they are.
                if (info.type == 1) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();

            List<AttachmentItem> attachmentList = new ArrayList<>();
            for (PhotoInfo info : PhotoSelectCache.getInstance().getSelectedList()) {
                AttachmentItem attachmentInfo = new AttachmentItem();
                attachmentInfo.path = info.path;
                attachmentInfo.thumbPath = info.path;
                attachmentInfo.type = 1;
                attachmentInfo.name = TextUtils.isEmpty(info.name) ? FileUtils.getFileName(info.path) : info.name;
                attachmentInfo.size = FileUtils.getFileSize(info.path);
                attachmentList.add(attachmentInfo);
            }
            // The rebuilt photos are inserted at index 0, so after an edit all photos come before
            // any videos or other items.
            insertAttachments(0, attachmentList);
        }
    }

    public void handleCapturedMedia(Intent data) {
        if (data == null)
            return;
        String imagePath = data.getStringExtra("photo_path");
        String videoPath = data.getStringExtra("video_path");
        String videoThumbPath = data.getStringExtra("video_thumb_path");
        int fileType = 0;
        // Exactly one of image and video must be set. An image becomes type 1 and serves as its
        // own thumbnail, a video becomes type 4 with the returned thumbnail, and both or neither
        // present adds nothing.
        if (!TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(videoPath)) {
            videoThumbPath = imagePath;

            fileType = 1;
            pendingPhotoPath = imagePath;
        } else if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(videoPath)) {
            fileType = 4;
            pendingPhotoPath = videoPath;
        } else {
            return;
        }

        AttachmentItem attachmentInfo = new AttachmentItem();
        attachmentInfo.path = pendingPhotoPath;
        attachmentInfo.thumbPath = videoThumbPath;
        attachmentInfo.type = fileType;
        attachmentInfo.name = FileUtils.getFileName(pendingPhotoPath);
        attachmentInfo.size = FileUtils.getFileSize(pendingPhotoPath);
        addAttachment(attachmentInfo);

        // 保存路径信息
        if (!photoPaths.contains(pendingPhotoPath) && fileType == 1) {
            photoPaths.add(pendingPhotoPath);
        }
    }

    /**
     * 在末尾添加数据
     */
    public void addAttachment(AttachmentItem info) {
        if (info != null) {
            adapter.addData(info);
            updateLimitText();
        }
    }

    /**
     * 在末尾添加一批数据
     */
    public void addAttachments(List<AttachmentItem> infoList) {
        if (infoList != null) {
            adapter.addData(infoList);
            updateLimitText();
        }
    }

    /**
     * 插入数据到指定位置
     *
     * @param index    位置
     * @param infoList 插入的额数据
     */
    public void insertAttachments(int index, List<AttachmentItem> infoList) {
        // index may equal the size, which appends at the end. Anything outside 0 to size throws
        // before the data is touched.
        if (index > adapter.getData().size() || index < 0) {
            throw new IndexOutOfBoundsException("请设置正确的index : size = " + adapter.getData().size() + " , index = " + index);
        }
        if (infoList != null) {
            adapter.addData(index, infoList);
            updateLimitText();
        }
    }

    /**
     * 移除一条数据
     */
    public void removeAttachment(int index) {
        // Unlike insertion, index must name an existing item, so it must be below the size.
        if (index >= adapter.getData().size() || index < 0) {
            throw new IndexOutOfBoundsException("请设置正确的index : size = " + adapter.getData().size() + " , index = " + index);
        }
        adapter.remove(index);
        updateLimitText();
    }

    /**
     * 替换现有数据
     *
     * @param attachmentList 待替换的数据
     */
    public void replaceAttachments(List<AttachmentItem> attachmentList) {
        // Unlike setAttachmentInfoList, this also refreshes the count text.
        adapter.setNewData(attachmentList);
        updateLimitText();
    }

    /**
     * 获取现有的附件
     */
    public List<AttachmentItem> getAttachment() {
        // Returns a new empty list when there is no adapter, so callers can iterate without a null
        // check.
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Narrows the return type, so callers get AttachmentAdapter without casting.
     */
    @Override
    public AttachmentAdapter getAdapter() {
        return adapter;
    }

    /**
     * 获取原始大图数据
     */
    protected List<PhotoInfo> getPhotoList() {
        List<PhotoInfo> photoList = new ArrayList<>();
        for (AttachmentItem info : getAttachment()) {
            PhotoInfo photoInfo = new PhotoInfo();
            // A Pair source gives full-size and thumbnail paths, and a String source gives one
            // path for both; these become type 1. Items without either source use their local path
            // and thumbPath and become type 2.
            if (info.source instanceof Pair) {
                Pair<String, String> pair = (Pair<String, String>) info.source;
                photoInfo.path = pair.first;
                photoInfo.thumbPath = pair.second;
                photoInfo.type = 1;
                photoInfo.name = info.name;
                photoInfo.size = info.size;
            } else if (info.source instanceof String) {
                photoInfo.path = (String) info.source;
                photoInfo.thumbPath = (String) info.source;
                photoInfo.type = 1;
                photoInfo.name = info.name;
                photoInfo.size = info.size;
            } else {
                photoInfo.path = info.path;
                photoInfo.thumbPath = info.thumbPath;
                photoInfo.type = 2;
                photoInfo.name = info.name;
                photoInfo.size = info.size;
            }
            photoList.add(photoInfo);
        }
        return photoList;
    }

    /**
     * 原始大图点击预览使用数据
     */
    protected List<PhotoInfo> getWebPhotoList() {
        List<PhotoInfo> photoList = new ArrayList<>();
        for (AttachmentItem info : getAttachment()) {
            PhotoInfo photoInfo = new PhotoInfo();
            // Items without a Pair or String source are skipped, so indexes in this list can
            // differ from attachment indexes, which is why findPhotoIndex is needed.
            if (info.source instanceof Pair) {
                Pair<String, String> pair = (Pair<String, String>) info.source;
                photoInfo.path = pair.first;
                photoInfo.thumbPath = pair.second;
            } else if (info.source instanceof String) {
                photoInfo.path = (String) info.source;
                photoInfo.thumbPath = (String) info.source;
            } else {
                continue;
            }
            photoInfo.type = 1;
            photoInfo.name = info.name;
            photoInfo.size = info.size;
            photoList.add(photoInfo);
        }
        return photoList;
    }

    /**
     * 对图片进行点击预览
     *
     * @param selectPosition 默认选中的图片序号
     */
    public void previewWebPhoto(int selectPosition) {
        List<PhotoInfo> photoInfoList = getWebPhotoList();
        // Turns the attachment position into an index in the filtered list; -1 means the tapped
        // item has no usable source, so a toast is shown instead.
        int position = findPhotoIndex(photoInfoList, selectPosition);
        if (position == -1) {
            Toast.makeText(context, "图片参数异常", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        // The preview activity reads its images from the cache; only the starting index travels in
        // the Intent.
        PhotoSelectCache.getInstance().setPhotoList(photoInfoList);
        intent.putExtra("photo_position", position);
        context.startActivity(intent);
    }

    /**
     * 找到点击的附件在预览图片列表中的位置，找不到时返回-1
     *
     * @param photoInfoList 预览图片地址
     */
    private int findPhotoIndex(List<PhotoInfo> photoInfoList, int position) {
        if (CollectionUtils.isEmpty(photoInfoList) || CollectionUtils.isEmpty(getAttachment())) {
            return -1;
        }
        // position is an index into getAttachment(), with the header offset already removed by
        // onOpen.
        if (position < 0 || position >= getAttachment().size()) {
            return -1;
        }
        AttachmentItem info = getAttachment().get(position);
        if (info == null || info.source == null) {
            return -1;
        }

        for (int i = 0; i < photoInfoList.size(); i++) {
            PhotoInfo photoInfo = photoInfoList.get(i);
            if (photoInfo == null || TextUtils.isEmpty(photoInfo.path))
                continue;
            // Matches on the full-size path. For example, attachments [local photo, String source
            // "u"] at position 1 give the filtered list ["u"], which returns 0.
            if ((info.source instanceof Pair && photoInfo.path.equals(((Pair) info.source).first)) || (info.source instanceof String && photoInfo.path.equals(info.source))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Positions passed to these callbacks have the header offset removed, so they index
     * getAttachment().
     */
    public interface OnItemOperateListener {
        /**
         * 打开图片
         *
         * @param info     打开的对象
         * @param position 打开的位置
         */
        void onOpen(AttachmentItem info, int position);

        /**
         * 移除当前字段
         *
         * @param info     移除的对象
         * @param position 移除的位置
         */
        void onRemove(AttachmentItem info, int position);

        /**
         * 修改名称
         *
         * @param info     修改的对象
         * @param position 修改的位置
         */
        void onRename(AttachmentItem info, int position);
    }

    /**
     * DialogItem的点击事件
     */
    public interface OnItemClickListener {
        /**
         * which is the index of the tapped item in the dialog's label list.
         */
        void onItemClick(DialogInterface dialog, int which);
    }

    /**
     * 增加图片的按钮点击事件
     */
    public interface OnAddClickListener {
        /**
         * Called after the header's own add action has started, and only when the attachment count
         * is below maxNum.
         */
        void onAddClick();
    }
}
