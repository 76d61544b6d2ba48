/*
 * Response shape for a patrol collaboration lookup: a status plus the collaboration id and its
 * basic info of name, address, removal flag, sign state and status.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;

public class NotifiCoInfoEvent {
  /**
   * 巡场协作基本信息
   */
  public static class CoCollaborInfo{
    /* 协作名称*/
    public String name;

    /* 协作地址*/
    public String url;
    /* 巡场中协作是否已被移除标识*/
    public boolean isCollaborator;


    /*巡场协作签收*/
    public Integer isSign;


    /*协作状态*/
    public String status;

  }
  /* 响应结果*/
  public static class NotifiCoInfoRes extends RestMethod.ResponseStatus{
    /*协作ID*/
    public String coid;
    /*协作基础信息*/
    public CoCollaborInfo coInfo;

  }
}
