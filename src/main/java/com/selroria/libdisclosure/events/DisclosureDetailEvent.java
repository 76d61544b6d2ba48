/*
 * Holds the request and response shapes for fetching the detail of one disclosure task.
 * RequestParam carries the task id. Result wraps a ResponseData with the task's dates, confirm and
 * publish flags, department, node, and lists of receivers, viewports, nodes, task documents and
 * attachments. Nested classes describe each kind of list item. ReceivePerson compares by user
 * name, so receiver collections match people by name.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

public class DisclosureDetailEvent {
  public static class RequestParam {
    public String id;
  }

  public static class Result extends RestMethod.RestResult {
    public ResponseData responseData;
  }

  public static class ResponseData {
    /**
     * These date fields are primitive longs, so an unset value reads as 0, not null.
     */
    public long actualDisclosureDateMills;
    public String confirmRemark;
    public long confirmDateMills;
    public String deptId;
    public String deptName;
    public String disclosureCatalogId;
    public String disclosureUserHeadUuid;
    public String disclosureUserName;
    public String disclosureUserRealname;
    public long expiryDateMills;
    public String id;
    public int isConfirm;
    public int isPublish;
    public String name;
    public String nodeId;
    public String nodeName;
    /**
     * Boxed, unlike the other int fields, so an absent nodeType can stay null.
     */
    public Integer nodeType;
    public long  planDisclosureDateMills;
    public String remark;
    public int status;
    public List<ReceivePerson> disclosureTaskReceiveUserList;
    public List<Viewport> disclosureTaskViewportList;
    public List<Node> disclosureTaskNodeList;
    public List<Attachment> disclosureTaskDocList;
    public List<Attachment> attachementList;

    /**
     * All five lists start empty rather than null, so code building a ResponseData can add items
     * at once.
     */
    public ResponseData() {
      disclosureTaskReceiveUserList = new ArrayList<>();
      disclosureTaskViewportList = new ArrayList<>();
      disclosureTaskNodeList = new ArrayList<>();
      disclosureTaskDocList = new ArrayList<>();
      attachementList = new ArrayList<>();
    }
  }

  public static class ReceivePerson {
    public long confirmDateMills;
    public String disclosureTaskId;
    public String id;
    public int isConfirm;
    public String userHeadUuid;
    public String userName;
    public String userRealname;

    /**
     * Two receivers are equal when their userName matches, whatever their id or confirm state;
     * contains and remove on receiver lists rely on this.
     */
    @Override
    public boolean equals(Object v) {
      boolean retVal = false;

      if (v instanceof ReceivePerson){
        ReceivePerson other = (ReceivePerson) v;
        retVal = this.userName.equals(other.userName);
      }

      return retVal;
    }

    /**
     * Hashes only userName so it agrees with equals; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
      return userName == null ? 0 : userName.hashCode();
    }
  }

  public static class Viewport {
    public String disclosureTaskId;
    public String id;
    public int ppid;
    public String viewportId;
    public String viewportFileKey;
    public String viewportName;
  }

  public static class Node {
    public String disclosureTaskId;
    public String id;
    public String nodeId;
    public String nodeName;
    public int ppid;
    public String thumbnailUuid;
    public String uuid;
    public String viewportId;
  }

  public static class Attachment {
    public String extension;
    public String id;
    public String md5;
    public String name;
    public int size;
    public String thumbnailMd5;
    public String thumbnailSize;
    public String thumbnailUuid;
    public String uuid;
  }
}
