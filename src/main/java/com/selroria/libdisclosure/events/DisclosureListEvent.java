/*
 * Describes the paged disclosure list request and its result. GetDisclosureListParam filters by
 * department, node, date range, user, keyword and type, and also sets the page number and size.
 * Every field is boxed or a String, so unset filters stay null. GetDisclosureListResult wraps one
 * page of DisclosureBean rows with a total count. DiscFilterCondition lists the departments and
 * users available to filter on.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class DisclosureListEvent {
  public static class GetDisclosureListParam {
    public String deptId;
    public String nodeId;
    public Integer nodeType;
    public Long startDateMills;
    public Long endDateMills;
    public String disclosureUsername;
    public Integer currentPage;
    public Integer pageSize;
    public String keyword;
    public Integer type;
  }

  public static class DisclosureList {
    public List<DisclosureBean> result;
    public int totalCount;
  }

  public static class DisclosureBean {
    public String id;
    public String name;
    public Long planDisclosureDateMills;
    public Long expiryDateMills;
    /**
     * 真实交底时间
     */
    public Long actualDisclosureDateMills;
    public Integer status;

    /**
     * Sets all six fields at once; every date and the status are boxed, so null can mark a missing
     * value.
     */
    public DisclosureBean(String id, String name, Long planDisclosureDateMills, Long expiryDateMills, Long actualDisclosureDateMills, Integer status) {
      this.id = id;
      this.name = name;
      this.planDisclosureDateMills = planDisclosureDateMills;
      this.expiryDateMills = expiryDateMills;
      this.actualDisclosureDateMills = actualDisclosureDateMills;
      this.status = status;
    }
  }

  public static class GetDisclosureListResult extends RestMethod.RestResult {
    public DisclosureList disclosureList;
  }

  public static class UserBean {
    public String realname;
    public String username;
    public String userHeadUuid;
  }

  public static class DeptBean {
    public String deptId;
    public String deptName;
  }

  public static class DiscFilterCondition {
    public List<DeptBean> dpetList;
    public List<UserBean> userList;
  }
}
