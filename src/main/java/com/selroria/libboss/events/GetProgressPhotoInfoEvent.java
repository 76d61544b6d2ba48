/*
 * Groups the types for reading and uploading progress photos. RequestParam asks by progressId.
 * Result returns that id with a ReponseResult holding the photo metadata and its attachment list.
 * PhotoInfo flattens one photo and one attachment into a single upload record, carries an error
 * code and message for failed uploads, and bases its identity on attachmentId.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class GetProgressPhotoInfoEvent {

  /**
   * @description 进度照片信息请求参数
   */
  public static class RequestParam {
    public String progressId;

    public RequestParam(String progressId) {
      this.progressId = progressId;
    }
  }
  /**
   * @description 进度照片附件信息
   */
  public static class AttachmentParam implements Serializable{

    public String fileName;
    public Long fileSize;
    public String md5;

    public String thumbUuid;
    public String  attachmentId;
  }

  public static class ReponseResult implements Serializable{

    public String  location;
    public String  photoPeople;
    public String photoPeopleRealName;
    /**
     * A primitive long, so an absent date reads as 0 rather than null.
     */
    public long photoDate;
    public String  deptName;
    public String  photoDesc;
    public String  projName;
    public Integer  ppid;
    public String  nodeId;
    public String  nodeName;

    /**
     * The list has no initializer, so it is null until assigned.
     */
    public List<AttachmentParam> attachments;
  }

  public static class Result extends RestMethod.ResponseStatus {
    public String progressId;
    public ReponseResult progressPhotoInfo;
  }

  /**
   * 上传进度照片附件信息
   */
  public static class PhotoInfo {
    public long photoDate;
    public String progressId;
    public String photoDesc;
    public String photoPeople;
    public String photoPeopleRealName;
    public String md5;
    public String nodeId;
    public String deptName;
    public String nodeName;
    public String attachmentId;
    public String fileName;
    public Long fileSize;
    public String thumbUuid;
    public String location;

    public Integer ppid;
    public String projName;

    //上传失败时候的错误码
    public int errCode;
    //上传失败时候的错误信息
    public String errMsg;

    @Override
    public boolean equals(Object obj) {
      return this == obj || (obj instanceof PhotoInfo && this.attachmentId != null
          && this.attachmentId.equals(((PhotoInfo) obj).attachmentId));
    }

    @Override
    public int hashCode() {
      // Falls back to the identity hash when attachmentId is null, which agrees with equals, so
      // hash sets keep every id-less record as a separate entry.
      return attachmentId == null ? System.identityHashCode(this) : attachmentId.hashCode();
    }
  }
}
