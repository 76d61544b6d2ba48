/*
 * Holds the picked-attachment beans, which compare by id rather than by their other fields. Cloud
 * documents match on fileuuid and forms on uuid. AttachFileBean matches on the key its fileType
 * selects: 1 local path, 2 the document's fileuuid, 3 the form's uuid.
 */
package com.selroria.mylubancommon.ui.view;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.mylubancommon.events.GetProjDocEvent;

import java.io.Serializable;

/**
 * Attachment entries picked in the "add attachment" lists: cloud documents (BvDocInfo), built-in
 * forms (CoTemplateNode) and the bean that wraps one of them or a local file (AttachFileBean).
 */
public class AddAttachBaseAdapter {

    public static class BvDocInfo extends GetProjDocEvent.DocInfo implements MultiItemEntity {
        public String tagid;
        public String openTime;
        public String deptId;
        public String deptName;
        public int type;
        public boolean isChecked;


        @Override
        public int getItemType() {
            // Every document reports item type 0, so a multi-item list treats them all as one kind
            // of row.
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            // obj must be a non-null BvDocInfo with a non-null fileuuid; two documents with the
            // same fileuuid are equal even if tagid or isChecked differ.
            BvDocInfo bean = (BvDocInfo) obj;
            return fileuuid.equals(bean.fileuuid);
        }

    }

    public static class CoTemplateNode implements Serializable {

        public String uuid;
        public String name;
        public String size;
        public String uploader;
        public String uploadTime;
        public String md5;
        public String suffix;


        @Override
        public boolean equals(Object obj) {
            // obj must be a non-null CoTemplateNode; only uuid is compared, so a renamed form
            // still matches.
            CoTemplateNode bean = (CoTemplateNode) obj;
            return uuid.equals(bean.uuid);
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }
    }

    public static class AttachFileBean implements Serializable {
        public boolean isPlusBean;
        public int photoType;
        public BvDocInfo docInfo; //云盘文档
        public CoTemplateNode formInfo; //userForm 用户内建方案
        public String localPath; //本地文件
        public int fileType; //1本地文件 2云盘文档 3用户内建方案

        @Override
        public boolean equals(Object obj) {
            AttachFileBean bean = (AttachFileBean) obj;
            // Beans match only when both carry the same fileType and that type's key is equal; for
            // example, two type 2 beans with equal docInfo.fileuuid match even if photoType
            // differs, and a type 1 bean never matches a type 2 one.
            if (fileType == 2 && bean.fileType == 2 && docInfo.fileuuid.equals(bean.docInfo.fileuuid)) {
                return true;
            } else if (fileType == 3 && bean.fileType == 3 && formInfo.uuid.equals(bean.formInfo.uuid)) {
                return true;
            } else if (fileType == 1 && bean.fileType == 1 && localPath.equals(bean.localPath)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Types 1, 2 and 3 hash on the same key that equals compares.
            if (fileType == 2) {
                return docInfo.fileuuid.hashCode();
            } else if (fileType == 3) {
                return formInfo.uuid.hashCode();
            } else if (fileType == 1) {
                return localPath.hashCode();
            } else {
                // Any other fileType falls back to Object's identity hash.
                return super.hashCode();
            }
        }
    }
}
