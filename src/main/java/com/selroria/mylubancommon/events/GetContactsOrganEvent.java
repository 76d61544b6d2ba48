/*
 * Describes a request for contacts arranged by organisation, and its response. RequestParam
 * narrows the query by department, node and search key. Result returns organisation entries, and
 * each ResponseData links to its parent through parentId and holds its Contact users.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

public class GetContactsOrganEvent extends RestMethod.ResponseStatus {

  public static class RequestParam {
    public String deptId;
    public String nodeId;
    public Integer nodeType;
    public String searchKey;
  }

  public static class Result extends RestMethod.RestResult {
    /**
     * Starts as an empty list rather than null.
     */
    public List<ResponseData> orgUsers = new ArrayList<>();



  }

  public static class ResponseData {

    public String id;
    public int type;
    public String name;
    public String parentId;
    /**
     * Also starts empty, so an entry with no users has an empty list rather than null.
     */
    public List<Contact> users = new ArrayList<>();
  }

  public static class Contact {

    public String userName;
    public String realName;
    public String portraitUuid;
    public String sourceType;
  }
}
