/*
 * Shared constants, name formatting and data types for picking contacts. A caller fills a
 * ChooseContactsArg with the department, the selection mode and any preset creators, participants
 * and signers. Contacts are grouped into BvContactsGroup lists of CoUserInfoItem. The two static
 * formatters choose the display name for single-select and multi-select views.
 */
package com.selroria.mylubancommon.commondata;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 通讯录相关定义
 *
 */
public class ContactEntity {

    //用来标记getActivityResult中type的值以区分不同的单选和多选
    public static final String KEY_RESULT_CODE = "key_result_code";
    /**
     * 单选值
     */
    public static final int SINGLE_RESULT_CODE = 1;
    /**
     * 多选值
     */
    public static final int MULTI_RESULT_CODE = 2;

    /**
     * 返回结果对象KEY，根据SINGLE_RESULT_CODE，MULTI_RESULT_CODE决定解析为CoUserInfo还是CoUserInfoItem
     */
    public static final String RESULT_EXTRA_KET = "response";

    /**
     * 格式化 联系人姓名
     */
    public static String formatContactName(String userName, String realName) {
        // A null or empty real name falls back to the user name, which may itself be null.
        if ((realName == null) || realName.equals("")) {
            return userName;
        }
        return realName;
    }

    /**
     * 格式化 联系人 姓名（用于联系人多选模式）
     */
    public static String formatContactNameMuti(String userName, String realName) {
        if ((realName == null) || realName.equals("")) {
            return userName;
        }
        // Both names are shown when a real name exists; for example, realName "Wang" and userName
        // "wang01" give "Wang(wang01)".
        return String.format("%s(%s)", realName, userName);
    }

    public static class CoUserInfoItem extends CoUserInfo {
        /**
         * 列表单选模式下，标记是否选中
         */
        public boolean isChecked;
        /**
         * 多选模式下，标记是否为签署人
         */
        public boolean isSign;
        /**
         * 多选模式下，标记是否为创建者
         */
        public boolean isCreater;

        @Override
        public boolean equals(Object obj) {
            // Equality rests on username alone, so items that differ only in isChecked, isSign or
            // isCreater still compare equal. A null username on this item throws
            // NullPointerException.
            if (!(obj instanceof CoUserInfoItem)) {
                return false;
            }

            return this.username.equals(((CoUserInfoItem) obj).username);
        }

        @Override
        public String toString() {
            // String conversion yields the multi-select form, such as "real(user)", or just the
            // user name when no real name is set.
            return formatContactNameMuti(username, realname);
        }
    }

    /**
     * This class is Serializable, which also makes CoUserInfoItem serializable through
     * inheritance.
     */
    public static class CoUserInfo implements Serializable {
        public String uuid;
        public String username;
        public String realname;
        public String role;
    }

    /**
     * 通讯录联系人列表 单组
     */
    public static class BvContactsGroup implements Serializable{
        /**
         * 组名称
         */
        public String groupName;

        public int groupId;

        /**
         * 组是否选中
         */
        public boolean isChecked;

        /**
         * 组联系人列表
         */
        public List<CoUserInfoItem> contactItems;
    }

    public static class ChooseContactsArg  implements Serializable{
        /**
         * 默认显示所有签署人
         */
        public boolean needSign = true;

        /**
         * 初始列表数据
         *
         * 创建者
         */
        public List<String> creaters;
        /**
         * 初始列表数据
         *
         * 参与人
         */
        public List<String> contacts;
        /**
         * 初始列表数据
         *
         * 签署人
         */
        public List<String> signContacts;

        /**
         * 是否是多选模式
         */
        public boolean isMultiMode;
        /**
         * 调用方获得信息回传的code
         */
        public int requestCode;
        /**
         * 项目id
         */
        public String deptId;

        public ChooseContactsArg(){}

        /**
         * Leaves creaters, contacts and signContacts null and keeps needSign at its default of
         * true.
         */
        public ChooseContactsArg(String deptId, boolean isMultiMode, int requestCode){
            this.deptId = deptId;
            this.isMultiMode = isMultiMode;
            this.requestCode = requestCode;
        }

        public ChooseContactsArg(String deptId, boolean isMultiMode, int requestCode, List<String> creaters, List<String> contacts, List<String> signContacts, boolean needSign) {
            this.deptId = deptId;
            this.isMultiMode = isMultiMode;
            this.requestCode = requestCode;

            // The caller's lists are stored as given, so later changes to them show through this
            // argument object.
            this.creaters = creaters;
            this.contacts = contacts;
            this.signContacts = signContacts;
            this.needSign = needSign;
        }
    }
}
