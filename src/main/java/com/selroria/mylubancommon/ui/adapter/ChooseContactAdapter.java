/*
 * Binds a two-level, expandable contact picker: each RoleItem is a group row (type 1) whose
 * ContactInfo children are rows of type 2, and the base adapter picks a layout by matching
 * getItemType against the keys registered in the constructor. convert fills a recycled row from
 * the item, using the adapter-wide keyword, singleChoice and needSign settings read at bind time.
 * Check and sign taps only forward the item to RoleClickListener or SignClickListener. Any change
 * to checked state is left to those listeners and a later rebind. ContactInfo is Parcelable, so
 * the picked contacts can be passed between components in a Parcel.
 */
package com.selroria.mylubancommon.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.loader.AppImageCache;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChooseContactAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * Starts empty and is read on every bind, so a new keyword shows only on rows bound after
     * setKeyword.
     */
    private String keyword = "";
    /**
     * Built once and shared by every avatar load, with the same placeholder drawable passed for
     * both arguments.
     */
    private DisplayImageOptions imageOptions;
    /**
     * When true, the check icons on both row types are hidden.
     */
    private boolean singleChoice;
    /**
     * Adapter-wide switch for the sign badge; each contact's own needSign only picks the badge's
     * background.
     */
    private boolean needSign;
    private RoleClickListener roleClickListener;

    public ChooseContactAdapter(List<MultiItemEntity> data, boolean isSingleChioce, boolean needSign) {
        super(data);

        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);

        // These keys must equal RoleItem.getItemType (1) and ContactInfo.getItemType (2), or rows
        // would not find their layout.
        addItemType(1, R.layout.list_item_group_choose_contact);
        addItemType(2, R.layout.list_item_child_choose_contact);
        singleChoice = isSingleChioce;
        this.needSign = needSign;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRoleClickListener(RoleClickListener listener){
        roleClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final RoleItem role = (RoleItem) item;

                int tv_cc_user_role = R.id.tv_cc_user_role;
                helper.setKeywordText(tv_cc_user_role, role.roleName, keyword);
                TextView typeTv = helper.getView(tv_cc_user_role);
                // The right-hand arrow points up while the role is expanded and down while it is
                // collapsed.
                typeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        role.isExpanded() ? R.drawable.common_second_item_arrow_up_r : R.drawable.common_second_item_arrow_down_r, 0);

                int iv_cc_user_role_check = R.id.iv_cc_user_role_check;
                helper.setImageResource(iv_cc_user_role_check, role.checked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
                ImageView checkIv = helper.getView(iv_cc_user_role_check);
                // Both branches set visibility because rows are recycled, and a view keeps
                // whatever state an earlier item left on it.
                if (singleChoice) {
                    checkIv.setVisibility(View.GONE);
                } else {
                    checkIv.setVisibility(View.VISIBLE);
                }

                // The adapter does not toggle role.checked here; the listener must update the
                // model and cause a rebind, or the icon stays the same.
                checkIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roleClickListener != null){
                            roleClickListener.onRoleClick(role);
                        }
                    }
                });
                break;
            case 2:
                final ContactInfo info = (ContactInfo) item;

                CircleImageView avatarIv = helper.getView(R.id.iv_cc_user_avatar);
                // The empty case sets the placeholder directly, so a recycled view does not keep
                // an earlier contact's avatar.
                if (TextUtils.isEmpty(info.avatarUuid))
                    avatarIv.setImageResource(R.drawable.dyna_ph);
                else
                    AppImageCache.getInstance().displayImage2(info.avatarUuid, avatarIv, imageOptions);
                helper.setKeywordText(R.id.tv_cc_user_name, formatDisplayName(info.userName, info.realName), keyword);

                // A disabled contact gets the cannot-check icon whatever its checked flag says,
                // and its whole row view is disabled.
                if (info.enabled) {
                    helper.itemView.setEnabled(true);
                    helper.setImageResource(R.id.iv_cc_user_info_check, info.checked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
                } else {
                    helper.itemView.setEnabled(false);
                    helper.setImageResource(R.id.iv_cc_user_info_check, R.drawable.iv_cannot_check);
                }
                ImageView checkInfoIv = helper.getView(R.id.iv_cc_user_info_check);
                if (singleChoice) {
                    checkInfoIv.setVisibility(View.GONE);
                } else {
                    checkInfoIv.setVisibility(View.VISIBLE);
                }

                if (needSign) {
                    helper.setVisibility(R.id.contact_sign_tv, View.VISIBLE);
                    helper.setBackgroundRes(R.id.contact_sign_tv, info.needSign ? R.drawable.shape_need_sign : R.drawable.shape_not_need_sign);

                    // Forwards the contact with the tapped badge view; nothing happens while
                    // signClickListener is still null.
                    helper.setOnClickListener(R.id.contact_sign_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (signClickListener != null)
                                signClickListener.onSignClick(info, view);
                        }
                    });
                } else {
                    helper.setVisibility(R.id.contact_sign_tv, View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty realName yields userName alone; otherwise realName "Ann" with userName "ann01"
     * gives "Ann(ann01)".
     */
    private static String formatDisplayName(String userName, String realName) {
        if (TextUtils.isEmpty(realName)) {
            return userName;
        } else {
            return String.format("%s(%s)", realName, userName);
        }
    }

    /**
     * Group row holding its ContactInfo children as sub-items, which setSubItemList sets.
     */
    public static class RoleItem extends AbstractExpandableItem<ContactInfo> implements MultiItemEntity {
        public String roleName;
        public boolean checked;

        public RoleItem() {
        }

        public RoleItem(String role) {
            roleName = role;
        }

        public void setSubItemList(List<ContactInfo> list) {
            setSubItems(list);
        }

        /**
         * Level 0 marks this as the top level of the expandable tree.
         */
        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public static class ContactInfo implements MultiItemEntity, Parcelable {
        public String avatarUuid;
        public String userName;
        public String realName;
        public boolean checked;
        public boolean enabled = true;
        public boolean needSign = false;

        public ContactInfo() {}
        public ContactInfo(String avatarUuid, String userName, String realName) {
            this.avatarUuid = avatarUuid;
            this.userName = userName;
            this.realName = realName;
        }

        @Override
        public int getItemType() {
            return 2;
        }

        /**
         * Equality uses userName only, so two instances with the same userName but different
         * checked or avatar values count as the same contact in list lookups and sets.
         */
        @Override
        public boolean equals(Object obj) {
            return (obj instanceof ContactInfo &&
                    userName.equals(((ContactInfo) obj).userName));
        }

        /**
         * Kept consistent with equals by hashing the same userName field.
         */
        @Override
        public int hashCode() {
            return userName == null ? 0 : userName.hashCode();
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them; booleans travel as
         * one byte each, with nonzero meaning true.
         */
        protected ContactInfo(Parcel in) {
            avatarUuid = in.readString();
            userName = in.readString();
            realName = in.readString();
            checked = in.readByte() != 0;
            enabled = in.readByte() != 0;
            needSign = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatarUuid);
            dest.writeString(userName);
            dest.writeString(realName);
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (needSign ? 1 : 0));
        }

        /**
         * Rebuilds a ContactInfo through the Parcel constructor when the system unparcels it.
         */
        public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
            @Override
            public ContactInfo createFromParcel(Parcel in) {
                return new ContactInfo(in);
            }

            @Override
            public ContactInfo[] newArray(int size) {
                return new ContactInfo[size];
            }
        };
    }

    public interface RoleClickListener {
        void onRoleClick(RoleItem info);
    }

    private SignClickListener signClickListener;

    public void setSignClickListener(SignClickListener listener){
        this.signClickListener = listener;
    }

    public interface SignClickListener{
        void onSignClick(ContactInfo info, View view);
    }
}
