/*
 * Holds a user profile as key/value entries plus attachments, along with the response types for
 * querying and saving that profile.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

/**
 * 用户资料（rs/userInfo/query 与 rs/userInfo/save）：资料项为键值对，另带附件列表。
 */
public class UserInfoEvent {

    /** 一条资料项，如 "部门"："工程部" */
    public static class UserInfoBean2 {
        /**
         * No constructor sets these; they stay null until setKey or setValue is called.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class AttachmentsBean {
        private String attachmentId;
        private String attachmentName;
        private long size;

        public String getAttachmentId() {
            return attachmentId;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public long getSize() {
            return size;
        }
    }

    public static class UserInfoBean {
        private List<UserInfoBean2> userInfo;
        private List<AttachmentsBean> attachments;

        /**
         * There are no setters or constructor, so each getter returns null until the field is
         * filled by other means; check for null before iterating.
         */
        public List<UserInfoBean2> getUserInfo() {
            return userInfo;
        }

        public List<AttachmentsBean> getAttachments() {
            return attachments;
        }
    }

    public static class UserInfoBeanResult extends RestMethod.ResponseStatus {
        public UserInfoBean userInfoBean;
    }

    /**
     * Adds no fields; the save result is only the response status.
     */
    public static class SaveUserInfoResult extends RestMethod.ResponseStatus {
    }
}
