/*
 * Defines the overview response, which combines problem counts, output figures, problem statistics
 * and query groups. It also defines OverviewCompData, a row with a title, three text values and
 * two int codes.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;
import java.util.Map;

public class OverviewDataParam {

  public static class OverviewDataRes extends RestMethod.ResponseStatus {
    public List<ProblemEntity.ProblemAppend> appends;
    public List<SpecificOutputParam.NodeFundsInfo> outputDatas;
    public List<ProblemStats> problemStatsList;
    public List<ProblemEntity.DynamicGroup> groups;
    public boolean refreshOutput;

    /**
     * 问题数目是否超过上限
     */
    public boolean limit;


  }

  public static class ProblemStats extends ProblemEntity.ProblemFilter {
    /**
     * Adds a count per string key on top of the inherited filter fields.
     */
    public Map<String,Integer> statsMap;
  }

  public static class OverviewCompData {
    public String titleName;
    public String itemDateOne;
    public String itemDateTwo;
    public String itemDateThree;
    public int dataType;
    public int proType;

    /**
     * Takes proType before dataType, the reverse of the field order, so swapping these two int
     * arguments still compiles but fills the wrong fields.
     */
    public OverviewCompData(String titleName, String itemDateOne, String itemDateTwo,
        String itemDateThree, int proType, int dataType) {
      this.titleName = titleName;
      this.itemDateOne = itemDateOne;
      this.itemDateTwo = itemDateTwo;
      this.itemDateThree = itemDateThree;
      this.proType = proType;
      this.dataType = dataType;
    }
  }
}
