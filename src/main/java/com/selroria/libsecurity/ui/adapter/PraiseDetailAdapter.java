/*
 * Binds the read-only attachment row of the praise detail form. It sets the header title and turns
 * off editing, and it leaves the add, remove and rename callbacks empty. Opening an attachment
 * dispatches on type: a web photo preview, a document viewer service, a video screen, or a generic
 * file opener.
 */
package com.selroria.libsecurity.ui.adapter;

import android.app.Activity;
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

import org.ServiceLocator;

import java.util.List;

/**
 * 功能描述：表扬详情
 */
public class PraiseDetailAdapter extends RichFormAdapter {

    public PraiseDetailAdapter(List<MultiItemEntity> data, SparseIntArray mLayoutItemMaxHeight) {
        super(data, mLayoutItemMaxHeight);
    }

    @Override
    protected void convertAttachment(BaseViewHolder helper, AttachmentItem item) {
        final LBAttachmentView attachmentView = helper.getView(R.id.lbav_item);

        View headerView = attachmentView.getHeaderView();
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        tv_title.setText(item.key);

        // Editing is switched off for the detail view, and the empty add, remove and rename
        // callbacks below make those actions no-ops.
        attachmentView.setEditable(false);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
                // 1: 图片, 2: BV 文件, 4: 视频
                switch (item.type) {
                    case 1:
                        // Unlike the edit adapter, the raw list position goes straight to the web
                        // photo preview, and no view or position field is recorded.
                        attachmentView.previewWebPhoto(position);
                        break;
                    case 2:
                        // Only BvDocInfo sources open, and only when the BIM service is present.
                        if (item.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo file = (AddAttachBaseAdapter.BvDocInfo) item.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null)
                                bimService.openDocInfo(file);
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(item.path)) {
                            // Needs the adapter's context to be an Activity; an empty video path
                            // shows a toast instead.
                            PreviewVideoActivity.enter((Activity) mContext, item.path);
                        } else {
                            Toast.makeText(mContext, "视频文件异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        // Any type other than 1, 2 or 4 opens through the generic file opener by
                        // path.
                        attachmentView.openFile(item.path);
                        break;
                }
            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem item, int position) {
            }
        });
        // Loads the item's attachments after the listener is set.
        attachmentView.replaceAttachments(item.attachments);
    }


}
