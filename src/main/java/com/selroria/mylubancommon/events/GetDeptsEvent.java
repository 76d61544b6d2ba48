/*
 * Serves as the response for loading the department list, whose result holds MultiItemEntity rows
 * for a multi-type list adapter. The getAtteProjListErrMsg field carries a separate error message
 * for the attention project list. DeptEntityWeb is one department row with its name, ids,
 * attention flag and authorisation flag.
 */
package com.selroria.mylubancommon.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetDeptsEvent extends RestMethod.ResponseStatus {
  public static final String MY_ATTENTION_PROJ_ORGID = "my attention project";
  public static final  String DIRECT_PROJECT_DEPARTMENT = "direct_project_department";

  public static class Arg {

    public boolean isRefresh;
    public boolean isLoadDb;
  }

  /**
   * Starts as an empty list rather than null.
   */
  public List<MultiItemEntity> result = new ArrayList<>();
  public boolean isLoadDb;
  public String getAtteProjListErrMsg;

  public static class DeptEntityWeb implements MultiItemEntity, Serializable {

    @Override
    public int getItemType() {
      // The fixed type 2 sets department rows apart from ProjectBVMInfo rows, which report 3.
      return 2;
    }
    public String deptName;
    public String deptId;
    public String uuid;
    public Boolean hasNew;
    public boolean attention;
    public int deptDataType;//部门下级数据类型（0是未知、1非直接、2直接）
    /**
     * Starts true and stays true unless explicitly set to false.
     */
    public boolean hasAuth = true;
  }
}
