/*
 * Fetches funds rows for the children of one node and regroups them into six lists, one per time
 * type 1 to 6, each led by a header row of totals. queryOutputData calls the REST interface and
 * groups the response with groupByTimeType. On success it stores the grouped map in FundsCache
 * under the parent node id. doExecute only forwards its parameter; queryOutputData is public and
 * static, so it can also run without the job.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import app.cache3.FundsCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetOutTypeDataJob extends ParamJob<SpecificOutputParam.SpecificOutputRes> {


  public GetOutTypeDataJob(SpecificOutputParam.Arg _param) {
    super(_param);
  }

  @Override
  protected SpecificOutputParam.SpecificOutputRes doExecute(Object param) throws Throwable {

    SpecificOutputParam.Arg arg = (SpecificOutputParam.Arg) param;
    return queryOutputData(arg);
  }

  public static SpecificOutputParam.SpecificOutputRes queryOutputData(SpecificOutputParam.Arg arg) {
    SpecificOutputParam.SpecificOutputRes ret = new SpecificOutputParam.SpecificOutputRes();
    Class<Rest> clazz = Rest.class;
    // The method is found by the runtime classes of parNodeId and nodeType, so both must be
    // non-null and nodeType must be an Integer to match getFundsList.
    Method method = RestMethod.getMethodEx(clazz, "getFundsList", arg.parNodeId.getClass(), arg.nodeType.getClass());
    RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz, method, arg.parNodeId, arg.nodeType);
    // parNodeId is echoed back even on failure; resList and listMap stay unset then.
    ret.parNodeId = arg.parNodeId;
    if (netRes.isSucc) {
      ret.resList = (List<SpecificOutputParam.NodeFundsInfo>) netRes.result;
      ret.listMap = groupByTimeType(ret.resList);
      Map<String, Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>>> fundsByNodeId = new HashMap<>();
      fundsByNodeId.put(arg.parNodeId, ret.listMap);
      FundsCache.getInstance().putMnodeFundsAll(fundsByNodeId);
    }
    // fill runs after the success branch and takes the outcome from the network result.
    ret.fill(netRes);

    return ret;
  }

  public static Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>> groupByTimeType(List<SpecificOutputParam.NodeFundsInfo> list) {
    Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>> listMap = new HashMap<>();
    // Each time type from 1 through 6 gets a key. With a null or empty response, each list is
    // empty and has no header.
    for (int i = 1; i <= 6; i++) {
      List<SpecificOutputParam.MnodeFundsInfo> resList = new ArrayList<>();
      if (list != null && !list.isEmpty()) {
        double planAllOutput = 0d;
        double faceAllOutput = 0d;

        SpecificOutputParam.MnodeFundsInfo headerInfo = new SpecificOutputParam.MnodeFundsInfo(1);
        List<SpecificOutputParam.MnodeFundsInfo> tempList = new ArrayList<>();
        for (SpecificOutputParam.NodeFundsInfo info : list) {
          // 同级部门的计划出资和实际出资合计
          Map<String, Double> map = new HashMap<>();
          double childPlanOutput = 0d;
          double childfaceOutput = 0d;
          // Only the first funds entry whose timeType matches counts for a node; a node with none
          // still gets a row of zeros. Example for type 1: node A (plan 100, fact 60) and node B
          // (plan 30, fact 30) give header totals 130 and 90 and rows A (100, 60) and B (30, 30).
          for (SpecificOutputParam.NodeFundsMoney money : info.funds) {
            if (money.timeType != i) {
              continue;
            }
            double planMoney = money.planMoney;
            planAllOutput += planMoney;
            double factMoney = money.factMoney;
            faceAllOutput += factMoney;

            childPlanOutput += planMoney;
            childfaceOutput += factMoney;
            break;
          }
          map.put("childPlanOutput", childPlanOutput);
          map.put("childfaceOutput", childfaceOutput);

          // 重新构造为 mnodeFundsInfo
          SpecificOutputParam.MnodeFundsInfo mnodeFundsInfo = new SpecificOutputParam.MnodeFundsInfo(2);
          mnodeFundsInfo.dataMap = map;
          mnodeFundsInfo.nodeId = info.nodeId;
          mnodeFundsInfo.hasChildren = info.hasChildren;
          mnodeFundsInfo.nodeName = info.nodeName;
          mnodeFundsInfo.nodeType = info.nodeType;
          mnodeFundsInfo.sortType = info.sortType;

          tempList.add(mnodeFundsInfo);
        }
        // 设置列表标题的合计金额
        headerInfo.allPlanMoney = planAllOutput;
        headerInfo.allFaceMoney = faceAllOutput;
        // The header goes in before the sort, so it stays first; only the node rows are ordered,
        // by MnodeFundsInfo's own comparison.
        resList.add(headerInfo);

        // 对分组列表进行排序
        Collections.sort(tempList);

        // 加入列表
        resList.addAll(tempList);

      }
      listMap.put(i, resList);
    }
    return listMap;
  }

  /**
   * 出资接口
   */
  public interface Rest {

    /**
     * 获取指定节点下的出资列表
     */
    @GET(value = "rs/funds/getFundsList/{parNodeId}/{nodeType}")
    @ServerName("boss")
    Call<List<SpecificOutputParam.NodeFundsInfo>> getFundsList(@Path("parNodeId") String parNodeId, @Path("nodeType") Integer nodeType) throws Exception;
  }
}
