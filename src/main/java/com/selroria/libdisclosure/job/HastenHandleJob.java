/*
 * Sends an urge from the disclosure user for a task. doExecute posts the RequestParam as the
 * request body through the REST proxy and returns the filled Result.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.HastenHandleEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class HastenHandleJob extends ParamJob<HastenHandleEvent.Result> {
  public HastenHandleJob(HastenHandleEvent.RequestParam requestObj) {
    super(requestObj);
  }

  @Override
  protected HastenHandleEvent.Result doExecute(final Object requestObj) throws Throwable {

    HastenHandleEvent.RequestParam requestParam = (HastenHandleEvent.RequestParam) requestObj;
    HastenHandleEvent.Result result = new HastenHandleEvent.Result();

    // The method is looked up by name with the parameter object, and the same object becomes the
    // @Body argument.
    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "hastenhandle", requestParam),
        requestParam
    );
    // Only the outcome from fill is returned; no response payload is copied into result here.
    result.fill(restRes);

    return result;
  }

  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/disclosure/task/urge_by_disclosure_user")
    public Call<HastenHandleEvent.Result> hastenhandle(@Body HastenHandleEvent.RequestParam param) throws Exception;
  }
}
