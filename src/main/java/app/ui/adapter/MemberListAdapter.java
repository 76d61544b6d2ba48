/*
 * Binds one member row per contact: an optional letter header, the display name, an avatar and a
 * check mark. The mode is fixed at construction. In select mode a tap on a row is forwarded to the
 * check listener; otherwise it goes to the contact listener. The adapter never changes a contact's
 * check state itself. It only draws item.check, so the caller flips the flag and refreshes the
 * list.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.OrganizationEntity;

import java.util.List;

import app.image.loader.AppImageCache;

/**
 * Members listed by the first letter of their name pinyin. Item type 0 is the first member of a
 * letter and shows the letter above the row; type 1 is any other member. In select mode a tap goes
 * to the check listener (the caller flips {@code check}); otherwise to the contact listener.
 */
public class MemberListAdapter extends BaseMultiItemQuickAdapter<OrganizationEntity.FrequentContact> {

    public interface OnContactClickListener {
        void onContactClick(OrganizationEntity.FrequentContact contact);
    }

    public interface OnContactCheckListener {
        void onContactChecked(OrganizationEntity.FrequentContact contact);
    }

    private final boolean selectMode;
    private boolean checkable;
    private OnContactClickListener onContactClickListener;
    private OnContactCheckListener onContactCheckListener;
    private final DisplayImageOptions displayOptions;

    public MemberListAdapter(List<OrganizationEntity.FrequentContact> data) {
        this(data, false);
    }

    public MemberListAdapter(List<OrganizationEntity.FrequentContact> data, boolean selectMode) {
        super(data);
        this.selectMode = selectMode;
        // Both item types inflate the same layout; convert tells them apart only by whether the
        // letter header is visible.
        addItemType(0, R.layout.item_member_loginim);
        addItemType(1, R.layout.item_member_loginim);
        // Built once per adapter with the placeholder as both loading and failure image, and then
        // reused for every row's avatar.
        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Rebinds every row so the check marks appear or disappear at once.
        notifyDataSetChanged();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    public void setOnContactCheckListener(OnContactCheckListener listener) {
        this.onContactCheckListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrganizationEntity.FrequentContact item) {
        // Only a type 0 row, the first member under its letter, gets a visible letter header. The
        // letter text is still set on every row.
        helper.setGone(R.id.tv_member_letter, item.getItemType() == 0);
        helper.setText(R.id.tv_member_letter, item.getUserNamePinyinFirst());

        String name = "";
        String portraitUuid = null;
        if (item.contact != null) {
            // Shows realName when it is present and falls back to userName. A row whose contact is
            // null keeps a blank name and, below, the placeholder avatar.
            name = TextUtils.isEmpty(item.contact.realName) ? item.contact.userName : item.contact.realName;
            portraitUuid = item.contact.portraitUuid;
        }
        helper.setText(R.id.tv_member_name, name);

        ImageView avatar = helper.getView(R.id.iv_member_avatar);
        // The placeholder is set explicitly because rows are recycled; without this, a member with
        // no portrait would show the previous member's picture.
        if (TextUtils.isEmpty(portraitUuid)) {
            avatar.setImageResource(R.drawable.dyna_ph);
        } else {
            AppImageCache.getInstance().displayImage2(portraitUuid, avatar, displayOptions);
        }

        // The check mark depends on both selectMode and checkable, so outside select mode
        // setCheckable makes no visible difference.
        helper.setGone(R.id.iv_member_check, selectMode && checkable);
        helper.setImageResource(R.id.iv_member_check, item.check ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);

        // The listener is set again on every bind so that it captures the row's current item. The
        // listener fields are read at tap time, so listeners set after binding still receive taps,
        // and a null listener simply drops the tap.
        helper.setOnClickListener(R.id.ll_member_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectMode alone picks the listener; checkable affects only whether the mark is
                // drawn.
                if (selectMode) {
                    if (onContactCheckListener != null) {
                        onContactCheckListener.onContactChecked(item);
                    }
                } else if (onContactClickListener != null) {
                    onContactClickListener.onContactClick(item);
                }
            }
        });
    }
}
