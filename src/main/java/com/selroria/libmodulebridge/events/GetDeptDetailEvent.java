/*
 * Pairs the request Arg, which carries only a deptId, with a ResponseStatus whose result is a
 * Serializable DeptDetails. DeptDetails holds plain strings for the department's name, place,
 * manager, organizations, remarks and dates. The dates are kept as strings (startDateStr,
 * endDateStr) rather than numeric times.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;

public class GetDeptDetailEvent extends RestMethod.ResponseStatus {
  public static class Arg {
    public String deptId;
  }

  public DeptDetails result;

  public static class DeptDetails implements Serializable {
    public String name;

    public String area;
    public String location;

    public String managerName;

    public String surveyOrg;
    public String designOrg;
    public String buildOrg;
    public String proxyOrg;
    public String supervisorOrg;
    public String constructionOrg;

    public String costConsultation;
    public String bimConsultation;

    public String remarks;

    public String startDateStr;
    public String endDateStr;
  }
}
