/*
 * Binds approval users to list rows: each row gets a circular portrait from the shared image
 * cache, a display name and a status suffix. The constructor builds the image options once,
 * passing the placeholder drawable for both arguments. It also sets that drawable as the cache
 * singleton's missing-file resource.
 */
package com.selroria.libco.ui.adapter;

import android.text.TextUtils;

import app.image.loader.AppImageCache;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mobileui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ApprovalUserAdapter2 extends BaseQuickAdapter<ProcessEntity.ApprovalUsers, BaseViewHolder> {

    private DisplayImageOptions imageOptions;

    public ApprovalUserAdapter2(int layoutResId, List<ProcessEntity.ApprovalUsers> data) {
        super(layoutResId, data);
        int phResId = R.drawable.dyna_ph;
        imageOptions = AppImageCache.buildOptionsWithCache(phResId, phResId);
        AppImageCache.getInstance().setFileNotExistResId(phResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessEntity.ApprovalUsers item) {
        // A null item returns before any binding, so the recycled row keeps whatever it last
        // displayed.
        if (item == null) return;
        CircleImageView iv = helper.getView(R.id.civ_userheadphoto);
        AppImageCache.getInstance().displayImage2(item.portraitUuid, iv, imageOptions);
        // realName wins unless it is null or empty, in which case userName is shown; e.g. realName
        // "" and userName "li" shows "li".
        helper.setText(R.id.tv_username, TextUtils.isEmpty(item.realName)? item.userName : item.realName);
        helper.setText(R.id.tv_isLeave, item.isLeave? "(已离职)" : "");
    }

}
