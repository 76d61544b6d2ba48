/*
 * Starts a disclosure task by posting the task's RequestParam to the task update endpoint.
 * doExecute casts the request, calls the REST proxy and returns a Result filled from its outcome.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.StartDisclosureEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class StartDisclosureJob extends ParamJob<StartDisclosureEvent.Result>{

  public StartDisclosureJob(Object requestObj) {
    super(requestObj);
  }

  @Override
  protected StartDisclosureEvent.Result doExecute(final Object requestObj) throws Throwable {

    // The constructor takes a plain Object, so a request of any other type fails this cast with
    // ClassCastException when the job runs.
    StartDisclosureEvent.RequestParam startDisclosureParam = (StartDisclosureEvent.RequestParam) requestObj;
    StartDisclosureEvent.Result result = new StartDisclosureEvent.Result();

    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "startDisclosure", startDisclosureParam),
        startDisclosureParam
    );
    result.fill(restRes);

    return result;
  }

  /**
   * The update endpoint receives the parameter as the request body.
   */
  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/disclosure/task/update")
    public Call<StartDisclosureEvent.Result> startDisclosure(@Body StartDisclosureEvent.RequestParam param) throws Exception;
  }
}
