/*
 * Acts both as the response of a contacts query and as the holder of its request shapes. Param and
 * Arg carry a department and a search term. The outer object returns grouped contacts in data and
 * allData and role-grouped users in result.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.commondata.ContactEntity;

import java.io.Serializable;
import java.util.List;

public class GetContactsEvent extends RestMethod.ResponseStatus {

  public static class Param {

    public String deptId;
    public String keyword;
    public boolean isRefresh;
  }

  public static class Arg {

    public String deptId;
    public String searchText;
  }

  public List<ContactEntity.BvContactsGroup> data;
  public List<ContactEntity.BvContactsGroup> allData;

  public List<CoRoleUser> result;

  /**
   * Groups the users that share one role name.
   */
  public static class CoRoleUser implements Serializable{
    public String role;
    public List<ContactEntity.CoUserInfo> users;
  }

}
