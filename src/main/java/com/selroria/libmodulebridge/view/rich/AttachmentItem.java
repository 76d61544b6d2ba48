/*
 * Attachment list row with a maximum count; type 71 if editable, else 70.
 */
package com.selroria.libmodulebridge.view.rich;

import java.util.ArrayList;

/**
 * @description 附件控件
 */

public class AttachmentItem extends BaseRichItem {
    /**
     * Fully qualified because it shares this class's simple name.
     */
    public ArrayList<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem> attachments;
    public int maxAttachments;

    @Override
    public int getItemType() {
        return editable ? 71 : 70;
    }
}
