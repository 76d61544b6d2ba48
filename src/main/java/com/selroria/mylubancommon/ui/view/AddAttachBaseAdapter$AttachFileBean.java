package com.selroria.mylubancommon.ui.view;

import java.io.Serializable;

public class AddAttachBaseAdapter$AttachFileBean implements Serializable {
    public boolean isPlusBean;
    public int photoType;
    public AddAttachBaseAdapter$BvDocInfo docInfo; //云盘文档
    public AddAttachBaseAdapter$CoTemplateNode formInfo; //userForm 用户内建方案
    public String localPath; //本地文件
    /**
     * Selects which field is the identity: 1 uses localPath, 2 uses docInfo.fileuuid, 3 uses
     * formInfo.uuid.
     */
    public int fileType; //1本地文件 2云盘文档 3用户内建方案

    @Override
    public boolean equals(Object obj) {
        // Equal only when both beans have the same fileType of 1, 2 or 3 and the same key for that
        // type.
        AddAttachBaseAdapter$AttachFileBean bean = (AddAttachBaseAdapter$AttachFileBean) obj;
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
        // Types 2 and 3 hash on the same key that equals compares.
        if (fileType == 2) {
            return docInfo.fileuuid.hashCode();
        } else if (fileType == 3) {
            return formInfo.uuid.hashCode();
        } else {
            return super.hashCode();
        }
    }
}
