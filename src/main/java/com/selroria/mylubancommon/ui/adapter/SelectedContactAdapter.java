/*
 * Binds a list of already chosen ChooseContactAdapter.ContactInfo items, showing only each
 * contact's avatar in the layout passed to the constructor.
 */
package com.selroria.mylubancommon.ui.adapter;

import android.text.TextUtils;

import app.image.loader.AppImageCache;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SelectedContactAdapter extends BaseQuickAdapter<ChooseContactAdapter.ContactInfo, BaseViewHolder> {

    private DisplayImageOptions imageOptions;

    public SelectedContactAdapter(int layoutResId, List<ChooseContactAdapter.ContactInfo> data) {
        super(layoutResId, data);

        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseContactAdapter.ContactInfo item) {
        CircleImageView avatarIv = helper.getView(R.id.civ_selected_cc_user_item);
        // With an empty avatarUuid the placeholder is set directly, which also clears any avatar a
        // recycled view still shows.
        if (TextUtils.isEmpty(item.avatarUuid))
            avatarIv.setImageResource(R.drawable.dyna_ph);
        else
            AppImageCache.getInstance().displayImage2(item.avatarUuid, avatarIv, imageOptions);
    }
}
