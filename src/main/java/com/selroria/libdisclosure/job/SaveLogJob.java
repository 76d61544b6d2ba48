/*
 * Saves an operation log entry for a disclosure task. doExecute posts the RequestParam to the
 * save-operation-log endpoint and returns a Result carrying only the outcome that fill sets from
 * the REST call.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.SaveLogEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SaveLogJob extends ParamJob<SaveLogEvent.Result> {
  /**
   * Accepting only RequestParam keeps the cast in doExecute consistent.
   */
  public SaveLogJob(SaveLogEvent.RequestParam param) {
    super(param);
  }

  @Override
  protected SaveLogEvent.Result doExecute(Object requestObj) throws Throwable {

    final SaveLogEvent.RequestParam requestParam = (SaveLogEvent.RequestParam) requestObj;
    SaveLogEvent.Result result = new SaveLogEvent.Result();

    // Nothing else is handled here; the call's outcome reaches the caller only through the fields
    // fill sets on result.
    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "saveLog", requestParam),
        requestParam
    );
    result.fill(restRes);

    return result;
  }

  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/disclosure/task/save_operation_log")
    public Call<SaveLogEvent.Result> saveLog(@Body SaveLogEvent.RequestParam params) throws Exception;
  }
}
