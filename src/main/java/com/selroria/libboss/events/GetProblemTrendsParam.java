/*
 * Defines the request and response for a problem's activity history: Arg carries the coid, and
 * result holds one OperationInfo per operation, starting as an empty list.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

public class GetProblemTrendsParam extends RestMethod.ResponseStatus {


  public List<OperationInfo> result=new ArrayList<>();

  public static class OperationInfo{
    public String operation;
    public Long operationDateTime;
    public String operationTime;
    public String avatarUuid;
    public String username;
  }

  public static class Arg{
    public String coid;

    public Arg(String coid) {
      this.coid = coid;
    }
  }

}
