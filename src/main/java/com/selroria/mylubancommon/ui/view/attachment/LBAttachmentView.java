/*
 * Extends the photo view into an attachment list that holds images, videos, picked documents and
 * docType 8 entries, filled from a video chooser, the system document picker or a photo-edit round
 * trip. Taps on rows and on the header go to an OnOperateListener, with row positions shifted down
 * by one. Activity results are dispatched by request code and turned into AttachmentItem rows by
 * type code. getPhotoList flattens rows into PhotoInfo for editing; handlePhotoEditResult rebuilds
 * rows from PhotoSelectCache and uses bvDocMap to re-attach docType 8 entries by their fileuuid.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lib_basic.media.ChooseMediaActivity;
import com.selroria.lib_basic.media.ChooseMediaConfiguration;
import com.selroria.lib_basic.media.MediaBean;
import com.selroria.lib_basic.media.PreviewVideoActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import core.AppContext;
import app.media2.ChooseType;
import app.photoselect.PhotoSelectCache;
import app.storage.StorageHelper;
import util.CollectionUtils;
import app.util.ProjDocUtils;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LBAttachmentView extends LBPhotoView {

    /**
     * Keyed by fileuuid. Cleared and refilled on each successful edit result; an entry leaves the
     * map when a returned PhotoInfo path matches its key, so what remains are entries that were
     * not re-linked.
     */
    private Map<String, AddAttachBaseAdapter.BvDocInfo> bvDocMap = new HashMap<>();

    public LBAttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener may stay null; every callback below checks for null and then does nothing.
     */
    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    private OnOperateListener listener;

    /**
     * 获取照片编辑后未重新关联到列表的云文件
     *
     * @return 云文件
     */
    public Collection<AddAttachBaseAdapter.BvDocInfo> getDocList() {
        // HashMap.values() is a live view, so the returned collection changes when a later edit
        // result clears or refills the map.
        return bvDocMap.values();
    }

    @Override
    protected void initAdapter() {

        // The row layout depends on supportRename, so that flag must be set before this runs. Each
        // callback passes position - 1, so a listener gets an index one lower than the adapter's.
        adapter = new ThumbnailAttachmentAdapter(supportRename ? R.layout.add_photo_recycle_item
                : R.layout.add_photo_only_delete_recycler_item, new ArrayList<>(), new AttachmentAdapter.OnAttachmentActionListener() {
            @Override
            public void onOpen(AttachmentItem attachment, int position) {
                if (listener != null) {
                    listener.onOpen(attachment, position - 1);
                }
            }

            @Override
            public void onRemove(AttachmentItem attachment, int position) {
                if (listener != null) {
                    listener.onRemove(attachment, position - 1);
                }
            }

            @Override
            public void onRename(AttachmentItem attachment, int position) {
                if (listener != null) {
                    listener.onRename(attachment, position - 1);
                }
            }
        }, editable);

        // Vertical scrolling is turned off, so this list never scrolls by itself.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The header is set up before setAdapter, so it exists by the time the adapter is
        // attached.
        initHeader();
        // With no item animator, the notifyDataSetChanged and insert calls in this class redraw
        // rows without change animations.
        this.setItemAnimator(null);
        setAdapter(adapter);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        if (!showHeader) {
            return;
        }

        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts every attachment, whatever its type. For example, with maxNum 9
                // and title "照片", a tenth add shows "最多只能选择9份照片" and onAdd is not called.
                if (getAttachment().size() >= maxNum) {
                    Toast.makeText(context, String.format(Locale.CHINA, "最多只能选择%d份%s", maxNum, title), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onAdd();
                }
            }
        });

        // setOnClickListener makes a view clickable, so clickability is turned off after the
        // listener is set, not before.
        if (!editable) {
            //不可编辑模式，取消标题的点击事件
            headerView.setClickable(false);
        }
    }

    /**
     * 在 Activity 中添加
     * <code>
     * if (mLbSelectPhotoView != null) mLbSelectPhotoView.onActivityResult(requestCode, resultCode, data);
     * </code>
     * 以便处理选取结果
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        选择数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs for every result, including a null data intent. Dispatch here only checks
        // that data is non-null; resultCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQ_CHOOSE_MEDIA:
                onMediaChosen(data);
                break;
            case REQ_PICK_FILE:
                onDocumentPicked(data);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing changes unless the result is RESULT_OK.
     */
    @Override
    protected void handlePhotoEditResult(int resultCode) {
        //保存照片，更新缩略图
        if (resultCode == Activity.RESULT_OK) {
            // Two kinds of rows are removed before the rebuild: type 1 rows and type 2 rows whose
            // BvDocInfo has docType 8. Each docType 8 BvDocInfo is first kept in bvDocMap so it
            // can be restored.
            Iterator<AttachmentItem> it = getAttachment().iterator();
            bvDocMap.clear();
            while (it.hasNext()) {
                AttachmentItem info = it.next();
                if (info.type == 1) {
                    it.remove();
                } else if (info.type == 2 && ((AddAttachBaseAdapter.BvDocInfo) info.source).docType == 8) {
                    //暂存云文件，编辑完成后按fileuuid重新关联
                    bvDocMap.put(((AddAttachBaseAdapter.BvDocInfo) info.source).fileuuid, ((AddAttachBaseAdapter.BvDocInfo) info.source));
                    it.remove();
                }
            }
            adapter.notifyDataSetChanged();

            //将新保存的照片重绘上去
            List<AttachmentItem> list = new ArrayList<>();
            for (PhotoInfo source : PhotoSelectCache.getInstance().getSelectedList()) {
                AttachmentItem info = new AttachmentItem();
                // A PhotoInfo of type 2 comes from a row with a plain local path (see
                // getPhotoList). It is rebuilt as a type 1 row with path and thumbPath set and no
                // source.
                if (source.type == 2) {
                    info.path = source.path;
                    info.thumbPath = source.path;
                    info.type = 1;
                    info.name = TextUtils.isEmpty(source.name) ? FileUtils.getFileName(source.path) : source.name;
                    info.size = FileUtils.getFileSize(source.path);
                    info.source = null;
                } else {
                    // Example: a docType 8 row with fileuuid "abc" was sent out as a PhotoInfo
                    // with path "abc". If that path comes back, the row is rebuilt as type 2 with
                    // the same BvDocInfo, and "abc" leaves the map. If the path differs, the row
                    // becomes type 1 with a Pair source, and the BvDocInfo stays in bvDocMap for
                    // getDocList.
                    if (bvDocMap.containsKey(source.path)) {
                        info.path = null;
                        info.thumbPath = null;
                        info.type = 2;
                        info.name = source.name;
                        info.size = source.size;
                        info.source = bvDocMap.get(source.path);
                        bvDocMap.remove(source.path);
                    } else {
                        info.path = null;
                        info.thumbPath = null;
                        info.type = 1;
                        info.name = source.name;
                        info.size = source.size;
                        info.source = Pair.create(source.path, source.thumbPath);
                    }
                }
                list.add(info);
            }
            // Rebuilt rows go in at index 0, ahead of the rows that were not removed, such as
            // videos and other documents.
            insertAttachments(0, list);
        }
    }

    @Override
    protected List<PhotoInfo> getPhotoList() {
        List<PhotoInfo> result = new ArrayList<>();
        for (AttachmentItem attachment : getAttachment()) {
            PhotoInfo info = new PhotoInfo();
            if (attachment.type == 1) {
                if (attachment.source instanceof Pair) {//Pair中存放图片路径和缩略图路径
                    info.path = (String) ((Pair<?, ?>) attachment.source).first;
                    info.thumbPath = (String) ((Pair<?, ?>) attachment.source).second;
                    info.type = 1;
                    info.name = attachment.name;
                    info.size = attachment.size;
                } else if (attachment.source instanceof String) {
                    info.path = (String) attachment.source;
                    info.thumbPath = (String) attachment.source;
                    info.type = 1;
                    info.name = attachment.name;
                    info.size = attachment.size;
                } else {//直接使用图片路径
                    info.path = attachment.path;
                    info.thumbPath = attachment.thumbPath;
                    info.type = 2;
                    info.name = attachment.name;
                    info.size = attachment.size;
                }
                result.add(info);
            } else if (attachment.type == 2) {
                // Every type 2 row's source must be a BvDocInfo, or this cast throws. Type 2 rows
                // with any other docType are left out of the photo list.
                if (((AddAttachBaseAdapter.BvDocInfo) attachment.source).docType == 8) {//云文件使用fileuuid编辑照片
                    info.path = ((AddAttachBaseAdapter.BvDocInfo) attachment.source).fileuuid;
                    info.thumbPath = ((AddAttachBaseAdapter.BvDocInfo) attachment.source).fileuuid;
                    info.type = 1;
                    info.name = attachment.name;
                    info.size = attachment.size;
                    result.add(info);
                }
            }
        }
        return result;

    }

    /**
     * onActivityResult uses these two codes to tell chooser results from picker results.
     */
    private static final int REQ_CHOOSE_MEDIA = 11;
    private static final int REQ_PICK_FILE = 12;

    /**
     * 选择本地视频
     */
    public void openMediaChooser() {
        // Only an LbBaseActivity context can launch the chooser; with any other context this
        // method does nothing.
        if (context instanceof LbBaseActivity) {
            Intent intent = new Intent(context, ChooseMediaActivity.class);
            ChooseMediaConfiguration configuration = new ChooseMediaConfiguration();
            configuration.setChooseType(ChooseType.VIDEO);
            // The chooser gets the count of all attachments, not just videos, together with
            // maxNum, so it can cap how many it returns.
            configuration.setSelectedCount(getAttachment().size());
            configuration.setTotal(maxNum);

            List<String> selectedPath = new ArrayList<>();
            for (AttachmentItem attachmentInfo : getAttachment()) {
                // Every row's path is passed as selected, including null paths from rows that have
                // only a source.
                selectedPath.add(attachmentInfo.path);
            }
            configuration.setSelected(selectedPath);
            intent.putExtra("ChoosePhotoActivity.configuration", configuration);

            ((LbBaseActivity) context).startActivityForResult(intent, REQ_CHOOSE_MEDIA);
        }
    }

    /**
     * 拉起系统文件选择器
     */
    public void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        if (context instanceof LbBaseActivity) {
            ((LbBaseActivity) context).startActivityForResult(intent, REQ_PICK_FILE);
        }
    }

    /**
     * 处理选取视频后，返回的结果，从{@link com.selroria.lib_basic.media.ChooseMediaActivity}返回
     * 的结构
     *
     * @param data 返回数据
     */
    private void onMediaChosen(Intent data) {
        Bundle bundle = data.getBundleExtra("ChoosePhotoActivity.bundleResult");
        if (bundle == null) {
            return;
        }
        // The chooser's result comes back nested in a bundle extra, not as a top-level extra.
        List<MediaBean> chosenList = bundle.getParcelableArrayList("ChoosePhotoActivity.chosenList");

        // 移除所有不在缓存目录下的视频附件
        getAttachment().removeIf(it -> isOutsideCache(it));
        adapter.notifyDataSetChanged();
        updateLimitText();
        if (chosenList != null && !chosenList.isEmpty()) {
            List<AttachmentItem> list = new ArrayList<>();
            for (MediaBean mediaBean : chosenList) {
                AttachmentItem attachment = new AttachmentItem();
                attachment.path = mediaBean.getLocalPath();
                attachment.thumbPath = mediaBean.getThumbPath();
                // The MediaBean is kept as source so that previewVideo can pass its uri along.
                attachment.type = 4;
                attachment.name = FileUtils.getFileName(mediaBean.getLocalPath());
                attachment.size = mediaBean.getSize();
                attachment.source = mediaBean;
                list.add(attachment);
            }
            addAttachments(list);
        }
    }

    private static boolean isOutsideCache(AttachmentItem attachment) {
        return attachment.type == 4
                && !attachment.path.startsWith(StorageHelper.getImageCachePath());
    }

    private void onDocumentPicked(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            if (context instanceof LbBaseActivity) {
                String displayName = null;

                // The top activity's resolver does both the name query and the copy below.
                ContentResolver contentResolver = AppContext.getInstance().getTopActivity().getContentResolver();

                Cursor cursor = contentResolver.query(uri, new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME
                }, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    }
                    cursor.close();
                }

                // With an empty display name there is no file name for the cache copy, so the pick
                // is rejected.
                if (TextUtils.isEmpty(displayName)) {
                    Toast.makeText(context, "无效文件！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 只取文件名，防止目录穿越
                // Each document is copied into a folder named after its uri, so another document of
                // the same name is not taken for the copy already in the cache.
                File dstFile = new File(new File(context.getExternalCacheDir(), Integer.toHexString(uri.hashCode())),
                        new File(displayName).getName());
                // If a copy already exists at this path, it is reused without reading the uri
                // again.
                if (!dstFile.exists()) {
                    try {
                        com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(dstFile.getAbsolutePath(), contentResolver.openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        Toast.makeText(context, "无效文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (dstFile.exists()) {
                    String path = dstFile.getPath();
                    // Checks run on the cache copy, not the uri. An empty or non-regular file is
                    // rejected.
                    if (!FileUtils.isFile(path) || FileUtils.getFileSize(path) <= 0) {
                        Toast.makeText(context, "无效文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 209715200 bytes is 200 × 1024 × 1024, matching the 200M in the message. A
                    // file of exactly that size is still accepted.
                    if (FileUtils.getFileSize(path) > 209715200L) {
                        Toast.makeText(context, "最大只支持200M文件", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The cache path comes from the uri hash and the file name, so picking the
                    // same document twice gives the same path and hits this check.
                    if (isFileAdded(path)) {
                        Toast.makeText(context, "文件已存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The suffix test is case-sensitive and checks the cache path. For example,
                    // "photo.JPG" does not match and takes the generic type 5 branch.
                    if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {
                        AttachmentItem attachment = new AttachmentItem();
                        attachment.path = path;
                        attachment.thumbPath = path;
                        attachment.type = 1;
                        attachment.name = FileUtils.getFileName(path);
                        attachment.size = FileUtils.getFileSize(path);
                        addAttachment(attachment);
                    } else if (path.endsWith(".mp4")) {
                        //本地选取的文件如果是视频
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                        // A random UUID name keeps thumbnails from different videos from
                        // overwriting each other.
                        File thumbFile = new File(StorageHelper.getImageCachePath() + File.separator + UUID.randomUUID() + ".png");
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(thumbFile);
                            // PNG is lossless, so the quality value 50 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                            outputStream.flush();
                            outputStream.close();

                            AttachmentItem attachment = new AttachmentItem();
                            attachment.path = path;
                            attachment.thumbPath = thumbFile.getAbsolutePath();
                            attachment.type = 4;
                            attachment.name = FileUtils.getFileName(path);
                            attachment.size = FileUtils.getFileSize(path);
                            addAttachment(attachment);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "无效文件！", Toast.LENGTH_SHORT).show();
                        } finally {
                            // The stream may already be closed on the success path; closing it
                            // again here covers the case where an exception skipped that close.
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } else {
                        AttachmentItem attachment = new AttachmentItem();
                        attachment.path = path;
                        attachment.type = 5;
                        // displayName was checked as non-empty above, so the provider's display
                        // name is always used here. Type 5 rows get no thumbPath.
                        attachment.name = displayName == null ? FileUtils.getFileName(path) : displayName;
                        attachment.size = FileUtils.getFileSize(path);
                        addAttachment(attachment);
                    }
                } else {
                    Toast.makeText(context, "无效文件！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean isFileAdded(String path) {
        // Matching is by exact path through TextUtils.equals, so two rows with null paths count as
        // equal.
        if (TextUtils.isEmpty(path) && CollectionUtils.isEmpty(adapter.getData())) {
            return false;
        }

        for (AttachmentItem info : adapter.getData()) {
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(info.path, path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 打开文件
     *
     * @param filePath 文件路径
     */
    public void openFile(String filePath) {
        // ProjDocUtils decides how to open the file; this method only turns a false result into a
        // toast.
        boolean isSuccess = ProjDocUtils.openFile(filePath, context);
        if (!isSuccess) {
            Toast.makeText(context, "文件打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 预览视频
     *
     * @param videoInfo 视频附件
     */
    public void previewVideo(AttachmentItem videoInfo) {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        // A video with no path cannot be previewed; the same message appears when there is no top
        // activity.
        if (topActivity != null && videoInfo != null && !TextUtils.isEmpty(videoInfo.path)) {
            Intent intent = new Intent(topActivity, PreviewVideoActivity.class);
            intent.putExtra("PreviewVideoActivity.filePath", videoInfo.path);
            // Only chooser-sourced rows carry a MediaBean, so a video added from the document
            // picker is previewed by path alone.
            if (videoInfo.source instanceof MediaBean && ((MediaBean) videoInfo.source).getUri() != null) {
                intent.putExtra("PreviewVideoActivity.fileUri", ((MediaBean) videoInfo.source).getUri());
            }
            topActivity.startActivity(intent);
        } else {
            ToastUtils.showShort("视频文件异常");
        }
    }

    /**
     * Implemented by the host to perform adds, opens, removals and renames; positions arrive one
     * lower than the adapter's.
     */
    public interface OnOperateListener {

        /**
         * 添加附件
         */
        void onAdd();

        /**
         * 打开
         *
         * @param attachment 操作项
         * @param position   操作索引
         */
        void onOpen(AttachmentItem attachment, int position);

        /**
         * 删除
         *
         * @param attachment 操作项
         * @param position   操作索引
         */
        void onRemove(AttachmentItem attachment, int position);

        /**
         * 重命名
         *
         * @param attachment 操作项
         * @param position   操作索引
         */
        void onRename(AttachmentItem attachment, int position);
    }

}
