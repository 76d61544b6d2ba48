/*
 * Bundles the request and result types for listing, adding and deleting nodes under a department.
 * Each request type carries only the ids or the name that its call needs. The three result types
 * extend the shared REST result, and only the get result adds fields, in the form of a node list.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NodeEvent {

  /**
   * @description 获取节点请求
   */
  public static class ReqGetNodeParam {
    public String deptId;
    public boolean refresh;

    /**
     * Leaves refresh at its false default.
     */
    public ReqGetNodeParam(String deptId) {
      this.deptId = deptId;
    }

    public ReqGetNodeParam(String deptId, boolean refresh) {
      this.deptId = deptId;
      this.refresh = refresh;
    }
  }

  /**
   * @description 删除节点请求
   */
  public static class ReqDeleteNodeParam {
    public String nodeTypeId;

    public ReqDeleteNodeParam(String nodeTypeId) {
      this.nodeTypeId = nodeTypeId;
    }
  }

  /**
   * @description 添加节点请求
   */
  public static class ReqAddNodeParam {
    public String deptId;
    public String nodeTypeName;

    public ReqAddNodeParam(String deptId, String nodeTypeName) {
      this.deptId = deptId;
      this.nodeTypeName = nodeTypeName;
    }
  }

  /**
   * @description 节点信息
   */
  public static class Node implements Serializable{
    /**
     * Serializable, so a node can be written with Java serialization along with its two string
     * fields.
     */
    public String nodeTypeId;
    public String nodeTypeName;
  }

  public static class ResponseResult {

  }

  /**
   * @description Rest api 获取节点返回类
   */
  public static class GetNodeResult extends  RestMethod.RestResult{
    /**
     * Starts as an empty list, so a result with no nodes still has a list to iterate.
     */
    public List<Node> nodeList=new ArrayList<>();
  }

  /**
   * @description Rest api 添加节点返回类
   */
  public static class AddNodeResult extends  RestMethod.RestResult{

  }

  /**
   * @description Rest api 删除节点返回类
   */
  public static class DeleteNodeResult extends RestMethod.RestResult{

  }
}
