/*
 * Carries a receiver's confirmation of a disclosure task. LocalRequestParam holds the remark and
 * AttachmentItem objects on the device. RequestParam carries the task id and remark with
 * AttachmentParam metadata for each attachment. Result adds no fields to the shared REST result.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;

public class DisclosurePeoConfirmEvent {
  public static class RequestParam {
    public String taskId;
    public String confirmRemark;
    /**
     * Not created in a constructor, unlike LocalRequestParam's list, so it is null until assigned.
     */
    public ArrayList<AttachmentParam> attachementList;
  }

  public static class LocalRequestParam {
    public String taskId;
    public String confirmRemark;
    public ArrayList<AttachmentItem> attachments;

    public LocalRequestParam() {
      attachments = new ArrayList<>();
    }
  }

  public static class Result extends RestMethod.RestResult {

  }

  public static class AttachmentParam implements Serializable{
    public String extension;
    public String id;
    public String md5;
    public String name;
    public long size;
    public String thumbnailMd5;
    public long thumbnailSize;
    public String thumbnailUuid;
    public String uuid;
  }
}
