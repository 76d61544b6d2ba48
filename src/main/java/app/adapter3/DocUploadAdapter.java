/*
 * Binds upload queue items to list rows, and each row shows a cover image, a date, a progress bar,
 * a name, a size and a status label. The status label's text, icon and click behaviour depend on
 * the item's upload status code. convert calls bindItem for the shared row content, then shows or
 * hides a check image according to checkMode; setCheckMode changes that flag and redraws every
 * row. Clicks on the label of a failed row go to the OnRetryClickListener passed to the
 * constructor, together with the row's current adapter position.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util2.FileUtils;
import app.util.ProjDocUtils;

import java.util.List;

public class DocUploadAdapter extends BaseQuickAdapter<DocUploadEntity.DocUploadItem, BaseViewHolder> {


    /**
     * Used only to load the status drawables from resources while binding rows.
     */
    private Context context;
    /**
     * Built once in the constructor and shared by every row's image request.
     */
    private DisplayImageOptions imageOptions;
    private OnRetryClickListener listener;
    /**
     * False until setCheckMode is called. While true, each row shows a check image that reflects
     * item.isCheck.
     */
    private boolean checkMode;

    public DocUploadAdapter(int layoutResId, List<DocUploadEntity.DocUploadItem> data,
                            Context context, OnRetryClickListener listender) {
        super(layoutResId, data);
        this.context = context;
        this.listener = listender;
        // The same default icon is passed for both option arguments.
        imageOptions = AppImageCache.buildOptionsWithCache(
                AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40());
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DocUploadEntity.DocUploadItem item) {
        bindItem(helper, item);

        // The check image is set or hidden on every bind because row views are recycled. Without
        // the GONE branch, a recycled row could keep a check icon from check mode.
        if (checkMode) {
            helper.setVisibility(R.id.iv_doc_check, View.VISIBLE);
            int checkImgeId = item.isCheck ? R.drawable.comp_list_check
                    : R.drawable.comp_list_uncheck;
            helper.setImageResource(R.id.iv_doc_check, checkImgeId);

        } else {
            helper.setVisibility(R.id.iv_doc_check, View.GONE);
        }
    }

    private void bindItem(final BaseViewHolder helper, final DocUploadEntity.DocUploadItem item) {
        String picPath = null;
        // Type codes are compared against enum ordinals, so rawFileType values must follow the
        // declaration order of DOC_TYPE. Video and video-thumb items use the thumbnail path as
        // their cover; all other types use the raw file path.
        if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.VIDEO.ordinal()
                || item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()) {
            // 视频显示封面
            picPath = item.getThumbFilePath();
        } else {
            picPath = item.getRawFilePath();
        }

        // Document items ignore picPath. They show a format icon chosen from the suffix of the
        // file name in item.filePath, and ProjDocUtils falls back to a default icon id.
        if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
            String fileName = FileUtils.getFileName(item.filePath);
            String fileSuffix = FileUtils.getFileSuffix(fileName);
            int iconId = ProjDocUtils.getFormatIconIdOrDefault(fileSuffix);
            String uri = "drawable://" + iconId;
            ImageLoader.getInstance().displayImage(uri, (ImageView) helper.getView(R.id.iv_uploading_cover), imageOptions);
        } else if (picPath != null) {
            AppImageCache.ImagePath imagePath = new AppImageCache.ImagePath();
            imagePath.localPath = picPath;
            AppImageCache.getInstance().displayPath(imagePath,
                    (ImageView) helper.getView(R.id.iv_uploading_cover), imageOptions);
        } else {
            // This sets the not-exist resource on the shared AppImageCache instance before
            // displaying a null path, so the default icon appears. The setting stays on the
            // singleton after this call.
            AppImageCache.getInstance().setFileNotExistResId(
                    AppConfig.getDefaultIcon40());
            AppImageCache.getInstance().displayPath(null,
                    (ImageView) helper.getView(R.id.iv_uploading_cover), imageOptions);
        }

        // Only the text before the first whitespace is shown. For example, "A B" shows "A", and a
        // value with no whitespace is shown whole.
        helper.setText(R.id.tv_upload_time, item.getUpdateTime().split("\\s")[0]);
        ProgressView progressView = (ProgressView)helper.getView(R.id.upload_progress_view);
        // The progress bar is updated for every status, including finished and failed rows.
        progressView.setProgress(item.progress);

        helper.setText(R.id.tv_pic_name, item.getRawFileName());
        helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));

        TextView tv = (TextView) helper.getView(R.id.upload_tv1);
        // Cleared first because a recycled row may still carry a retry listener from a failed
        // item. Only the failed cases (3 and 6) attach a new one.
        tv.setOnClickListener(null);
        // Status codes handled here are 0 waiting, 1 uploading, 2 succeeded, 3 failed, 4
        // compressing and 6 compressing failed. No case matches any other code, so the label is
        // left unchanged for such items.
        switch (item.getUploadStatus()) {
            case 0: // waiting
                tv.setText("等待中");
                Drawable videoLoading1 = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                // setCompoundDrawables needs explicit bounds. The icon is scaled to two thirds of
                // its minimum size using integer division, so a 36x36 icon becomes 24x24.
                videoLoading1.setBounds(0,0, videoLoading1.getMinimumWidth()*2/3, videoLoading1.getMinimumHeight()*2/3);
                tv.setCompoundDrawables(null,null,videoLoading1,null);
                tv.setCompoundDrawablePadding(24);
                // For document items, the size is read from the file on disk at bind time and
                // replaces the value set above. Other types keep the stored fileSize.
                if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(FileUtils.getFileSize(item.filePath))));
                }else {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                }
                break;
            case 1: // uploading
                // An uploading item with progress 0 is shown as waiting. The percentage appears
                // only after the first progress update, for example 37 shows "37%".
                if (item.progress == 0) {
                    tv.setText("等待中");
                    Drawable videoLoading2 = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                    videoLoading2.setBounds(0,0, videoLoading2.getMinimumWidth()*2/3, videoLoading2.getMinimumHeight()*2/3);
                    tv.setCompoundDrawables(null,null,videoLoading2,null);
                    tv.setCompoundDrawablePadding(24);
                    if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                        helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(FileUtils.getFileSize(item.filePath))));
                    }else {
                        helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                    }
                }else {
                    tv.setText(String.valueOf(item.progress) + "%");
                    // The icon is removed because a recycled view may still show a waiting or
                    // failed icon.
                    tv.setCompoundDrawables(null,null,null,null);
                    if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                        helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(FileUtils.getFileSize(item.filePath))));
                    }else {
                        helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                    }
                }
                break;
            case 2: // upload succeeded
                tv.setText("上传成功");
                tv.setCompoundDrawables(null,null,null,null);
                if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(FileUtils.getFileSize(item.filePath))));
                }else {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                }
                break;
            case 3: // upload failed
                tv.setText("重试");
                Drawable drawableFaild = context.getResources().getDrawable(R.drawable.download_doc_faild);
                drawableFaild.setBounds(0, 0, drawableFaild.getMinimumWidth() * 2 / 3, drawableFaild.getMinimumHeight() * 2 / 3);
                tv.setCompoundDrawables(null, null, drawableFaild, null);
                tv.setCompoundDrawablePadding(24);
                if (item.getRawFileType().intValue() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(FileUtils.getFileSize(item.filePath))));
                }else {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                }
                // The position is read when the click happens rather than when the row is bound,
                // so it follows any moves in between. RecyclerView reports NO_POSITION (-1) for a
                // row that has been removed.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRetry(item, helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case 4: // compressing
                // The waiting-versus-percentage choice matches the uploading case. Here, though,
                // the size column depends on the raw type instead of on a file size lookup.
                if (item.progress == 0) {
                    tv.setText("等待中");
                    Drawable videoLoading4 = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                    videoLoading4.setBounds(0,0, videoLoading4.getMinimumWidth()*2/3, videoLoading4.getMinimumHeight()*2/3);
                    tv.setCompoundDrawables(null,null,videoLoading4,null);
                    tv.setCompoundDrawablePadding(24);
                }else {
                    tv.setText(String.valueOf(item.progress) + "%");
                    tv.setCompoundDrawables(null,null,null,null);
                }
                // Types 2 and 5 are compared as literal codes rather than through DOC_TYPE. For
                // those items, the size column shows a compressing label instead of a size.
                if (item.getRawFileType().intValue() == 2 ||
                        item.getRawFileType().intValue() == 5) {
                    helper.setText(R.id.tv_pic_size, "压缩中");
                }else {
                    helper.setText(R.id.tv_pic_size, (FileUtils.formatSize(item.fileSize)));
                }
                break;
            case 6: // compressing failed
                tv.setText("重试");
                Drawable drawableCompressFaild = context.getResources().getDrawable(R.drawable.download_doc_faild);
                drawableCompressFaild.setBounds(0, 0, drawableCompressFaild.getMinimumWidth() * 2 / 3, drawableCompressFaild.getMinimumHeight() * 2 / 3);
                tv.setCompoundDrawables(null, null, drawableCompressFaild, null);
                tv.setCompoundDrawablePadding(24);
                // The size column shows a compress-failed label in place of a size. Retry clicks
                // are then forwarded just as for failed uploads.
                helper.setText(R.id.tv_pic_size, "压缩失败");
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRetry(item, helper.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }



    /**
     * Every visible row shows or hides its check image based on this flag, so all rows are
     * redrawn.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    /**
     * index is the adapter position read when the click happens.
     */
    public interface OnRetryClickListener {
        void onRetry(DocUploadEntity.DocUploadItem data, int index);
    }
}
