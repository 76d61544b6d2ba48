/*
 * Binds approver items to two row layouts: type 0 shows one approver's avatar and name, plus a
 * delete icon in edit mode, and type 1 shows an add icon whose taps go to the registered
 * OnAddListener. Each ApprovalUserItem reports its own type, and the base adapter uses it to pick
 * the layout registered in the constructor. setEdit and setListener only store state that convert
 * reads, so rows already on screen change only when they are bound again.
 */
package com.selroria.libco.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.image.loader.AppImageCache;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mobileui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 审批人adapter（普通项与添加项）
 */
public class ApprovalUserAdapter extends BaseMultiItemQuickAdapter<ApprovalUserAdapter.ApprovalUserItem> {

    /**
     * Built once in the constructor and shared by every avatar load that goes through either image
     * loader.
     */
    private DisplayImageOptions displayOptions;
    private boolean edit;
    private OnAddListener listener;

    public ApprovalUserAdapter(List<ApprovalUserItem> data) {
        super(data);
        addItemType(0, R.layout.listitem_approval_user_normal);
        addItemType(1, R.layout.listitem_approval_user_add);
        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalUserItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                // A normal item with no user returns before touching any view, so a recycled row
                // keeps whatever it showed before.
                if (item.user == null) return;
                CircleImageView headIv = (CircleImageView) helper.getView(R.id.civ_user_avatar);
                if (TextUtils.isEmpty(item.user.portraitUuid)) {
                    headIv.setImageResource(R.drawable.dyna_ph);
                } else {
                    if (item.user.portraitUuid.contains("http")) {
                        ImageLoader.getInstance().displayImage(item.user.portraitUuid, headIv, displayOptions);
                    } else if (item.user.portraitUuid.contains("file://")) {
                        ImageLoader.getInstance().displayImage(item.user.portraitUuid, headIv, displayOptions);
                    } else {
                        AppImageCache.getInstance().displayImage2(item.user.portraitUuid, headIv, displayOptions);
                    }
                }
                // realName wins unless it is null or empty; for example, realName "" and userName
                // "li" shows "li".
                helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.user.realName) ? item.user.userName : item.user.realName)
                        .setVisibility(R.id.iv_user_delete, edit ? View.VISIBLE : View.GONE);
                break;
            case 1:
                ImageView addIv = (ImageView) helper.getView(R.id.iv_user_add);
                // A new click listener replaces the old one on each bind, and the listener field
                // is read only at tap time, so a listener set after binding still receives taps.
                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdd();
                    }
                });
                break;
        }
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public interface OnAddListener {
        void onAdd();
    }

    public void setListener(OnAddListener listener) {
        this.listener = listener;
    }

    /**
     * itemType must be 0 or 1 to match a layout registered in the adapter's constructor; user is
     * not read for type 1 rows.
     */
    public static class ApprovalUserItem implements MultiItemEntity {
        public ProcessEntity.ApprovalUsers user;
        public int itemType;

        public ApprovalUserItem(ProcessEntity.ApprovalUsers info, int itemType) {
            this.user = info;
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
