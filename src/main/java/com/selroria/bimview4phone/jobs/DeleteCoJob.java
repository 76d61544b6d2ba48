/*
 * Deletes a collaboration by id on the "bimco" server. The string parameter becomes the `{coid}`
 * path segment of a DELETE request. The id is echoed on the result whatever the outcome.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.DeleteCoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

public class DeleteCoJob extends ParamJob<DeleteCoEvent> {

    public DeleteCoJob(Object _param) {
        super(_param);
    }

    @Override
    protected DeleteCoEvent doExecute(Object _param) throws Throwable {
        DeleteCoEvent result = new DeleteCoEvent();
        // The job parameter must be the collaboration id as a String; another type fails the cast
        // here.
        String coid = (String) _param;
        Method method = RestMethod.getMethod(Rest.class, "remove", coid);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(Rest.class, method, coid);

        result.fill(restResult);
        // Set even on failure, so a handler always knows which collaboration the result refers to.
        result.coid = coid;
        return result;
    }


    //API
    public interface Rest {
        //删除协作
        @DELETE("rs/co/remove/{coid}")
        @ServerName("bimco")
        Call<ResponseBody> remove(@Path("coid") String param) throws Exception;
    }


}
