/*
 * Serializable wrapper that carries a list of attachment items as one object, storing the given
 * list without copying it.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import java.io.Serializable;
import java.util.List;

/**
 * 附件集合Bean
 */
public class AttachmentList implements Serializable {

    public List<AttachmentItem> attachments;

    public AttachmentList(List<AttachmentItem> attachments) {
        this.attachments = attachments;
    }
}
