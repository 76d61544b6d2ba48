/*
 * Holds the data types for the organization tree and the frequent contact list, along with the
 * ordering and equality rules that list code relies on. The two item type constants let adapter
 * rows tell group headers apart from contact items. OrganizationCompany always reports the header
 * type, while FrequentContact reports whatever setItemType stored. FrequentContact also sorts by
 * the first letter of its pinyin name and is Parcelable, with a write order that its Parcel
 * constructor must mirror.
 */
package com.selroria.libim.jobparam;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.UserInfoEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.PinyinUtil;

public class OrganizationEntity {
    public static final int ITEM_TYPE_CONTACT_GROUP = 0; // 协同联系人列表组别
    public static final int ITEM_TYPE_CONTACT_ITEM = 1; // 协同联系人列表项别

    /**
     * Sorted first by type and then by sortOrder, both ascending.
     */
    public static class EntpOrgInfo implements Comparable<EntpOrgInfo> {
        public String id;
        public String name;
        public String parentId;
        public int type;
        public int sortOrder;
        public List<OrgContact> users = new ArrayList<>();

        @Override
        public int compareTo(EntpOrgInfo o) {
            // For example, type 1 against type 2 gives -1, so the first one sorts earlier. With
            // equal types, sortOrder 3 against 1 gives 2, so the second one sorts first.
            int result = type - o.type;
            if (result == 0) {
                result = sortOrder - o.sortOrder;
            }
            return result;
        }
    }

    public static class OrgContact {
        public String userName;
        public String realName;
        public String portraitUuid;
        public int sourceType;
    }

    public static class GetEntpOrgListParam {
        /**
         * This is the only constructor, so the true default on useCache is always replaced by the
         * argument.
         */
        public GetEntpOrgListParam(Integer entpId, boolean useCache) {
            this.epid = entpId;
            this.useCache = useCache;
        }

        public Integer epid;
        public boolean useCache = true;
    }

    public static class GetEntpOrgListResult extends RestMethod.RestResult {
        public List<EntpOrgInfo> epOrgUsers = new ArrayList<>();
    }

    public static class OrganizationCompany implements MultiItemEntity {
        @Override
        public int getItemType() {
            return ITEM_TYPE_CONTACT_GROUP;
        }

        /**
         * Equality depends on id alone. Anything that is not an OrganizationCompany, including
         * null, is unequal, and this.id must not be null.
         */
        public boolean equals(Object object) {
            boolean sameCompany = false;
            if (object instanceof OrganizationCompany) {
                sameCompany = (id.equals(((OrganizationCompany) object).id));
            }
            return sameCompany;
        }

        public String id;
        public String name;
        public String parentId;
        public int sortOrder;
        public int type;
        public Set<String> childrenIds = new HashSet<>();
        public Set<String> selectedIds = new HashSet<>();
    }

    public static class GetUserDetailResult extends RestMethod.RestResult {
        public UserInfoEvent.UserInfoBean userInfoBean;
        public UserDetailVo userDetail;
    }

    public static class UserDetailVo {
        public String userName;
        public String realName;
        public String mobile;
        public String portraitUuid;
        public String email;
        public ArrayList<DepartmentNameVo> departments;
        public ArrayList<PostNameVo> postList;
        public String enterpriseName;
        public Integer epid;
    }

    public static class DepartmentNameVo {
        public String deptId;

        public String deptName;
    }

    public static class PostNameVo {
        public String postId;

        public String postName;
    }

    public static class FrequentContact implements MultiItemEntity, Parcelable, Comparable<FrequentContact> {
        public ContactResponseResult.Contact contact;
        public String userId;
        public int itemType;
        public String namePinyin;
        public boolean check;

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Uses realName, or userName when realName is empty. When contact is null it does nothing
         * and leaves namePinyin unchanged.
         */
        public void setNamePinyin() {
            if (contact != null) {

                String pinyinOriginStr = TextUtils.isEmpty(contact.realName) ? contact.userName : contact.realName;
                namePinyin = PinyinUtil.toUpperPinyin(pinyinOriginStr);
            }
        }

        public String getUserNamePinyinFirst() {
            return TextUtils.isEmpty(namePinyin) ? "" : String.valueOf(namePinyin.charAt(0));
        }

        private char getUserNamePinyinFirstChar() {
            // An empty name or one starting with '#' maps to a backslash. That is code 92, just
            // after 'Z' (90), so these contacts sort after all upper-case letters.
            return TextUtils.isEmpty(namePinyin) || namePinyin.charAt(0) == '#' ? '\\' : namePinyin.charAt(0);
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int compareTo(FrequentContact another) {
            // Compares only first characters. For example, 'A' against a backslash gives 65 - 92 =
            // -27, so 'A' comes first. Names that share a first letter compare as 0.
            return getUserNamePinyinFirstChar() - another.getUserNamePinyinFirstChar();
        }

        @Override
        public boolean equals(Object o) {
            // Two contacts are equal only when both have a contact and their userNames match. This
            // contact's userName must not be null.
            return o instanceof FrequentContact && contact != null
                    && ((FrequentContact) o).contact != null
                    && contact.userName.equals(((FrequentContact) o).contact.userName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order written here must match the read order in FrequentContact(Parcel),
            // and the boolean is written as one byte.
            dest.writeParcelable(this.contact, flags);
            dest.writeString(this.userId);
            dest.writeInt(this.itemType);
            dest.writeString(this.namePinyin);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        }

        public FrequentContact() {
        }

        protected FrequentContact(Parcel in) {
            this.contact = in.readParcelable(ContactResponseResult.Contact.class.getClassLoader());
            this.userId = in.readString();
            this.itemType = in.readInt();
            this.namePinyin = in.readString();
            // Any byte other than 0 reads back as true.
            this.check = in.readByte() != 0;
        }

        /**
         * Parcelable factory that rebuilds instances through the protected Parcel constructor.
         */
        public static final Creator<FrequentContact> CREATOR = new Creator<FrequentContact>() {
            @Override
            public FrequentContact createFromParcel(Parcel source) {
                return new FrequentContact(source);
            }

            @Override
            public FrequentContact[] newArray(int size) {
                return new FrequentContact[size];
            }
        };
    }
}
