/*
 * Binds AttachmentItem rows in a list adapter, giving each row a thumbnail, a shortened display
 * name, a formatted size, and open, rename and delete handlers. Type 1 (image) thumbnails are
 * resolved in convert, and every other type is passed to loadThumbnail, which subclasses override.
 * Row actions go to an OnAttachmentActionListener with the holder's current layout position.
 * Renaming changes item.name in place through a dialog before the listener hears of it. The
 * editable flag only decides whether a row can be swiped to reveal its actions.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import core.AppContext;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.mylubancommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ProjDocUtils;

import java.util.List;

public class AttachmentAdapter
        extends BaseQuickAdapter<AttachmentItem, BaseViewHolder> {

    /**
     * Built once per adapter from the default 40 icon and reused by every thumbnail load here and
     * in subclass loadThumbnail overrides.
     */
    protected DisplayImageOptions imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40());

    /**
     * May be null; every callback below checks before calling it.
     */
    protected OnAttachmentActionListener listener;

    protected boolean editable = true;

    public AttachmentAdapter(int layoutResId, List<AttachmentItem> data, OnAttachmentActionListener listener,
                             boolean editable) {
        super(layoutResId, data);
        this.listener = listener;
        this.editable = editable;
    }

    /**
     * Only stores the flag, so rows already bound keep their old swipe state until they are
     * rebound; callers must notify a data change, as LBWebPhotoView does.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AttachmentItem item) {
        // Captured so that the rename and delete handlers can close the swiped row before they
        // act.
        final SwipeItemLayout itemLayout = helper.getView(R.id.sil_item);
        itemLayout.setSwipeEnable(editable);

        ImageView thumbnailIv = helper.getView(R.id.iv_thumb);
        // Image thumbnails are chosen in this order: a local thumbPath, then a Pair source whose
        // second element goes to displayImage2, then a String source passed whole, then a
        // file-format icon.
        if (item.type == 1) {
            if (!TextUtils.isEmpty(item.thumbPath)) {
                AppImageCache.getInstance().displayPath(new AppImageCache.ImagePath(item.thumbPath), thumbnailIv, imageOptions);
            } else {
                if (item.source instanceof Pair) {
                    // The Pair's second element must be a String, or this cast throws.
                    final String imageUuidIm = (String) ((Pair) item.source).second;
                    if (TextUtils.isEmpty(imageUuidIm)) {
                        // The icon type comes from the file name in path, falling back to the
                        // display name when that yields no suffix.
                        String type = FileUtils.getFileSuffix(FileUtils.getFileName(item.path));
                        if (TextUtils.isEmpty(type)) {
                            type = FileUtils.getFileSuffix(item.name);
                        }
                        final String uri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(type);
                        ImageLoader.getInstance().displayImage(uri, thumbnailIv, imageOptions);
                    } else {
                        AppImageCache.getInstance().displayImage2(imageUuidIm, thumbnailIv, imageOptions);
                    }
                } else if (item.source instanceof String) {
                    final String imageUuidIm = (String) item.source;
                    AppImageCache.getInstance().displayImage2(imageUuidIm, thumbnailIv, imageOptions);
                } else {
                    String type = FileUtils.getFileSuffix(FileUtils.getFileName(item.path));
                    if (TextUtils.isEmpty(type)) {
                        type = FileUtils.getFileSuffix(item.name);
                    }
                    final String uri = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(type);
                    ImageLoader.getInstance().displayImage(uri, thumbnailIv, imageOptions);
                }
            }
        } else {
            loadThumbnail(thumbnailIv, item);
        }

        // A prefix longer than 36 characters is cut to its first 36 and the suffix is put back, so
        // a 40-character name plus "pdf" shows 36 characters then ".pdf".
        String nameStr = FileUtils.getFilePrefix(item.name);
        String suffix = FileUtils.getFileSuffix(item.name);
        // A name missing either a prefix or a suffix is shown as it is.
        if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(suffix)) {
            if (nameStr.length() > 36) {
                nameStr = nameStr.substring(0, 36) + "." + suffix;
            } else {
                nameStr += "." + suffix;
            }
            helper.setText(R.id.tv_name, nameStr);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_size, FileUtils.formatFileSize(item.size));

        // The position is read when the click happens, not captured at bind time, so it follows
        // any moves made since the row was bound.
        helper.setOnClickListener(R.id.llyt_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(item, helper.getLayoutPosition());
                }
            }
        });

        // The rename view is optional, and layouts without it get no rename action.
        if (helper.getView(R.id.tv_rename) != null) {
            helper.setOnClickListener(R.id.tv_rename, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemLayout.close();
                    showRenameDialog(item, helper.getLayoutPosition());
                }
            });
        }
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.close();
                if (listener != null) {
                    listener.onRemove(item, helper.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Only the name prefix can be edited; the original suffix is re-appended on confirm, so the
     * extension never changes.
     */
    private void showRenameDialog(final AttachmentItem item, final int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.view_rename, null);

        final EditText renameEdt = (EditText)v.findViewById(R.id.edt_rename);
        final String prefixName = FileUtils.getFilePrefix(item.name);
        final String suffixName = FileUtils.getFileSuffix(item.name);
        renameEdt.setText(prefixName);

        // The positive button gets no listener here; one is set after show() so that an empty name
        // leaves the dialog open instead of dismissing it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("重命名")
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // AlertDialog only returns its buttons after show(), so this must follow the call above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(renameEdt.getText())) {
                    Toast.makeText(mContext, "名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    item.name = renameEdt.getText().toString() + "." + suffixName;
                    // Uses the position captured when rename was tapped, and the listener is told
                    // after the row has been redrawn.
                    notifyItemChanged(position);
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onRename(item, position);
                    }
                }
            }
        });

        // 弹出键盘
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DensityUtils.showKeyboard(mContext, renameEdt);
            }
        }, 250);
        // 隐藏键盘
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DensityUtils.hideKeyboardFrom(mContext, renameEdt);
            }
        });
    }

    /**
     * The default leaves the ImageView untouched, so a recycled row keeps its previous image
     * unless a subclass loads one.
     */
    protected void loadThumbnail(ImageView imageView, AttachmentItem item) {}

    /**
     * Positions are adapter layout positions; hosts with a header row must offset them, as
     * LBWebPhotoView does.
     */
    public interface OnAttachmentActionListener {

        void onOpen(AttachmentItem item, int position);

        void onRemove(AttachmentItem item, int position);

        void onRename(AttachmentItem item, int position);
    }
}
