/*
 * Binds the editable attachment row of the add-praise rich form: it fills in the header title,
 * shows the required marker and caps how many attachments may be added. It then wires the
 * attachment view's add, open, remove and rename callbacks. Adding offers camera, album or
 * document picker. Opening dispatches on attachment type to a photo preview, a document viewer
 * service, a video screen or a generic file opener. Before adding or opening, the add and open
 * callbacks store the row's view and current layout position in the inherited attachmentView and
 * clickPosition fields.
 */
package com.selroria.libsecurity.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libco.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.RichFormAdapter;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import org.ServiceLocator;

import java.util.List;

/**
 * 功能描述：表扬 - 添加
 */
public class AddSecurityPraiseAdapter extends RichFormAdapter {

    public AddSecurityPraiseAdapter(List<MultiItemEntity> data, SparseIntArray mLayoutItemMaxHeight) {
        super(data, mLayoutItemMaxHeight);
    }

    @Override
    protected void convertAttachmentEdit(final BaseViewHolder helper, AttachmentItem item) {
        // The listener is set again on every bind, so the captured helper and attachmentView
        // always match the row now being bound.
        final LBAttachmentView attachmentView = helper.getView(R.id.lbav_item);
        View headerView = attachmentView.getHeaderView();
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        tv_title.setText(item.key);

        TextView tv_asterisk = headerView.findViewById(R.id.tv_asterisk);
        boolean showKey = item.required;
        // INVISIBLE rather than GONE keeps the asterisk's layout space, so the title sits in the
        // same place whether or not the item is required.
        tv_asterisk.setVisibility(showKey ? View.VISIBLE : View.INVISIBLE);
        attachmentView.setMaxNum(item.maxAttachments);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {

            @Override
            public void onAdd() {
                // The row's view and position are recorded before the picker dialog opens; the
                // position is read at click time with getLayoutPosition rather than captured at
                // bind.
                AddSecurityPraiseAdapter.this.attachmentView = attachmentView;
                clickPosition = helper.getLayoutPosition();
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        // which is the index picked in the default item dialog: 0 takes a photo, 1
                        // opens the album, 2 opens the document picker, and any other index does
                        // nothing.
                        switch (which) {
                            case 0:
                                attachmentView.requestCameraAndTakePhoto();
                                break;
                            case 1:
                                attachmentView.openAlbum();
                                break;
                            case 2:
                                attachmentView.openDocumentPicker();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
                AddSecurityPraiseAdapter.this.attachmentView = attachmentView;
                clickPosition = helper.getLayoutPosition();
                // 1: 图片, 2: BV 文件, 4: 视频
                switch (item.type) {
                    case 1:
                        // The raw list position is not passed on; the preview gets the index that
                        // getPositionInPhoto returns for this position in this view.
                        attachmentView.previewEditPhoto(getPositionInPhoto(attachmentView, position));
                        break;
                    case 2:
                        // Only sources of type BvDocInfo are opened; any other source, or a
                        // missing BIM service, leaves the tap with no effect.
                        if (item.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo file = (AddAttachBaseAdapter.BvDocInfo) item.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null)
                                bimService.openDocInfo(file);
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(item.path)) {
                            // The adapter's context must be an Activity here, or the cast throws;
                            // an empty path shows a short toast instead of launching the preview.
                            PreviewVideoActivity.enter((Activity) mContext, item.path);
                        } else {
                            Toast.makeText(mContext, "视频文件异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        // Every type other than 1, 2 and 4 is handed to the generic file opener by
                        // its path.
                        attachmentView.openFile(item.path);
                        break;
                }

            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
                // Removal works by list position only and, unlike add and open, does not update
                // the stored view or position fields.
                attachmentView.removeAttachment(position);
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
                // The edited name is copied back into the BvDocInfo filename; attachments with
                // other sources keep the new name only on the item itself.
                if (item.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo file = (AddAttachBaseAdapter.BvDocInfo) item.source;
                    file.filename = item.name;
                }
            }
        });
        // Fills the view from the form item's attachment list after the listener is in place.
        attachmentView.replaceAttachments(item.attachments);
    }
}
