/*
 * Fetches one disclosure task by id. doExecute casts the request to a RequestParam and issues a
 * GET through the REST proxy with the id filled into the path. It returns a Result whose
 * responseData is set only when the call succeeds.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.DisclosureDetailEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class DisclosureDetailJob extends ParamJob<DisclosureDetailEvent.Result> {

  public DisclosureDetailJob(Object requestObj) {
    super(requestObj);
  }

  @Override
  protected DisclosureDetailEvent.Result doExecute(final Object requestObj) throws Throwable {
    DisclosureDetailEvent.RequestParam requestParam = (DisclosureDetailEvent.RequestParam) requestObj;
    DisclosureDetailEvent.Result result = new DisclosureDetailEvent.Result();
    // getMethodEx names the method and its single String parameter type, and requestParam.id is
    // passed as that argument.
    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethodEx(Rest.class, "getDisclosureDetail", String.class),
        requestParam.id
    );
    result.fill(restRes);
    // After fill, isSucc gates the cast, so on failure responseData stays unset.
    if (result.isSucc) {
      result.responseData = (DisclosureDetailEvent.ResponseData) restRes.result;
    }
    return result;
  }

  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @GET("rs/disclosure/task/query_disclosure_task_by_id/{id}")
    public Call<DisclosureDetailEvent.ResponseData> getDisclosureDetail(@Path("id") String id) throws Exception;
  }
}
