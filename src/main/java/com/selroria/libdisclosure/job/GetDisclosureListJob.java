/*
 * Loads one page of disclosure tasks for the current user. doExecute passes each field of
 * GetDisclosureListParam as a query parameter of a single GET through the REST proxy. On success
 * it stores the returned page in disclosureList.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.DisclosureListEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetDisclosureListJob extends ParamJob<DisclosureListEvent.GetDisclosureListResult> {

  public GetDisclosureListJob(DisclosureListEvent.GetDisclosureListParam requestObj) {
    super(requestObj);
  }

  @Override
  protected DisclosureListEvent.GetDisclosureListResult doExecute(final Object requestObj) throws Throwable {
    // The constructor only accepts GetDisclosureListParam, which keeps this cast consistent.
    DisclosureListEvent.GetDisclosureListParam requestParam = (DisclosureListEvent.GetDisclosureListParam) requestObj;
    DisclosureListEvent.GetDisclosureListResult result = new DisclosureListEvent.GetDisclosureListResult();
    // The type list given to getMethodEx and the arguments after it must match the Rest method's
    // parameters one for one and in order. There are ten entries: String, String, Integer, String,
    // Integer, String, Long, Long, Integer, Integer. Swapping two same-typed fields such as deptId
    // and nodeId would still resolve but send the wrong values.
    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethodEx(Rest.class, "getDisclosureList",
            String.class,
            String.class,
            Integer.class,
            String.class,
            Integer.class,
            String.class,
            Long.class,
            Long.class,
            Integer.class,
            Integer.class),
        requestParam.deptId,
        requestParam.nodeId,
        requestParam.nodeType,
        requestParam.keyword,
        requestParam.type,
        requestParam.disclosureUsername,
        requestParam.startDateMills,
        requestParam.endDateMills,
        requestParam.currentPage,
        requestParam.pageSize);
    result.fill(restRes);
    // isSucc, set by fill, gates the cast, so on failure disclosureList stays unset.
    if (result.isSucc) {
      result.disclosureList = (DisclosureListEvent.DisclosureList) restRes.result;
    }
    return result;
  }

  private interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @GET("rs/disclosure/task/page_disclosure_task_4_status_by_currentuser")
    public Call<DisclosureListEvent.DisclosureList> getDisclosureList(@Query("deptId") String deptId,
                                                                      @Query("nodeId") String nodeId,
                                                                      @Query("nodeType") Integer nodeType,
                                                                      @Query("keyword") String keyword,
                                                                      @Query("type") Integer type,
                                                                      @Query("disclosureUsername") String disclosureUsername,
                                                                      @Query("startDateMills") Long startDateMills,
                                                                      @Query("endDateMills") Long endDateMills,
                                                                      @Query("currentPage") Integer currentPage,
                                                                      @Query("pageSize") Integer pageSize) throws Exception;
  }
}
