/*
 * Binds an organisation browser in which OrganItem rows (type 0) list a unit's name and child
 * count, and ContactInfo rows (type 1) list people. convert fills each recycled row from the
 * adapter-wide keyword, singleChoice and needSign settings. A tap on an organ's check icon or on a
 * contact's sign badge is forwarded to the single OrganClickListener, which also owns any change
 * to the model. This file's OrganItem and ContactInfo are its own nested types, separate from the
 * ones in ChooseContactAdapter, and its ContactInfo also carries an orgId.
 */
package com.selroria.mylubancommon.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.image.loader.AppImageCache;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChooseContactOrganAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    private String keyword = "";
    private DisplayImageOptions imageOptions;
    private boolean singleChoice;
    private boolean needSign;
    private OrganClickListener organClickListener;

    public ChooseContactOrganAdapter(List<MultiItemEntity> data, boolean isSingleChioce, boolean needSign) {
        super(data);

        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);

        // Keys 0 and 1 must match OrganItem.getItemType and ContactInfo.getItemType, which return
        // 0 and 1.
        addItemType(0, R.layout.list_item_group_choose_contact_organ);
        addItemType(1, R.layout.list_item_child_choose_contact);
        singleChoice = isSingleChioce;
        this.needSign = needSign;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final OrganItem contactComp = (OrganItem) item;

                // The keyword is applied to the combined label; for example, name "Sales" and
                // childCount 12 give "Sales(12)".
                helper.setKeywordText(R.id.tv_cc_user_organ, contactComp.name + "(" + contactComp.childCount + ")", keyword);

                int iv_cc_user_organ_check = R.id.iv_cc_user_organ_check;
                helper.setImageResource(iv_cc_user_organ_check, contactComp.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);

                ImageView checkIv = helper.getView(iv_cc_user_organ_check);
                // Visibility is reset on every bind because recycled rows keep the state of the
                // item they last showed.
                if (singleChoice) {
                    checkIv.setVisibility(View.GONE);
                } else {
                    checkIv.setVisibility(View.VISIBLE);
                }

                // Only reports the tap; isChecked is not flipped here, so the listener must change
                // it and refresh the list.
                checkIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != organClickListener){
                            organClickListener.onOrganClick(contactComp);
                        }
                    }
                });
                break;
            case 1:
                final ContactInfo info = (ContactInfo) item;

                CircleImageView avatarIv = helper.getView(R.id.iv_cc_user_avatar);
                // An empty portraitUuid loads the placeholder directly instead of going through
                // the image cache.
                if (TextUtils.isEmpty(info.portraitUuid))
                    avatarIv.setImageResource(R.drawable.dyna_ph);
                else
                    AppImageCache.getInstance().displayImage2(info.portraitUuid, avatarIv, imageOptions);
                helper.setKeywordText(R.id.tv_cc_user_name, formatDisplayName(info.userName, info.realName), keyword);

                // A disabled contact shows the cannot-check icon regardless of isChecked.
                if (info.isEnable) {
                    helper.itemView.setEnabled(true);
                    helper.setImageResource(R.id.iv_cc_user_info_check, info.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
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
                    helper.setBackgroundRes(R.id.contact_sign_tv, info.isNeedSign ? R.drawable.shape_need_sign : R.drawable.shape_not_need_sign);

                    // Uses the same OrganClickListener as organ rows; taps are dropped while it is
                    // null.
                    helper.setOnClickListener(R.id.contact_sign_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != organClickListener){
                                organClickListener.onSignClick(info, view);
                            }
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
     * Falls back to userName when realName is empty; otherwise gives "realName(userName)", for
     * example "Ann(ann01)".
     */
    private static String formatDisplayName(String userName, String realName) {
        if (TextUtils.isEmpty(realName)) {
            return userName;
        } else {
            return String.format("%s(%s)", realName, userName);
        }
    }

    /**
     * Flat entry with no sub-items: id, parentId and type are carried as plain data, and only
     * name, childCount and isChecked are shown by this adapter.
     */
    public static class OrganItem implements MultiItemEntity {
        public String id;
        public String parentId;
        public String name;
        public int type;
        public int childCount;
        public boolean isChecked;

        @Override
        public int getItemType() {
            return 0;
        }
    }

    public static class ContactInfo implements MultiItemEntity, Parcelable {
        public String portraitUuid;
        public String userName;
        public String realName;
        public boolean isChecked;
        public boolean isEnable = true;
        public boolean isNeedSign = false;
        public String orgId;

        public ContactInfo() {
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public boolean equals(Object obj) {
            // Contacts count as equal when their userName values are equal; the other fields play
            // no part.
            return (obj instanceof ContactInfo &&
                    userName.equals(((ContactInfo) obj).userName));
        }

        @Override
        public int hashCode() {
            return userName == null ? 0 : userName.hashCode();
        }

        /**
         * The read order must mirror writeToParcel, including orgId written last.
         */
        protected ContactInfo(Parcel in) {
            portraitUuid = in.readString();
            userName = in.readString();
            realName = in.readString();
            isChecked = in.readByte() != 0;
            isEnable = in.readByte() != 0;
            isNeedSign = in.readByte() != 0;
            orgId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(portraitUuid);
            dest.writeString(userName);
            dest.writeString(realName);
            dest.writeByte((byte) (isChecked ? 1 : 0));
            dest.writeByte((byte) (isEnable ? 1 : 0));
            dest.writeByte((byte) (isNeedSign ? 1 : 0));
            dest.writeString(orgId);
        }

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

    public void setOrganClickListener(OrganClickListener listener){
        this.organClickListener = listener;
    }

    /**
     * One callback receives both organ check taps and contact sign taps.
     */
    public interface OrganClickListener {
        void onOrganClick(ChooseContactOrganAdapter.OrganItem info);
        void onSignClick(ChooseContactOrganAdapter.ContactInfo info, View view);
    }
}
