/*
 * Serializable parameter for a local approval operation: a message plus an attachment list that
 * starts empty rather than null.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ProcessCommonEvent {

  public static class LocalBaseApprovalOperParam implements Serializable {
    public ArrayList<AttachmentItem> attachments = new ArrayList<>();
    public String message;
  }

}
