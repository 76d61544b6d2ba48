/*
 * Builds a request that starts a disclosure task. It holds receivers to add, receiver ids to
 * remove, an expiry, a remark and a publish flag. Result adds no fields to the shared REST result.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

public class StartDisclosureEvent {
  public static class RequestParam {
    public String id;
    public List<AddReceivePerson> saveDisclosureTaskReceiveUserList;
    public List<String> delDisclosureTaskReceiveUserIds;
    public int isPublish;
    public long expiryDateMills;
    public String remark;

    /**
     * isPublish starts at 1 and both lists start empty, so a caller only needs to fill in what
     * changes.
     */
    public RequestParam() {
      isPublish = 1;
      saveDisclosureTaskReceiveUserList = new ArrayList<>();
      delDisclosureTaskReceiveUserIds = new ArrayList<>();
    }
  }

  public static class AddReceivePerson {
    public String id;
    public String userName;
    public String disclosureTaskId;
  }

  public static class Result extends RestMethod.RestResult {

  }
}
