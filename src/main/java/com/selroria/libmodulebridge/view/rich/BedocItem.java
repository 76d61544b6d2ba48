/*
 * Row for a document reference with id, title, version, attachments, and department and node ids;
 * type 81 if editable, else 80.
 */
package com.selroria.libmodulebridge.view.rich;

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;

/**
 * @description 关联文档
 */

public class BedocItem extends BaseRichItem {
    public String docId;
    public String docTitle;
    public int docVersion;
    public int attachmentCount;
    public ArrayList<AttachmentItem> attachments;
    public String deptId;
    public String nodeId;
    public Integer nodeType;
    @Override
    public int getItemType() {
        return editable ? 81 : 80;
    }
}
