/*
 * Collects the problem-module types: query conditions, filter and count records, dynamic condition
 * groups, tree nodes, and the request and result shapes for problem lists, counts, related objects
 * and the filter view. ProblemAppend, ProblemAppendExtra, ProblemQueryCondition and
 * ConcerningProblem extend ProblemFilter and so carry its type ids and its marker name, color and
 * id. makeDefaultConditions fills a ProblemQueryCondition from the ProblemCache singleton. In
 * GetProblemConditionParam, priority defaults to -1, the value that method treats as no priority.
 */
package com.selroria.libboss.events;

import android.content.Context;
import android.widget.RelativeLayout;

import app.cache3.ProblemCache;
import com.selroria.libboss.ui.view.ProblemFilterView;
import com.selroria.lubanmobile.job.RestMethod;

import tree.TreeNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProblemEntity {

  /**
   * 设置默认查询条件
   */
  public static void makeDefaultConditions(ProblemQueryCondition param, boolean isMine, int priority) {
    param.mine = isMine;
    param.follow = isMine;
    param.projTypeList = ProblemCache.getInstance().getProjTypeIds();
    param.statusList = priority != -1 ? ProblemCache.getInstance().getFirstStatusIds():ProblemCache.getInstance().getStatusIds();
    param.correlationList = ProblemCache.getInstance().getCorrelationIds();
    param.orderBy = ProblemCache.getInstance().getCreateId();
    // Clears any earlier ppid filter so the defaults apply across all ppids.
    param.ppidList = null;
  }

  /**
   * @description 动态查询条件的树节点 结构
   */
  public static class Node {
    public Integer type;
    public String value;
    public String name;
    public String parId;
    public List<Node> children;

    /**
     * Joins type and value with a hyphen, so type 2 and value "a1" give "2-a1"; Java string
     * joining renders a null type or value as the text null.
     */
    public String toId(){
      return type+"-"+value;
    }

  }

  /**
   * @description 问题
   */
  public static class ProblemFilter {
    public List<String> typeIdList;
    public String markerName;
    public String markerColor;
    public Integer markerid;
  }

  /**
   * @description 问题数目统计
   */
  public static class ProblemAppendExtra extends ProblemAppend {
    /**
     * 紧急数量
     */
    public Integer priority1Count;


  }

  public static class ProblemAppend extends ProblemFilter {
    /**
     * 紧急事项新增
     */
    public Integer priority1Append;

    /**
     * 数据更新时间戳
     */
    public Long lastSearchTime;
  }

  /**
   * @description 查询条件
   */
  public static class ProblemQueryCondition extends ProblemFilter {
    /**
     * 是否是创建 true 为创建，false为我参与
     */
    public Boolean mine;
    public Boolean follow;
    public List<Integer> ppidList;
    public List<String> priorityList;
    public List<Integer> projTypeList;
    public List<Integer> statusList;
    public List<Integer> correlationList;
    public Integer orderBy;
    /**
     * pageSize and currentPage are boxed and not set by makeDefaultConditions, so they stay null
     * unless a caller sets them.
     */
    public Integer pageSize;
    public Integer currentPage;
  }

  /**
   * @description 动态查询条件 结构 ，包括分组 条件集合
   */
  public static class DynamicItem {
    public String key;
    public String name;
    public List<DynamicItem> childList;
  }

  /**
   * @description 动态查询条件 结构 ，包括分组 条件集合
   */
  public static class DynamicGroup {
    public String name;
    public int type;
    public List<DynamicItem> list;
  }

  /**
   * @description 动态查询条件 结构
   */
  public static class GetProblemQueryConditionResult extends RestMethod.ResponseStatus {
    public List<DynamicGroup> groups;
  }

  /**
   * @description 项目树返回
   */
  public static class GetProjectTreeResult extends RestMethod.ResponseStatus {
    public List<Node> projectTree;
  }
  /**
   * @description 问题列表/看板请求参数
   */
  public static class GetProblemListArg {
    /**
     * 查询条件
     */
    public ProblemQueryCondition param;
    /**
     * 协同ids
     */
    public CopyOnWriteArraySet<String> coids;

    public FollowProblemEvent.Arg followArg;
    /**
     * 请求序号，原样带回结果
     */
    public int requestId;
  }

  /**
   * @description 获取问题统计信息结果
   */
  public static class GetProblemAppendResult extends RestMethod.ResponseStatus {
    public List<ProblemAppend> appends;
  }

  /**
   * @description 相关问题返回封装
   */
  public static class ConcerningProblem extends ProblemFilter {
    public Integer num;
    public List<CoPic> pictureList;
  }

  /**
   * @description 相关对象
   */
  public static class CoPic {
    public String coid;
    public String firstPicUuid;
    public String name;
    public Integer modifyStatus;
  }

  /**
   * @description 请求结果
   */
  public static class GetConcerningProblemResult extends RestMethod.ResponseStatus {
    public List<ConcerningProblem> concerningProblems;
  }

  /**
   * @description 问题筛选条件结果
   */
  public static class GetProblemConditionResult extends RestMethod.ResponseStatus {
    public List<TreeNode> projectNodes;

    public List<TreeNode> filterNodes;

    public ProblemFilterView filterLayout;
  }

  public static class GetProblemConditionParam {
    /**
     * Defaults to -1, which makeDefaultConditions answers with all status ids instead of only the
     * first ones.
     */
    public int priority=-1;
    /**
     * Holds a Context and a RelativeLayout, so keeping this param alive also keeps both of them
     * alive.
     */
    public Context context;
    public RelativeLayout parentLayout;
    public boolean mine;
  }

}
