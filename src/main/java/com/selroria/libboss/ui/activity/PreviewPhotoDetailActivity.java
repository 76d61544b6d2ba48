/*
 * Shows the progress photos passed in the launch intent as a swipeable full-screen pager, loading
 * each photo's full details on demand. bindView copies the intent entries into photoInfos, and
 * initView wires the pager, counter and adapter callbacks around that list. Selecting a page
 * starts a GetProgressPhotoInfoJob for its progress group unless that group has already succeeded.
 * The event-bus result then updates matching entries in place, or marks errors on them. A long
 * press offers to copy the cached image into the gallery folder.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.permission.NewFeatureGuide;

import app.storage.StorageHelper;

import app.util.ProjDocUtils;

import app.util2.DensityUtils;

import app.util2.FileUtils;

import com.selroria.lbcommon.ui.previewphoto.PhotoViewPager;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetProgressPhotoInfoJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewPhotoDetailActivity extends MyLubanBaseActivity {

    /**
     * Shared with the adapter and updated in place by onEventMainThread, so the pages see merged
     * details without a new list.
     */
    private List<GetProgressPhotoInfoEvent.PhotoInfo> photoInfos = new ArrayList<>();

    /**
     * Index of the selected page; inside onPageSelected it still holds the previous page until the
     * last step.
     */
    private int currentPosition = 0;


    private PhotoViewPager photoViewPager;
    private TextView pageCounter;
    private PhotoDetailAdapter photoAdapter;
    private Point screenSize;
    /**
     * Filled only on a successful result, so a group whose request is in flight or failed is
     * requested again on each visit.
     */
    private ArrayList<String> requestedProgressIds = new ArrayList<>();

    /**
     * The extra keys here must match the ones bindView reads.
     */
    public static void launch(Activity activity, ArrayList<ProgressEntity.ProgressPhotoInfo> mProgressPhotoInfos,
                              int currentPosition) {
        Intent intent = new Intent(activity, PreviewPhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("progress_photo_list", mProgressPhotoInfos);
        intent.putExtra("current_position", currentPosition);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewFeatureGuide.getInstance().showNewFunctionGuide("is_first_enter_previewphotodetailactivity", R.layout.newfunction_gravity_photodetail);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_progress_phodetail);
        photoViewPager = (PhotoViewPager) findViewById(com.selroria.lbcommon.R.id.common_vp_photo);
        pageCounter = (TextView) getViewById(com.selroria.lbcommon.R.id.tv_back);
        screenSize = new Point(DensityUtils.getScreenSize(this).first, DensityUtils.getScreenSize(this).second);
        // The list extra must be present, because the loop below dereferences it without a check.
        currentPosition = getIntent().getIntExtra("current_position",0);
        ArrayList<ProgressEntity.ProgressPhotoInfo> mProgressPhotoInfos =
                getIntent().getParcelableArrayListExtra("progress_photo_list");
        for (ProgressEntity.ProgressPhotoInfo progressPhotoInfo : mProgressPhotoInfos) {
            GetProgressPhotoInfoEvent.PhotoInfo photoInfo = new GetProgressPhotoInfoEvent.PhotoInfo();
            photoInfo.attachmentId = progressPhotoInfo.attachmentId;
            photoInfo.fileName = progressPhotoInfo.fileName;
            photoInfo.progressId = progressPhotoInfo.progressId;
            photoInfo.photoDate = progressPhotoInfo.photoDate;
            photoInfo.thumbUuid = progressPhotoInfo.thumbUuid;
            photoInfo.progressId = progressPhotoInfo.progressId;
            photoInfos.add(photoInfo);
        }
    }

    @Override
    protected void initView() {
        // Zero-based position 2 of 10 photos displays as "3/10".
        pageCounter.setText((currentPosition + 1) + "/" + photoInfos.size());
        pageCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Posted so the layout params exist; the cast requires the counter's parent to be a
        // RelativeLayout.
        pageCounter.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = DensityUtils.getStatusBarHeight(PreviewPhotoDetailActivity.this);
                int top = 0;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageCounter.getLayoutParams();
                // On API 21 and above the counter is pushed down by the status bar height; on
                // older versions the margin is 0.
                top = (Build.VERSION.SDK_INT >= 21) ? (statusBarHeight) : 0;
                lp.topMargin = top;
                pageCounter.setLayoutParams(lp);
            }
        });

        photoAdapter = new PhotoDetailAdapter(photoInfos, this, screenSize);
        photoViewPager.setAdapter(photoAdapter);
        // Keeps one page on each side alive, so neighbours are built before they are selected.
        photoViewPager.setOffscreenPageLimit(1);
        photoViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageCounter.setText((position + 1) + "/" + photoInfos.size());
                String progressId = photoInfos.get(position).progressId;
                if (!requestedProgressIds.contains(progressId)) {
                    startJob(new GetProgressPhotoInfoJob(new GetProgressPhotoInfoEvent.RequestParam(photoInfos.get(position).progressId)));
                }
                // Runs before currentPosition is updated, so it collapses the sheet of the page
                // being left.
                photoAdapter.collapseBottomSheet(currentPosition);
                currentPosition = position;
            }
        });

        photoAdapter.setOnLongClickListener(new PhotoDetailAdapter.LongClickListener() {
            @Override
            public void onLongClick2(int position) {
                showSaveDialog(position);
            }
        });
        photoAdapter.setOnRetryListener(new PhotoDetailAdapter.RetryListener() {
            @Override
            public void onRetry(String progressId) {
                startJob(new GetProgressPhotoInfoJob(new GetProgressPhotoInfoEvent.RequestParam(progressId)));
            }
        });
        // Throws if the list is empty or the start position is out of range, so callers must pass
        // a valid index into a non-empty list.
        String progressId = photoInfos.get(currentPosition).progressId;
        // For a non-zero position this fires onPageSelected, which starts the first request.
        photoViewPager.setCurrentItem(currentPosition);
        // Selecting page 0 fires no page change, so that page is loaded here
        if (!requestedProgressIds.contains(progressId))
            if(currentPosition ==0)
                startJob(new GetProgressPhotoInfoJob(new GetProgressPhotoInfoEvent.RequestParam(progressId)));
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Dispatched on the main thread by the event bus, so the adapter can be touched directly here.
     */
    public void onEventMainThread(GetProgressPhotoInfoEvent.Result result) {
        if (result.isSucc && result.progressPhotoInfo != null) {
            // The group is marked as done even when it has no attachments and nothing below
            // matches.
            if (!requestedProgressIds.contains(result.progressId))
                requestedProgressIds.add(result.progressId);
            //替换结果
            List<GetProgressPhotoInfoEvent.PhotoInfo> photos = buildPhotoInfos(result);
            for (GetProgressPhotoInfoEvent.PhotoInfo photoInfo : photoInfos) {
                // Matching relies on PhotoInfo's equals; entries with no match keep their current
                // values.
                if (photos.contains(photoInfo)) {
                    // Overwrites the shown entry with the fetched one; error fields are not
                    // copied, so they are reset just after.
                    copyPhotoInfo(photoInfo, photos.get(photos.indexOf(photoInfo)));
                    photoInfo.errMsg = null;
                    photoInfo.errCode = 0;
                }
            }
            photoAdapter.refreshPhoto(currentPosition, photoInfos.get(currentPosition));
            photoAdapter.notifyDataSetChanged();
        } else {
            // Every shown photo of the failed group gets the error, so all of its pages can show
            // the retry state.
            for (GetProgressPhotoInfoEvent.PhotoInfo photoInfo : photoInfos) {
                if (photoInfo.progressId.equals(result.progressId)) {
                    photoInfo.errMsg = result.getErrMsg();
                    photoInfo.errCode = result.errCode;
                }
            }
            photoAdapter.refreshPhoto(currentPosition, photoInfos.get(currentPosition));
            photoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds one PhotoInfo per attachment, each carrying the group-wide fields, such as project,
     * node, date and description, from the result; a null or empty attachment list yields an empty
     * list.
     */
    private List<GetProgressPhotoInfoEvent.PhotoInfo> buildPhotoInfos(GetProgressPhotoInfoEvent.Result result) {
        List<GetProgressPhotoInfoEvent.PhotoInfo> photoInfos = new ArrayList<>();
        List<GetProgressPhotoInfoEvent.AttachmentParam> attachments = result.progressPhotoInfo.attachments;
        if (attachments == null || attachments.size() == 0) return photoInfos;
        for (GetProgressPhotoInfoEvent.AttachmentParam attachment : result.progressPhotoInfo.attachments) {
            GetProgressPhotoInfoEvent.PhotoInfo photoInfo = new GetProgressPhotoInfoEvent.PhotoInfo();
            photoInfo.attachmentId = attachment.attachmentId;
            photoInfo.fileName = attachment.fileName;
            photoInfo.fileSize = attachment.fileSize;
            photoInfo.md5 = attachment.md5;
            photoInfo.thumbUuid = attachment.thumbUuid;
            photoInfo.ppid = result.progressPhotoInfo.ppid;
            photoInfo.projName = result.progressPhotoInfo.projName;
            photoInfo.deptName = result.progressPhotoInfo.deptName;
            photoInfo.location = result.progressPhotoInfo.location;
            photoInfo.photoPeople = result.progressPhotoInfo.photoPeople;
            photoInfo.photoPeopleRealName = result.progressPhotoInfo.photoPeopleRealName;
            photoInfo.nodeId = result.progressPhotoInfo.nodeId;
            photoInfo.nodeName = result.progressPhotoInfo.nodeName;
            photoInfo.photoDate = result.progressPhotoInfo.photoDate;
            photoInfo.photoDesc = result.progressPhotoInfo.photoDesc;
            // Uses the result's progressId, not a field of progressPhotoInfo, so it always matches
            // the id that was requested.
            photoInfo.progressId = result.progressId;
            photoInfos.add(photoInfo);
        }
        return photoInfos;
    }

    /**
     * Despite the parameter names, values flow from the second argument into the first.
     */
    private void copyPhotoInfo(GetProgressPhotoInfoEvent.PhotoInfo source, GetProgressPhotoInfoEvent.PhotoInfo target) {
        if (source == null || target == null) return;
        source.attachmentId = target.attachmentId;
        source.fileName = target.fileName;
        source.fileSize = target.fileSize;
        source.md5 = target.md5;
        source.thumbUuid = target.thumbUuid;
        source.ppid = target.ppid;
        source.projName = target.projName;
        source.deptName = target.deptName;
        source.location = target.location;
        source.photoPeople = target.photoPeople;
        source.photoPeopleRealName = target.photoPeopleRealName;
        source.nodeId = target.nodeId;
        source.nodeName = target.nodeName;
        source.photoDate = target.photoDate;
        source.photoDesc = target.photoDesc;
        source.progressId = target.progressId;
    }

    /**
     * 保存到相册对话框
     */
    protected void showSaveDialog(final int position) {
        new AlertDialog.Builder(this)
                .setItems(com.selroria.mylubancommon.R.array.save_photo_to_gallery, new DialogInterface.OnClickListener() {
                    // The chosen item index is ignored; any entry in the list saves the photo.
                    public void onClick(DialogInterface dialog, int which) {
                        savePhotoToGallery(photoInfos.get(position));
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * 保存图片到相册
     */
    private void savePhotoToGallery(GetProgressPhotoInfoEvent.PhotoInfo photoBean) {
        // 先确定图片路径
        String galleryPath = ProjDocUtils.getGalleryPath();
        // fileName comes from the server, so it may hold separators or "..", which the check below
        // guards against.
        String newPath = galleryPath + File.separator + photoBean.fileName;
        if (!isInsideFolder(galleryPath, newPath)) {
            showToast("文件保存失败");
            return;
        }
        // An existing file of the same name is reported as saved without being copied again.
        if (FileUtils.exists(newPath)) {
            showToast("文件保存成功");
            return;
        }
        // The image is expected in the image cache under the attachment id with a ".0" suffix; if
        // it was never loaded there, saving fails.
        String savePath = StorageHelper.getImageCachePath() + File.separator + photoBean.attachmentId + ".0";

        if (FileUtils.exists(savePath)) {

            final File newFile = new File(newPath);
            if (FileUtils.copyFile(new File(savePath), newFile)) {
                // 通知图库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                showToast("文件保存成功");
            } else {
                showToast("文件保存失败");
            }
        } else {
            showToast("文件保存失败");
        }
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links, so "gallery/../x.jpg" resolves
            // outside the gallery folder.
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops "/sd/gallery2/a.jpg" from passing as inside
            // "/sd/gallery".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the save is refused.
            return false;
        }
    }
}
