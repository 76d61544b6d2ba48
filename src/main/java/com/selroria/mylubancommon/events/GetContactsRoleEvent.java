/*
 * Holds the request parameters for a role-based contacts query, filtered by department, node and
 * search key, with status inherited from RestMethod.ResponseStatus.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class GetContactsRoleEvent extends RestMethod.ResponseStatus {

  public static class RequestParam {
    public String deptId;
    public String nodeId;
    public Integer nodeType;
    public String searchKey;
  }



}
