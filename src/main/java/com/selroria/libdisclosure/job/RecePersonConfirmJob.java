/*
 * Records a receiving user's confirmation of a disclosure task. The RequestParam is posted as the
 * body to the confirm-by-receive-user endpoint, and a Result filled from the REST outcome is
 * returned.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.RecePersonConfirmEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class RecePersonConfirmJob extends ParamJob<RecePersonConfirmEvent.Result> {

  public RecePersonConfirmJob(RecePersonConfirmEvent.RequestParam requestObj) {
    super(requestObj);
  }

  @Override
  protected RecePersonConfirmEvent.Result doExecute(final Object requestObj) throws Throwable {
    RecePersonConfirmEvent.RequestParam requestParam = (RecePersonConfirmEvent.RequestParam) requestObj;
    RecePersonConfirmEvent.Result result = new RecePersonConfirmEvent.Result();
    // The proxy resolves recePersonConfirm on Rest by name with requestParam, then calls it with
    // requestParam as the body.
    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "recePersonConfirm", requestParam),
        requestParam);
    result.fill(restRes);
    return result;
  }

  /**
   * The response body type is the same Result class the job returns, though doExecute builds its
   * own instance and only fills it.
   */
  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/disclosure/task/confirm_by_receive_user")
    public Call<RecePersonConfirmEvent.Result> recePersonConfirm(@Body RecePersonConfirmEvent.RequestParam requestParam) throws Exception;
  }
}
