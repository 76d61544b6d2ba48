/*
 * Builds the filter options for the disclosure task list. getFilterConditiondoExecute fetches the
 * server's filter condition and sets depId to the session's enterprise id. It then turns the
 * response into two groups: a start-time group whose keys come from buildTimeKeys, and a
 * disclosure-user group listing the returned users.
 */
package com.selroria.libdisclosure.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.DisclosureListEvent;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.ArrayList;
import java.util.List;

import options.TimeOptions;

import retrofit2.Call;
import retrofit2.http.GET;

import app.session.UserSession;
import app.util.DateUtils;

public class GetDisclosureFilterConditionJob extends FilterConditionJob {

  public GetDisclosureFilterConditionJob(Object requestObj) {
    super(requestObj);
  }

  @Override
  protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object requestObject) throws Throwable {
    FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
    RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "getDiscFilterCondition", null));
    result.fill(restRes);
    if (result.isSucc) {
      DisclosureListEvent.DiscFilterCondition discFilterCondition = (DisclosureListEvent.DiscFilterCondition) restRes.result;
      // String concatenation converts the enterprise id to text.
      result.depId = "" + UserSession.getInstance().getEnterpriseId();
      result.dynamicGroups = buildDynamicGroups(discFilterCondition);
    }
    return result;
  }

  private List<Common.DynamicGroup> buildDynamicGroups(DisclosureListEvent.DiscFilterCondition discFilterCondition) {
    List<Common.DynamicGroup> dynamicGroups = new ArrayList<Common.DynamicGroup>();
    // A null condition yields an empty group list, so neither group is added.
    if (discFilterCondition == null) {
      return dynamicGroups;
    }
    //添加一个筛选项: "发起时间"分组
    Common.DynamicGroup groupTime = new Common.DynamicGroup();
    groupTime.type = 402;
    groupTime.name = "发起时间";
    List<Common.DynamicItem> itemsTime = new ArrayList<Common.DynamicItem>();
    List<String> keys = buildTimeKeys();
    // Labels and keys are paired by index. If TimeOptions.labels is longer than the five keys, the
    // extra labels are skipped.
    for (int i = 0; i < TimeOptions.labels.length; i++) {
      if (i < keys.size()) {
        itemsTime.add(new Common.DynamicItem(keys.get(i), TimeOptions.labels[i]));
      }
    }
    groupTime.list = itemsTime;
    dynamicGroups.add(groupTime);
    //添加一个筛选项: "交底人"分组
    Common.DynamicGroup groupManager = new Common.DynamicGroup();
    groupManager.type = 403;
    groupManager.name = "交底人";
    List<Common.DynamicItem> itemsManager = new ArrayList<Common.DynamicItem>();
    // The first item, labelled 全部, comes before the per-user items.
    itemsManager.add(new Common.DynamicItem("", "全部"));
    if (discFilterCondition.userList != null && !discFilterCondition.userList.isEmpty()) {
      for (int i = 0; i < discFilterCondition.userList.size(); i++) {
        DisclosureListEvent.UserBean userBean = discFilterCondition.userList.get(i);
        // The label falls back to username when realname is null or empty, while the item key is
        // always the username.
        String displayName = TextUtils.isEmpty(userBean.realname) ? userBean.username : userBean.realname;
        Common.DynamicItem item = new Common.DynamicItem(
            userBean.username,
            displayName);
        itemsManager.add(item);
      }
    }
    groupManager.list = itemsManager;
    dynamicGroups.add(groupManager);

    return dynamicGroups;
  }

  private List<String> buildTimeKeys() {
    List<String> keys = new ArrayList<String>();
    // Keys follow the pattern custom#min#max in milliseconds. With now as N, they are: null for
    // both bounds; the last 7 days (N-7d to N); the last 30 days (N-30d to N); 0 to N-30d, since
    // mintime still holds the 30-day bound; and a plain custom key.
    keys.add("custom#null#null");
    long maxtime = System.currentTimeMillis();
    long mintime = maxtime - DateUtils.daysToMillis(7);
    keys.add("custom#" + mintime + "#" + maxtime);
    mintime = maxtime - DateUtils.daysToMillis(30);
    keys.add("custom#" + mintime + "#" + maxtime);
    keys.add("custom#0#" + mintime);
    keys.add("custom");
    return keys;
  }

  /**
   * A GET with no parameters, whose body is read as DiscFilterCondition.
   */
  private interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @GET("rs/disclosure/task/query_condition_4_disclosure_task")
    public Call<DisclosureListEvent.DiscFilterCondition> getDiscFilterCondition() throws Exception;
  }
}
