/*
 * Fills in loadThumbnail for non-image attachments, choosing between a server thumbnail, a local
 * thumbnail and a file-format icon from item.type and the type of item.source. Image rows are
 * still handled by the base adapter, and any type not listed here leaves the view as it was.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.text.TextUtils;
import android.widget.ImageView;

import app.image.loader.AppImageCache;
import app.util2.FileUtils;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ProjDocUtils;

import java.util.List;

public class ThumbnailAttachmentAdapter extends AttachmentAdapter {

    public ThumbnailAttachmentAdapter(int layoutResId, List<AttachmentItem> data, OnAttachmentActionListener listener, boolean editable) {
        super(layoutResId, data, listener, editable);
    }

    @Override
    protected void loadThumbnail(ImageView imageView, AttachmentItem item) {

        switch (item.type) {
            case 2: // 文件
                // A type 2 item loads anything only when its source is a BvDocInfo; an empty
                // thumbnailUuid falls back to the icon for the node's extension.
                if (item.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo node = (AddAttachBaseAdapter.BvDocInfo)item.source;
                    if (TextUtils.isEmpty(node.thumbnailUuid)) {
                        final String fileType = node.extension;
                        String uri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(fileType);
                        ImageLoader.getInstance().displayImage(uri, imageView, imageOptions);
                    } else {
                        AppImageCache.getInstance().displayImage2(node.thumbnailUuid, imageView, imageOptions);
                    }
                }
                break;
            case 3: // 模板
                // The cast is unchecked, so a type 3 item's source must be a CoTemplateNode.
                AddAttachBaseAdapter.CoTemplateNode coNode = (AddAttachBaseAdapter.CoTemplateNode)item.source;
                String uri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(coNode.suffix);
                ImageLoader.getInstance().displayImage(uri, imageView, imageOptions);
                break;
            case 5:
                // Type 5 always shows a format icon, taking the suffix from the file name in path,
                // else from the display name.
                String suffix = FileUtils.getFileSuffix(FileUtils.getFileName(item.path));
                if (TextUtils.isEmpty(suffix)) {
                    suffix = FileUtils.getFileSuffix(item.name);
                }
                String suffixIconUri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(suffix);
                ImageLoader.getInstance().displayImage(suffixIconUri, imageView, imageOptions);
                break;
            case 4:
                // Type 4 prefers the local thumbPath and otherwise falls back to the same format
                // icon lookup as type 5.
                if (TextUtils.isEmpty(item.thumbPath)) {
                    String fileType = FileUtils.getFileSuffix(FileUtils.getFileName(item.path));
                    if (TextUtils.isEmpty(fileType)) {
                        fileType = FileUtils.getFileSuffix(item.name);
                    }
                    String fileTypeIconUri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(fileType);
                    ImageLoader.getInstance().displayImage(fileTypeIconUri, imageView, imageOptions);
                } else {
                    AppImageCache.getInstance().displayPath(new AppImageCache.ImagePath(item.thumbPath), imageView, imageOptions);
                }
                break;
        }
    }
}
