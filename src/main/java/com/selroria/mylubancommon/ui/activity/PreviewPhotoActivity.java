/*
 * Photo viewer that extends the shared preview screen with a long-press action to save the chosen
 * photo. start hands the photo list over through PhotoSelectCache and passes only the position in
 * the intent. The optional save_type extra chooses how saving works: 1 (the default) decodes the
 * image cache file and stores the bitmap through ImageHelper. 2 copies an already downloaded
 * project document into the gallery path, or otherwise starts a background download.
 */
package com.selroria.mylubancommon.ui.activity;

import app.cache.RecentSearchCache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.previewphoto.PreviewPhotoCommonActivity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import java.io.File;
import java.util.List;

import app.util.DateUtils;
import app.util.ProjDocUtils;

import app.util2.FileUtils;

import app.media.ImageHelper;

import app.photoselect.PhotoSelectCache;

import app.storage.StorageHelper;

public class PreviewPhotoActivity extends PreviewPhotoCommonActivity {

    public static void start(Activity activity, int position, List<PhotoInfo> photos) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);

        // The list goes through the shared cache rather than the intent, so it is set before the
        // activity starts.
        PhotoSelectCache.getInstance().setPhotoList(photos);
        intent.putExtra("photo_position", position);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Uses the same "-1" marker as OnlinePreviewDocActivity, but here initDownloadRecord(-1)
        // runs on every creation regardless of the marker.
        if (!RecentSearchCache.getInstance().getRecentKeywords().contains("-1")) {
            RecentSearchCache.getInstance().getRecentKeywords().add("-1");
        }
        ProjDocDownloadMgr.Instance().initDownloadRecord(-1);
    }

    @Override
    protected void onPhotoLongClick(final int position) {
        super.onPhotoLongClick(position);

        new AlertDialog.Builder(this)
                .setItems(R.array.save_photo_to_gallery, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // position is captured from the long press, so the dialog saves that
                        // photo; every item of save_photo_to_gallery triggers the same save.
                        saveToLocal(photos.get(position));
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }


    /**
     * 保存图片到本地
     *
     * @param photoInfo 图片信息
     */
    private void saveToLocal(PhotoInfo photoInfo) {
        Intent intent = getIntent();
        int saveType = 1;
        if (intent != null) {
            saveType = intent.getIntExtra("save_type", 1);
        }
        if (saveType == 1) {
            // The cache file path is the image cache directory plus the photo path plus ".0";
            // nothing happens when that file is missing.
            String path = StorageHelper.getImageCachePath() + File.separator + photoInfo.path + ".0";
            if (FileUtils.isFileExists(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ImageHelper.INSTANCE.saveBitmap(bitmap);
            }
        } else if (saveType == 2) {
            DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
            projDocAttr.FileUUID = photoInfo.path;
            projDocAttr.FileName = FileUtils.getFileNameWithoutExtension(photoInfo.name);
            // The extension defaults to "png" when the name has none.
            projDocAttr.FileExt = FileUtils.getFileExtension(photoInfo.name) != null ? FileUtils.getFileExtension(photoInfo.name) : "png";
            projDocAttr.weaveTime = DateUtils.formatDateOrTime(System.currentTimeMillis(), true);
            projDocAttr.DocID = photoInfo.path;
            projDocAttr.fileSize = photoInfo.size;

            String fileCachePath = ProjDocUtils.getGalleryPath() + File.separator + photoInfo.name;
            String fileDownloadPath = StorageHelper.getProjectDocsPath() + File.separator + projDocAttr.FileUUID + File.separator + photoInfo.name;
            File fileOri = new File(fileDownloadPath);
            // The file is copied only when the record says it is downloaded and it exists under
            // the project docs path at UUID/name. An existing gallery copy is reported as saved
            // without copying again; the media scanner broadcast makes a new copy visible in the
            // system gallery.
            if (ProjDocUtils.isFileDownloaded(projDocAttr.FileUUID) && fileOri.exists()) {
                File fileTo = new File(fileCachePath);
                if (!fileTo.exists()) {
                    boolean cpSucc = FileUtils.copyFile(fileOri, fileTo);
                    if (cpSucc) {
                        showToast("文件保存成功，请到\"文件管理\"中查看");
                        /**  系统媒体库刷新 **/
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileTo)));
                    }
                } else {
                    showToast("文件保存成功，请到\"文件管理\"中查看");
                }
            } else {
                // Otherwise a download is queued and marked as running in the background; no toast
                // is shown here.
                ProjDocDownloadMgr.Instance().startDownload(projDocAttr);
                ProjDocDownloadMgr.Instance().setDownloadInBack(true);
            }
        }

    }
}
