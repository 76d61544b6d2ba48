/*
 * Binds contact rows. The avatar comes from AppImageCache by portrait uuid, or the placeholder
 * drawable when there is none, and the name prefers the real name over the user name.
 */
package adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.ContactResponseResult;

import java.util.List;

import app.image.loader.AppImageCache;

/**
 * Read-only list of contacts: avatar and real name, with a mark for people who have left.
 */
public class ContactAdapter extends BaseQuickAdapter<ContactResponseResult.Contact, BaseViewHolder> {

    private final DisplayImageOptions imageOptions;

    public ContactAdapter(int layoutResId, List<ContactResponseResult.Contact> data) {
        super(layoutResId, data);
        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactResponseResult.Contact item) {
        ImageView avatarIv = helper.getView(R.id.iv_contact_list_item_avatar);
        // An empty uuid sets the placeholder directly instead of starting a load.
        if (TextUtils.isEmpty(item.portraitUuid)) {
            avatarIv.setImageResource(R.drawable.dyna_ph);
        } else {
            AppImageCache.getInstance().displayImage2(item.portraitUuid, avatarIv, imageOptions);
        }
        // Falls back to userName when realName is null or empty; a contact who has left gets the
        // "(已离职)" suffix appended to whichever name was chosen.
        String name = TextUtils.isEmpty(item.realName) ? item.userName : item.realName;
        helper.setText(R.id.tv_contact_list_item_name, item.isLeave ? name + "(已离职)" : name);
    }
}
