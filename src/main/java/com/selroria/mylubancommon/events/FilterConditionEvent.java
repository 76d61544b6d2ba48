/*
 * Holds the time option labels and the request and response types used to load filter conditions
 * for several screens. BaseFilterRequestParam carries the department id and an id shared by every
 * filter request. Each subclass adds what its screen needs, such as a group key, a refresh flag,
 * node or project identifiers. FilterResult returns the dynamic group history with status from
 * RestMethod.ResponseStatus. The string arrays are fixed-order label lists, so an index into one
 * keeps pointing at the same option only while that order is kept.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * 查询筛选条件返回
 */
public class FilterConditionEvent {


  /**
   * 通用时间类型选择 全部时间段，最近一周，最近一月，更早，自定义
   */
  public static final String[] COMMON_TIME_ITEM_LIST = {"全部时间段", "最近一周", "最近一月", "更早", "自定义"};

  /**
   * 通用时间类型选择 全部时间段，最近一周，最近一月，更早（不包含自定义）
   */
  public static final String[] COMMON_TIME_ITEM_LIST2 = {"全部时间段", "最近一周", "最近一月", "更早"};

  /**
   * Holds six options: a half-year entry sits between the one-month and earlier entries, and the
   * custom entry comes last.
   */
  public static final String[] COMMON_TIME_ITEM_LIST3 = {"全部时间段", "最近一周", "最近一月", "最近半年","更早", "自定义"};

  public static final int COMMON_KEY_TIME_1 = 10001;
  public static final int COMMON_KEY_TIME_2 = 10002;



  /**
   * The class has no fields, so Lombok's all-args constructor here is simply a public no-argument
   * constructor.
   */
  @AllArgsConstructor
  public static class FilterArg {

  }

  public static class FilterResult extends RestMethod.ResponseStatus {

    public String depId;
    public String id;
    public int groupKey;
    public List<Common.DynamicGroup> dynamicGroups;//筛选动态历史记录
  }


  @NoArgsConstructor
  public static class BaseFilterRequestParam implements Serializable {

    public String deptId;
    public String id;

  }


  /**
   * 获取部门动态的request param
   */
  public static class DynamicFilterParam extends BaseFilterRequestParam {

    public int groupKey;
    
    public int epid;
  }


  /**
   * 获取任务筛选的request param
   */
  public static class TaskFilterParam extends BaseFilterRequestParam {

    public boolean isRefresh;
  }

  /**
   * 巡查筛选的request param
   */
  public static class PatrolFilterParam extends BaseFilterRequestParam {

    public boolean isProj;
  }

  /**
   * 协作筛选的request param
   */
  public static class CollaborationFilterParam extends BaseFilterRequestParam {

    public Integer nodeType;
    public String nodeId;

  }

  /**
   * 获取图纸筛选条件的request param
   */
  public static class GetDrawingFilterConditionParam extends BaseFilterRequestParam {

    public Integer ppid;
    public Integer type;
//    公司节点id 可为 空字符串，表示全部
    public String nodeId;
    //公司节点类型 可为 0，表示全部
    public Integer nodeType;
  }


  /**
   * 部门桌面图纸筛选参数
   */
  public static class DeptDwgFilterParam  extends BaseFilterRequestParam {

    /**
     * Starts at 0 when not set.
     */
    public int type = 0;
  }

  public static class BimFilterParam  extends BaseFilterRequestParam {

    /**
     * The explicit empty constructor adds nothing beyond the inherited deptId and id fields.
     */
    public BimFilterParam() {
    }
  }

  public static class BbsFilterParam  extends BaseFilterRequestParam {

    public BbsFilterParam() {
    }
  }

  /**
   * 部门消耗
   */
  public static class DeptConsumptionFilterParam  extends BaseFilterRequestParam {

    public Integer ppid;
    public Integer type;
    /**
     * Starts as an empty list, so it is not null unless reassigned.
     */
    public ArrayList<Integer> projTypes = new ArrayList<Integer>();
  }



}
