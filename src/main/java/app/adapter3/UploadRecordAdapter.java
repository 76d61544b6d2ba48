/*
 * Feeds a ListView with upload records, one row per DocUploadItem in the list passed to the
 * constructor, which is kept by reference. getView reuses rows through a ViewHolder stored in the
 * view tag, and bindItem fills a row from the record at a position. refreshItem reruns bindItem on
 * one row so progress can update without rebinding the whole list. Row actions are reported by
 * position through UploadActionListener, whose field the handlers read when they fire, so it can
 * be set or replaced at any time.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.util.ProjDocUtils;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util2.FileUtils;

public class UploadRecordAdapter extends BaseAdapter {

    /**
     * Used to load the status drawables in bindItem.
     */
    private Context context;

    private LayoutInflater inflater;
    /**
     * getCount, getItem and bindItem read this list directly, so caller changes to it show on the
     * next rebind.
     */
    private List<DocUploadEntity.DocUploadItem> recordList;
    private DisplayImageOptions imageOptions;

    public void setListener(UploadActionListener listener) {
        this.listener = listener;
    }

    /**
     * May be null; each handler checks it before calling.
     */
    private UploadActionListener listener;

    public UploadRecordAdapter(Context context, List<DocUploadEntity.DocUploadItem> recordList){
        this.context = context;
        this.recordList = recordList;
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(),AppConfig.getDefaultIcon40());
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){
            view = inflater.inflate(R.layout.listitem_upload_record,null);
            holder  = new ViewHolder();
            holder.coverImage = (ImageView) view.findViewById(R.id.iv_uploading_cover);
            holder.picName = (TextView)view.findViewById(R.id.tv_pic_name);
            holder.picSize = (TextView)view.findViewById(R.id.tv_pic_size);
            holder.uploadTime = (TextView)view.findViewById(R.id.tv_upload_time);
            holder.progressView = (ProgressView) view.findViewById(R.id.upload_progress_view);
            holder.statusText = (TextView) view.findViewById(R.id.upload_tv1);
            holder.deleteButton = (TextView) view.findViewById(R.id.delete_upload);
            holder.contentLayout = (FrameLayout) view.findViewById(R.id.content);
            // The holder is stored as the tag so recycled rows and refreshItem can reach the child
            // views without lookups.
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }


        bindItem(holder,position);

        // Listeners are recreated on every bind so they capture this call's position; a recycled
        // row then reports its new position.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onStatusClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onDelete(position);
            }
        });

        // Returns the listener's result so it can consume touches on the content area; without a
        // listener the touch is passed on.
        holder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(listener != null)
                    return listener.onContentTouch();
                return false;
            }
        });

        return view;
    }

    /**
     * 局部刷新
     * */
    public void refreshItem(View view,int position){
        // A null view is ignored; otherwise the view must come from getView so that its tag holds
        // a ViewHolder.
        if(view == null)return;
        ViewHolder holder = (ViewHolder) view.getTag();
        bindItem(holder,position);
    }

    private void bindItem(ViewHolder holder, int position){
        DocUploadEntity.DocUploadItem item = recordList.get(position);

        String picPath;
        // Videos and video thumbnails show their thumbnail file, and other types show their raw
        // file.
        if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO.ordinal() ||
                item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()){
            picPath = item.getThumbFilePath();
        }else {
            picPath = item.getRawFilePath();
        }

        if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
            // Takes the file name from filePath, then the extension from that name.
            String ext = FileUtils.getFileName(item.filePath);
            String baseFileExt = FileUtils.getExtension(ext);
            int resId = ProjDocUtils.getFormatIconIdOrDefault(baseFileExt);
            String sharePath = "drawable://" + resId;
            ImageLoader.getInstance().displayImage(sharePath,holder.coverImage,imageOptions);
        }else if(picPath!=null){
            AppImageCache.ImagePath imagePath = new AppImageCache.ImagePath();
            imagePath.localPath = picPath;
            AppImageCache.getInstance().displayPath(imagePath, holder.coverImage,imageOptions);
        }else{
            // With no path, the missing-file image is set to the default icon and a null path is
            // displayed.
            AppImageCache.getInstance().setFileNotExistResId(AppConfig.getDefaultIcon40());
            AppImageCache.getInstance().displayPath(null, holder.coverImage,imageOptions);
        }

        // Keeps only the text before the first whitespace, e.g. "A B" shows "A".
        holder.uploadTime.setText(item.getUpdateTime().split("\\s")[0]);

        holder.progressView.setProgress(item.progress);

        holder.picName.setText(recordList.get(position).getRawFileName());
        // Every status case below sets the size text again; only a status with no case keeps this
        // value.
        holder.picSize.setText(FileUtils.formatFileSize(recordList.get(position).fileSize));

        // Status codes with a case are 0, 1, 2, 3, 4 and 6; any other value leaves the status text
        // and its drawable as the recycled row had them.
        switch (item.getUploadStatus()){
            case 0:
                //等待上传
                holder.statusText.setText("等待中");
                Drawable upload_pending = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                // Scales the icon to two thirds of its minimum size, e.g. 36x36 becomes 24x24; the
                // bounds must be set because setCompoundDrawables uses them as given.
                upload_pending.setBounds(0, 0, upload_pending.getMinimumWidth() * 2 / 3, upload_pending.getMinimumHeight() * 2 / 3);
                holder.statusText.setCompoundDrawables(null, null, upload_pending, null);
                holder.statusText.setCompoundDrawablePadding(24);
                if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    // For documents the size is read from the file at filePath; other types use
                    // the stored fileSize.
                    holder.picSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(item.filePath)));
                } else {
                    holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                }
                break;

            case 2:
                holder.statusText.setText("上传成功");
                // Clearing the drawable matters because the row may be recycled from a waiting or
                // retry state that set one.
                holder.statusText.setCompoundDrawables(null,null,null,null);
                if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    holder.picSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(item.filePath)));
                } else {
                    holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                }
                break;

            case 3:
                //上传失败，重试。
                holder.statusText.setText("重试");
                Drawable upload_fail = context.getResources().getDrawable(R.drawable.download_doc_faild);
                upload_fail.setBounds(0, 0, upload_fail.getMinimumWidth() * 2 / 3, upload_fail.getMinimumHeight() * 2 / 3);
                holder.statusText.setCompoundDrawables(null, null, upload_fail, null);
                holder.statusText.setCompoundDrawablePadding(24);
                if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                    holder.picSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(item.filePath)));
                } else {
                    holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                }
                break;

            case 1:
                //进行中，显示百分比。
                if(item.progress == 0){
                    holder.statusText.setText("等待中");
                    Drawable upload_wait = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                    upload_wait.setBounds(0, 0, upload_wait.getMinimumWidth() * 2 / 3, upload_wait.getMinimumHeight() * 2 / 3);
                    holder.statusText.setCompoundDrawables(null, null, upload_wait, null);
                    holder.statusText.setCompoundDrawablePadding(24);
                    if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                        holder.picSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(item.filePath)));
                    } else {
                        holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                    }
                }else{
                    holder.statusText.setCompoundDrawables(null,null,null,null);
                    // e.g. progress 42 shows "42%".
                    holder.statusText.setText(String.valueOf(item.progress) + "%");
                    if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()) {
                        holder.picSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(item.filePath)));
                    } else {
                        holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                    }
                }
                break;

            case 6:
                //压缩失败，重试。
                holder.statusText.setText("重试");
                Drawable upload_fail_ext = context.getResources().getDrawable(R.drawable.download_doc_faild);
                upload_fail_ext.setBounds(0, 0, upload_fail_ext.getMinimumWidth() * 2 / 3, upload_fail_ext.getMinimumHeight() * 2 / 3);
                holder.statusText.setCompoundDrawables(null, null, upload_fail_ext, null);
                holder.statusText.setCompoundDrawablePadding(24);
                // The size text is replaced by a failure message instead of a size.
                holder.picSize.setText("压缩失败");
                break;

            case 4:
                // Same progress display as status 1, but the size text below depends on the raw
                // file type.
                if(item.progress == 0){
                    holder.statusText.setText("等待中");
                    Drawable upload_wait_ext = context.getResources().getDrawable(R.drawable.iv_file_status_waiting);
                    upload_wait_ext.setBounds(0, 0, upload_wait_ext.getMinimumWidth() * 2 / 3, upload_wait_ext.getMinimumHeight() * 2 / 3);
                    holder.statusText.setCompoundDrawables(null, null, upload_wait_ext, null);
                    holder.statusText.setCompoundDrawablePadding(24);
                }else{
                    holder.statusText.setCompoundDrawables(null,null,null,null);
                    holder.statusText.setText( String.valueOf(item.progress) + "%");
                }

                // Raw file types 2 and 5 are compared as plain numbers rather than through
                // DOC_TYPE ordinals.
                if(item.getRawFileType() == 2 || item.getRawFileType() == 5){
                    holder.picSize.setText("压缩中");
                }else{
                    holder.picSize.setText(FileUtils.formatFileSize(item.fileSize));
                }
                break;
        }
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reused each time it is
     * recycled.
     */
    public class ViewHolder{
        ImageView coverImage;
        TextView picName;
        TextView picSize;
        TextView uploadTime;
        ProgressView progressView;
        TextView statusText;
        TextView deleteButton;
        FrameLayout contentLayout;
    }

    /**
     * Callbacks receive the adapter position; the value onContentTouch returns decides whether the
     * content area consumes the touch.
     */
    public interface UploadActionListener{
          void onStatusClick(int position);
          void onDelete(int position);
          boolean onContentTouch();
    }
}
