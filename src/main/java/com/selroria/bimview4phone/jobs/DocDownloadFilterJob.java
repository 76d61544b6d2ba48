/*
 * Builds the filter options for the downloaded-documents list: a department/project group read
 * from ProjDocDownloadMgr and a download-time group whose keys encode millisecond ranges.
 * getFilterConditiondoExecute echoes the request's department id, attaches both groups and marks
 * the result successful. The groups are rebuilt on every call, so the time ranges follow the clock
 * at that moment.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DownloadDeptInfoFilter;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import util.CollectionUtils;
import app.util.DateUtils;
import constants.TimeFilterConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档—下载—筛选条件
 *
 */
public class DocDownloadFilterJob extends FilterConditionJob {

  public DocDownloadFilterJob(Object tag) {
    super(tag);
  }

  @Override protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object p)
      throws Throwable {
    FilterConditionEvent.FilterResult res = new FilterConditionEvent.FilterResult();
    // The argument must be a BaseFilterRequestParam; any other type throws ClassCastException.
    FilterConditionEvent.BaseFilterRequestParam param = (FilterConditionEvent.BaseFilterRequestParam) p;
    res.depId = param.deptId;

    res.dynamicGroups = buildDynamicGroups();

    res.isSucc = true;
    return res;
  }

  /**
   * 构造条件筛选信息
   */
  private List<Common.DynamicGroup> buildDynamicGroups() {
    List<Common.DynamicGroup> groupList = new ArrayList<>();
    //1、项目部工程
    {
      Common.DynamicGroup group = new Common.DynamicGroup();
      group.type = 1;
      group.name = "项目部工程";
      ArrayList<DownloadDeptInfoFilter> downloadDeptInfoFilters =
          ProjDocDownloadMgr.Instance().getDocDeptInfoProjName();
      List<Common.DynamicItem> itemList = new ArrayList<>();
      //添加全部
      itemList.add(new Common.DynamicItem("", "全部"));
      if (downloadDeptInfoFilters != null && !downloadDeptInfoFilters.isEmpty()) {
        for (DownloadDeptInfoFilter deptInfo : downloadDeptInfoFilters) {
          Common.DynamicItem deptItem = new Common.DynamicItem(deptInfo.deptId, deptInfo.deptName);
          // childList is assigned only when projNames has entries; otherwise it keeps whatever
          // DynamicItem's constructor set.
          if (!CollectionUtils.isEmpty(deptInfo.projNames)) {
            deptItem.childList = new ArrayList<>();
            Common.DynamicItem child;
            for (String projName : deptInfo.projNames) {
              child = new Common.DynamicItem(projName, projName);
              deptItem.childList.add(child);
            }
          }
          itemList.add(deptItem);
        }
      }
      group.list = itemList;
      groupList.add(group);
    }
    //2、下载时间
    {
      Common.DynamicGroup group = new Common.DynamicGroup();
      group.type = 2;
      group.name = "下载时间";
      List<Common.DynamicItem> itemList = new ArrayList<>();
      List<String> keyList = buildTimeKeys();
      // Pairs each time key with the display name at the same index and stops at the shorter of
      // the two lists; five keys and five names give five items.
      for (int i = 0; i < TimeFilterConstants.TIME_RANGE_NAMES.length; i++) {
        if (i < keyList.size()) {
          itemList.add(new Common.DynamicItem(keyList.get(i), TimeFilterConstants.TIME_RANGE_NAMES[i]));
        }
      }
      group.list = itemList;
      groupList.add(group);
    }
    return groupList;
  }

  /**
   * 构造时间范围筛选信息
   */
  private List<String> buildTimeKeys() {
    // Keys follow custom#start#end in epoch milliseconds: no bounds, last 7 days, last 30 days,
    // everything before the 30-day mark, then a bare custom key.
    List<String> list = new ArrayList<>();
    list.add("custom#null#null");
    long curTime = System.currentTimeMillis();
    long startTime = curTime - DateUtils.daysToMillis(7);
    list.add("custom#" + startTime+"#"+curTime);
    startTime = curTime - DateUtils.daysToMillis(30);
    list.add("custom#" + startTime+"#"+curTime);
    // startTime now holds the 30-day boundary, so with current time T this key reads custom#0#(T
    // minus 30 days).
    list.add("custom#0#"+startTime);
    list.add("custom");
    return list;
  }
}
