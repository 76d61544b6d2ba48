/*
 * Lets the user pick photos or videos from the device's media store and returns the picks to the
 * calling activity. A CursorLoader queries images or videos, newest first. The rows are turned
 * into MediaItem2 items, grouped by parent directory into PhotoFolder entries, and shown in a
 * grid, with a popup for switching folders. Selection is counted against a budget taken from the
 * ChoosePhotoConfiguration. Photo preview hands lists to PhotoSelectCache and returns under
 * request code 1. Videos without a thumbnail get one made by ThumbnailTask, which reports back
 * through ActivityHandler with message 101.
 */
package com.selroria.lbcommon.ui.photos;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selroria.lbcommon.R;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import app.executor.PhotoFolder;
import app.executor.TaskExecutor;
import app.photoselect.PhotoSelectCache;
import server.ServerConfig;
import app.util2.FileUtils;
import app.util2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChoosePhotoActivity extends LbBaseActivity implements DirectoryPopup.OnDirSelectedListener, PhotoAdapter
        .OnItemActionListener, LoaderManager.LoaderCallbacks<Cursor> {
    //剩余多少可选、总共可选
    private int remainingCount = 0;
    //之前已选择的数量
    private int initialCount = -1;
    /**
     * Total number of items allowed, leftCount plus currentSelectCount, set once in initData; the
     * counter shows maxCount minus remainingCount over this value.
     */
    private int maxCount;
    /**
     * Pixel height of the display, read in initData; the folder popup is half of it.
     */
    private int screenHeight;

    private GridView gridView;
    private PhotoAdapter adapter;
    private TextView confirmText;
    private ImageView arrowImage;
    private RelativeLayout bottomLayout;
    private DirectoryPopup dirPopup;
    private List<PhotoFolder> folders = new ArrayList<>();
    /**
     * The list the grid is showing: every loaded item after a load, or one folder's items after
     * onDirSelected; thumbnail callbacks look items up here by identity.
     */
    private List<MediaItem2> mediaList = new ArrayList<>();
    /**
     * Items the user has ticked, in tick order; finishWithSelection filters this list and returns
     * it.
     */
    public List<MediaItem2> selectedList = new LinkedList<>();
    private ChoosePhotoConfiguration configuration;
    /**
     * True until the first onLoadFinished; refreshView uses it to dismiss the busy indicator and
     * show the video format hint only once.
     */
    private boolean firstLoad = true;
    private TopBar topBar;
    /**
     * Created lazily in loadVideos, only when some video lacks a thumbnail; ThumbnailTask posts to
     * it, so it must exist before any task is queued.
     */
    private ActivityHandler handler;

    @Override
    protected void bindView() {
        super.bindView();
        // The translucent status bar flag is set before setContentView so the layout is inflated
        // under it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_choose_photo);
        gridView = (GridView) findViewById(R.id.id_gridView);
        arrowImage = (ImageView) findViewById(R.id.pop_arrow);
        arrowImage.setImageResource(PhotoStyleFactory.getStyle().arrowDownRes);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        bottomLayout.setBackgroundColor(PhotoStyleFactory.getStyle().bottomColorRes);
        topBar = (TopBar) findViewById(R.id.topbar_photo);
        confirmText = (TextView) findViewById(R.id.tv_confirm_choose);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the photo preview started from onImageClick, which shares its
        // selection through PhotoSelectCache.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    // Reloading calls restoreSelection, which rebuilds selectedList from the
                    // selection the preview left in the cache.
                    getLoaderManager().restartLoader(0, null, this);
                    break;
                case RESULT_OK:
                    // Accepting in the preview finishes this screen straight away with the
                    // preview's selection.
                    List<String> paths = new ArrayList<>();
                    List<PhotoInfo> selectedInfos = PhotoSelectCache.getInstance().getSelectedList();
                    for (PhotoInfo photoInfo : selectedInfos) {
                        paths.add(photoInfo.path);
                    }

                    // Index the currently shown items by localPath so preview paths map back to
                    // the same MediaItem2 objects; if two items share a path, the last one wins.
                    Map<String, MediaItem2> mediaBeanMap = new HashMap<>();
                    for (MediaItem2 mediaBean : mediaList) {
                        mediaBeanMap.put(mediaBean.localPath, mediaBean);
                    }

                    selectedList.clear();
                    for (String path : paths) {
                        if (mediaBeanMap.containsKey(path)) {
                            selectedList.add(mediaBeanMap.get(path));
                        } else {
                            //需要在此处处理此种压缩后的照片，手动构建一个MediaItem2类
                            selectedList.add(new MediaItem2(MediaItem2.MediaType2.Image, path, 0, ""));
                        }
                    }
                    finishWithSelection();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared preview cache, since the preview lists belong to this screen's session.
        PhotoSelectCache.release();
        if (handler != null) {
            // Discards thumbnail results still queued, so handleMessage does not touch this
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // initData must run first, because it reads the configuration that initTopBar and
        // updateConfirmText depend on.
        initData();
        initTopBar();
        bindListeners();
        updateConfirmText();
    }

    private void initTopBar() {
        TextView chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
        chooseDirText.setText(configuration.chooseType == ChoosePhotoConfiguration.ChooseType
                .PHOTO ? "相册照片" : "本地视频");

        String title = configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO ? "选择照片" : "选择视频";

        topBar.setBarConfig(PhotoStyleFactory.getStyle().topbarBackRes, -1, -1, title, PhotoStyleFactory.getStyle()
                .topbarBgRes);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    /**
     * The configuration travels under the key "configuration"; the result comes back to the
     * caller's onActivityResult under "select_media".
     */
    public static void start(Activity activity, ChoosePhotoConfiguration configuration, int requestCode) {
        Intent intent = new Intent(activity, ChoosePhotoActivity.class);
        intent.putExtra("configuration", configuration);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, ChoosePhotoConfiguration configuration, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ChoosePhotoActivity.class);
        intent.putExtra("configuration", configuration);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void initData() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        configuration = getIntent().getParcelableExtra("configuration");
        // Example: leftCount 3 and currentSelectCount 2 give maxCount 5, so the counter starts at
        // 2/5.
        remainingCount = configuration.leftCount;
        maxCount = remainingCount + configuration.currentSelectCount;
        adapter = new PhotoAdapter(this, mediaList, R.layout.grid_item);
        adapter.setCallback(this);
        gridView.setAdapter(adapter);

        // Without mounted storage the loader is never started, so the grid stays empty and no
        // folders are built.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        showBusyIndicator("正在加载...");
        // Loader id 0 is the one later restarted after a cancelled preview.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO) {
            String[] projImage = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
            // With a MIME list, one "mime_type=?" clause per entry is joined with " or " so the
            // placeholders line up with the array passed as selectionArgs. For example, two types
            // give "mime_type=? or mime_type=?". A null list leaves the query unfiltered.
            String selectionMimeType = null;
            if (configuration.imageMimeTypes != null) {
                selectionMimeType = "";
                for (int i = 0; i < configuration.imageMimeTypes.length; i++) {
                    if (i == configuration.imageMimeTypes.length - 1) {
                        selectionMimeType += MediaStore.MediaColumns.MIME_TYPE + "=?";
                    } else {
                        selectionMimeType += MediaStore.MediaColumns.MIME_TYPE + "=? or ";
                    }
                }
            }
            // Newest-modified first, so index 0 of the result and of each folder is the most
            // recent item, which buildFolders uses as the cover.
            cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projImage, selectionMimeType, configuration.imageMimeTypes, MediaStore
                    .Images.Media.DATE_MODIFIED + " desc");
        } else if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
            String[] projVideo = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media
                    .DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
            String selectionMimeType = null;
            if (configuration.videoMimeTypes != null) {
                selectionMimeType = "";
                for (int i = 0; i < configuration.videoMimeTypes.length; i++) {
                    if (i == configuration.videoMimeTypes.length - 1) {
                        selectionMimeType += MediaStore.MediaColumns.MIME_TYPE + "=?";
                    } else {
                        selectionMimeType += MediaStore.MediaColumns.MIME_TYPE + "=? or ";
                    }
                }
            }
            cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projVideo, selectionMimeType, configuration.videoMimeTypes, MediaStore
                    .Video.Media.DATE_MODIFIED + " desc");
        }
        // Null when chooseType is neither PHOTO nor VIDEO.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Both lists are rebuilt from scratch on every delivery, including the one that follows
        // restartLoader.
        mediaList.clear();
        folders.clear();
        if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO) {
            loadPhotos(data);
        } else if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
            loadVideos(data);
        }
        firstLoad = false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void loadPhotos(Cursor data) {
        Map<String, List<MediaItem2>> allPhotosTemp = new HashMap<>();
        if (data != null) {
            while (data.moveToNext()) {
                int id = data.getInt(data.getColumnIndex(MediaStore.Images.Media._ID));
                String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                int size = data.getInt(data.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows with no file path or a non-positive size are skipped and never appear in
                // any folder.
                if (TextUtils.isEmpty(path) || size <= 0) {
                    continue;
                }
                String name = data.getString(data.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                MediaItem2 mediaBean = new MediaItem2(MediaItem2.MediaType2.Image, path, size, name);
                mediaList.add(mediaBean);

                // Items are grouped by the absolute path of their parent directory, which becomes
                // the folder key.
                String fileParentPath = new File(path).getParentFile().getAbsolutePath();
                if (allPhotosTemp.containsKey(fileParentPath)) {
                    List<MediaItem2> folderPhotos = allPhotosTemp.get(fileParentPath);
                    folderPhotos.add(mediaBean);
                } else {
                    List<MediaItem2> folderPhotos = new ArrayList<>();
                    folderPhotos.add(mediaBean);
                    allPhotosTemp.put(fileParentPath, folderPhotos);
                }
            }
        }
        // restoreSelection runs before the view refresh so the counter reflects any selection left
        // in the cache by the preview.
        restoreSelection();
        buildFolders(allPhotosTemp);
        refreshView();
    }

    private void loadVideos(Cursor data) {
        //key:所在文件夹路径
        HashMap<String, List<MediaItem2>> allPhotosTemp = new HashMap<>();
        //存放没有缩略图的视频
        Map<Integer, Integer> noHavaThumbnailsVideoId = new HashMap<>();
        Map<Integer, String> noHavaThumbnailsVideoPath = new HashMap<>();
        if (data != null) {
            while (data.moveToNext()) {
                int videoId = data.getInt(data.getColumnIndex(MediaStore.Video.Media._ID));

                String path = data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA));
                if (TextUtils.isEmpty(path)) continue;
                int duration = data.getInt(data.getColumnIndex(MediaStore.Video.Media.DURATION));
                long size = data.getLong(data.getColumnIndex(MediaStore.Video.Media.SIZE));
                // A negative store size falls back to the file's length on disk; a row that still
                // has a size of zero or less is skipped just below.
                if (size < 0) {
                    Logger.error(BaseActivity.TAG, "this video size < 0 " + path);
                    File file = new File(path);
                    size = file.length();
                }
                if (size <= 0) continue;
                String name = data.getString(data.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                long modifiedDate = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                String thumbPath = null;
                String[] projection = new String[]{MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                // Looks up the store's own thumbnail for this video id; if there are several rows,
                // the last one read wins.
                Cursor cursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{videoId + ""}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                    if (thumbPath == null) {
                        //查找APp内存储的缩略图
                        thumbPath = ServerConfig.getInstance().imageCachePath + File.separator + videoId + ".png";
                        if (FileUtils.exists(thumbPath)) {
                        } else {
                            thumbPath = null;
                            //此处只保存该视频在列表中的位置，不阻塞当前流程
                            noHavaThumbnailsVideoId.put(mediaList.size(), videoId);
                            noHavaThumbnailsVideoPath.put(mediaList.size(), path);
                        }
                    }
                    cursor.close();
                }
                MediaItem2 mediaBean = new MediaItem2(MediaItem2.MediaType2.Video, path, thumbPath, duration, size,
                        name);
                mediaList.add(mediaBean);
                String fileParentPath = new File(path).getParentFile().getAbsolutePath();
                if (allPhotosTemp.containsKey(fileParentPath)) {
                    allPhotosTemp.get(fileParentPath).add(mediaBean);
                } else {
                    List<MediaItem2> mediaBeans = new ArrayList<>();
                    mediaBeans.add(mediaBean);
                    allPhotosTemp.put(fileParentPath, mediaBeans);
                }
            }
        }
        // Folders and the grid are built before thumbnail work starts, so the list shows without
        // waiting for generation.
        buildFolders(allPhotosTemp);
        refreshView();
        //收集完视频信息之后，开始加载视频的缩略图
        if (noHavaThumbnailsVideoId.size() != 0) {
            if (handler == null) handler = new ActivityHandler(this);
            Set<Map.Entry<Integer, Integer>> entrySet = noHavaThumbnailsVideoId.entrySet();
            Set<Map.Entry<Integer, String>> entrySetVideoPath = noHavaThumbnailsVideoPath.entrySet();
            for (Map.Entry<Integer, Integer> entry : entrySet) {
                // One task per video with no thumbnail, carrying its full-list index, store id and
                // file path.
                ThumbnailTask thumbnailTask = new ThumbnailTask(this, getContentResolver(), entry.getKey(), entry
                        .getValue(), noHavaThumbnailsVideoPath.get(entry.getKey()));
                TaskExecutor.execute2(thumbnailTask);
            }
        }
    }

    private void buildFolders(Map<String, List<MediaItem2>> allPhotosTemp) {
        // With nothing loaded, no folders are added, including the all-items folder.
        if (mediaList.size() == 0) return;
        for (Map.Entry<String, List<MediaItem2>> entry : allPhotosTemp.entrySet()) {
            List<MediaItem2> value = entry.getValue();
            PhotoFolder imageFloder = new PhotoFolder();
            imageFloder.remark = entry.getKey();
            imageFloder.title = new File(imageFloder.remark).getName();
            if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO) {
                // The cover comes from the folder's first and newest item: the file itself for
                // photos, the thumbnail for videos.
                imageFloder.coverUrl = value.get(0).localPath;
            } else if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
                imageFloder.coverUrl = value.get(0).thumbPath;
            }
            imageFloder.photos = value;
            imageFloder.count = value.size();
            String lowerCaseName = imageFloder.title.toLowerCase();
            // Camera-like folder names are moved to the front. The all-items folder is inserted at
            // index 0 afterwards, so they end up right after it.
            if (lowerCaseName.contains("camera") || lowerCaseName.contains("dcim") || lowerCaseName
                    .contains("100andro")) {
                folders.add(0, imageFloder);
            } else {
                folders.add(imageFloder);
            }
        }
        PhotoFolder imageFloder = new PhotoFolder();
        if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO) {
            imageFloder.title = "最近照片";
            imageFloder.coverUrl = mediaList.get(0).localPath;
        } else if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
            imageFloder.title = "最近视频";
            imageFloder.coverUrl = mediaList.get(0).thumbPath;
        }
        // The items are copied into the folder's own list, so later rewriting of mediaList in
        // onDirSelected leaves this all-items folder intact; ActivityHandler relies on it at index
        // 0.
        imageFloder.photos.addAll(mediaList);
        imageFloder.count = mediaList.size();
        folders.add(0, imageFloder);
    }

    private void refreshView() {
        if (firstLoad) {
            dismissBusyIndicator();
            if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
                String type = "";
                if (configuration.videoMimeTypes != null) {
                    // Builds the hint from the configured MIME types' subtypes. For example,
                    // "video/mp4" and "video/3gpp" give "mp4、3gpp".
                    for (int i = 0; i < configuration.videoMimeTypes.length; i++) {
                        if (i == configuration.videoMimeTypes.length - 1) {
                            type += getFileName(configuration.videoMimeTypes[i]);
                        } else {
                            type += getFileName(configuration.videoMimeTypes[i]) + "、";
                        }
                    }
                }
                Toast.makeText(this, "温馨提示：只支持上传" + type + "格式视频文件", Toast.LENGTH_LONG).show();
            }
        }
        // The popup is rebuilt on every load so it shows the newly built folders.
        showDirPopup();
        adapter.replaceData(mediaList);
    }

    private void showDirPopup() {
        // Full width, half the screen height, listing the folders built by the latest load.
        dirPopup = new DirectoryPopup(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.5), folders,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the up arrow and 0.3 dimming set when the popup was opened in
                // bindListeners.
                arrowImage.setImageResource(PhotoStyleFactory.getStyle().arrowDownRes);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        dirPopup.setDirSelectedListener(this);
    }

    private void bindListeners() {
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first load has built the popup are ignored.
                if (dirPopup == null) return;
                arrowImage.setImageResource(PhotoStyleFactory.getStyle().arrowUpRes);
                dirPopup.showAsDropDown(bottomLayout, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        // Six times the default scroll friction shortens flings across the grid.
        gridView.setFriction(ViewConfiguration.getScrollFriction() * 6);
    }

    private void updateConfirmText() {
        // Example: maxCount 5 and remainingCount 3 show "完成(2/5)".
        confirmText.setText(String.format("完成(%d/%d)", maxCount - remainingCount, maxCount));
    }

    @Override
    public void onSelectClick(ImageView imageView, ImageView selectView, MediaItem2 bean) {
        // While budget remains, a tap toggles the item. Once it is used up, a tap can only untick
        // an already ticked item.
        if (remainingCount > 0) {
            if (selectedList.contains(bean)) {
                selectedList.remove(bean);
                selectView.setImageResource(PhotoStyleFactory.getStyle().unSelectRes);
                imageView.setColorFilter(null);
                remainingCount++;
            } else {
                // Only videos are size checked; the rejected tap leaves both the selection and the
                // counter unchanged.
                if (!isSizeAllowed(bean)) {
                    // maxSize is in bytes and is shown in whole megabytes by integer division.
                    Toast.makeText(ChoosePhotoActivity.this, "最大只支持" + configuration.maxSize / 1024 / 1024 +
                            "M的视频文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedList.add(bean);
                selectView.setImageResource(PhotoStyleFactory.getStyle().selectRes);
                // A semi-transparent black filter darkens the ticked thumbnail.
                imageView.setColorFilter(Color.parseColor("#77000000"));
                remainingCount--;
            }
            updateConfirmText();
        } else {
            if (selectedList.contains(bean)) {
                selectedList.remove(bean);
                selectView.setImageResource(PhotoStyleFactory.getStyle().unSelectRes);
                imageView.setColorFilter(null);
                remainingCount++;
                updateConfirmText();
            } else {
                Toast.makeText(this, "最多只能选择" + maxCount + "份附件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onImageClick(int position) {
        if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO) {
            Intent intent = new Intent(this, configuration.targetClass);
            // The preview gets the shown items and the current selection as path-only PhotoInfo
            // entries with type 2; position indexes that same shown list.
            PhotoSelectCache.getInstance().setPhotoList(toPhotoInfos(mediaList, 2));
            PhotoSelectCache.getInstance().setSelectedList(toPhotoInfos(selectedList, 2));
            intent.putExtra("photo_position", position);
            intent.putExtra("selected_count", maxCount - remainingCount);
            intent.putExtra("all_count", maxCount);
            // Request code 1 routes the preview's answer to onActivityResult.
            startActivityForResult(intent, 1);
        } else if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.VIDEO) {
            String videoPath = mediaList.get(position).localPath;
            // The file is exposed through a FileProvider content URI with a read grant so an
            // outside player can open it.
            Uri videoUri = FileProvider.getUriForFile(this, ServerConfig.getInstance().providerAuthorities, new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(videoUri, "video/*");
            startActivity(intent);
        }
    }

    @Override
    public void onDirSelected(PhotoFolder floder) {
        List<MediaItem2> mediaBeans = floder.photos;
        // An empty folder is ignored and the popup stays open.
        if (mediaBeans == null || mediaBeans.isEmpty()) {
            return;
        }
        mediaList.clear();
        // Only the shown list changes; selectedList is left as is, so ticks made in other folders
        // are kept.
        mediaList.addAll(floder.photos);
        dirPopup.dismiss();
        adapter.replaceData(mediaList);
    }

    /**
     * Only the local path and the given type are carried over to each PhotoInfo.
     */
    private List<PhotoInfo> toPhotoInfos(List<MediaItem2> mediaBeen, int type) {
        List<PhotoInfo> photoInfos = new ArrayList<>();
        for (MediaItem2 bean : mediaBeen) {
            photoInfos.add(toPhotoInfo(bean.localPath, type));
        }

        return photoInfos;
    }

    private PhotoInfo toPhotoInfo(String path, int type) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.path = path;
        photoInfo.type = type;

        return photoInfo;
    }

    private boolean isSizeAllowed(MediaItem2 bean) {
        // Images always pass. A video passes when its size is at most maxSize.
        if (bean.type != MediaItem2.MediaType2.Video) return true;
        if (bean.size > configuration.maxSize) return false;
        return true;
    }

    /**
     * Returns the text after the last '/', the whole string if it has none, and an empty string
     * for null. For example, "video/mp4" gives "mp4".
     */
    public static String getFileName(String pathandname) {
        String filename = "";
        if (pathandname != null) {
            int start = pathandname.lastIndexOf("/");
            filename = pathandname.substring(start + 1);
        }
        return filename;
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        List<MediaItem2> selectList = new ArrayList<>();
        // An image is kept only if its header decodes. inJustDecodeBounds reads the dimensions
        // without allocating pixels, and BitmapFactory leaves outWidth and outHeight at -1 when it
        // cannot decode. Videos are kept without a check.
        if (!selectedList.isEmpty()) {
            for (MediaItem2 mediaBean : selectedList) {
                if (mediaBean.type == MediaItem2.MediaType2.Image) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap tempBitmap = BitmapFactory.decodeFile(mediaBean.localPath, options);
                    if (options.outHeight == -1 || options.outWidth == -1) {
                    } else {
                        selectList.add(mediaBean);
                    }
                } else {
                    selectList.add(mediaBean);
                }
            }
            // When every selected image fails to decode, the user is told, but the screen still
            // finishes with an empty list.
            if (selectList.isEmpty()) {
                Toast.makeText(ChoosePhotoActivity.this, "所选图片已损坏", Toast.LENGTH_SHORT).show();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_media_data", (ArrayList<MediaItem2>) selectList);
        intent.putExtra("select_media", bundle);
        // The result is RESULT_OK even when nothing was picked.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void restoreSelection() {
        // Only applies to photos, and only once the cache holds a selection, which onImageClick
        // sets before opening the preview.
        if (configuration.chooseType == ChoosePhotoConfiguration.ChooseType.PHOTO && PhotoSelectCache.getInstance()
                .getSelectedList() != null) {
            List<String> paths = new ArrayList<>();
            List<PhotoInfo> selectedInfos = PhotoSelectCache.getInstance().getSelectedList();
            for (PhotoInfo photoInfo : selectedInfos) {
                paths.add(photoInfo.path);
            }

            selectedList.clear();
            // Selection is rebuilt only from items present in this load, in load order.
            for (MediaItem2 mediaBean : mediaList) {
                if (paths.contains(mediaBean.localPath)) {
                    selectedList.add(mediaBean);
                }
            }
        }

        // Fixed on the first load: the part of currentSelectCount that is not represented in this
        // screen's selection. Later loads leave it alone.
        if (initialCount == -1) {
            initialCount = configuration.currentSelectCount - selectedList.size();
        }
        // Example: maxCount 5, initialCount 2, and one photo selected after a cancelled preview
        // give remainingCount 5 - 1 - 2 = 2 and a counter of 3/5.
        remainingCount = maxCount - selectedList.size() - initialCount;
        updateConfirmText();
    }

    /**
     * Runs on the looper of the thread that created it in loadVideos; it holds the activity weakly
     * so queued messages do not keep it alive.
     */
    class ActivityHandler extends Handler {
        private WeakReference<ChoosePhotoActivity> activityRef;

        ActivityHandler(ChoosePhotoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChoosePhotoActivity activity = activityRef.get();
            switch (msg.what) {
                case 101:
                    // Message 101 comes from ThumbnailTask with obj set to the full-list index and
                    // the written path.
                    if (activity == null) return;
                    String[] strings = (String[]) msg.obj;
                    if (strings == null || strings.length != 2) return;
                    MediaItem2 mediaBean;
                    int position = 0;
                    try {
                        position = Integer.parseInt(strings[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // This position is the index in the full list recorded in loadVideos when the
                    // task was queued; the all-items folder at index 0 holds that full list.
                    List<MediaItem2> allMedia = activity.folders.get(0).photos;
                    mediaBean = allMedia.get(position);
                    // strings[1] is null when writing the thumbnail file failed.
                    mediaBean.thumbPath = strings[1];
                    // The item is found in the shown list only if the current folder contains it,
                    // and only that grid cell is redrawn.
                    int shownPosition = activity.mediaList.indexOf(mediaBean);
                    if (shownPosition >= 0) {
                        activity.adapter.refreshItemImage(activity.gridView, shownPosition, strings[1]);
                    }
                    break;
            }
        }
    }

    /**
     * 产生视频缩略图的线程（用于没有缩略图的视频）
     */
    private static class ThumbnailTask extends Thread {
        /**
         * Weak, so a queued task does not keep a finished activity alive; if it is already gone
         * when run starts, nothing is done.
         */
        private WeakReference<ChoosePhotoActivity> activityRef;
        private ContentResolver resolver;
        private int position;
        private int videoId;
        private String videoPath;

        ThumbnailTask(ChoosePhotoActivity activity, ContentResolver resolver, int position, int videoId, String
                videoPath) {
            activityRef = new WeakReference<>(activity);
            this.resolver = resolver;
            this.position = position;
            this.videoId = videoId;
            this.videoPath = videoPath;
        }

        @Override
        public void run() {
            ChoosePhotoActivity activity = activityRef.get();
            if (activity == null) return;
            String path = null;
            // MINI_KIND asks for a reduced-size frame from the video file.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            // Same cache file name that loadVideos checks, so a later load picks it up instead of
            // generating again.
            File imageFile = new File(ServerConfig.getInstance().imageCachePath + File.separator + videoId + ".png");
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality argument has no effect. If the bitmap is null,
                // the call throws and the catch below handles it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.flush();
                path = imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
                // The partly written file is deleted so a later load does not treat it as a valid
                // thumbnail.
                imageFile.delete();
            }
            // The index is sent as text; ActivityHandler parses it back with Integer.parseInt.
            String[] strings = new String[]{position + "", path};
            Message message = Message.obtain();
            message.what = 101;
            message.obj = strings;
            // Hands the result to the activity's handler, whose thread updates the item and the
            // grid cell.
            activity.handler.sendMessage(message);
        }
    }
}
