/*
 * Holds AttentionDepartment, a Serializable record for one followed department. attentionTime is a
 * boxed Long and may be null, while both boolean flags default to false.
 */
package com.selroria.libmodulebridge.events;

import java.io.Serializable;

public class DeptsEvent {

  public static class AttentionDepartment implements Serializable {
    public String uuid;
    public String deptId;

    public String deptName;

    public int deptDataType;

    /**
     * 是否有新消息
     */
    public boolean hasNew;

    /**
     * 是否有权限查看
     */
    public boolean hasAuth;

    /**
     * 关注时间
     */
    public Long attentionTime;
  }
}
