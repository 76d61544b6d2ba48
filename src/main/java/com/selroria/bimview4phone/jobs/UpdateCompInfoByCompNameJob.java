/*
 * Sends a component's changed attribute details to the server as a POST body. The Retrofit
 * interface below describes the endpoint, and doExecute looks up its method by name and has
 * LbRestMethodProxy make the call.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.UpdateCompInfoByCompNameEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @description: 根据构件修改构件的属性信息
 */

public class UpdateCompInfoByCompNameJob extends ParamJob<UpdateCompInfoByCompNameEvent.Res> {

    public UpdateCompInfoByCompNameJob(UpdateCompInfoByCompNameEvent.Arg param) {
        super(param);
    }

    @Override
    protected UpdateCompInfoByCompNameEvent.Res doExecute(Object param) throws Throwable {
        UpdateCompInfoByCompNameEvent.Arg arg = (UpdateCompInfoByCompNameEvent.Arg) param;
        UpdateCompInfoByCompNameEvent.Res res = new UpdateCompInfoByCompNameEvent.Res();
        Class<UpdateCompInfoByCompName> clazz = UpdateCompInfoByCompName.class;

        // The lookup uses this string name together with the argument, so renaming the interface
        // method without changing the string breaks the lookup.
        Method method = RestMethod.getMethod(clazz, "updateCompDetailInfoByCompname", arg.param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz, method, arg.param);
        // Nothing in netRes.result is read, so no part of the response body reaches the caller
        // beyond what fill copies.
        res.fill(netRes);
        return res;
    }

    public interface UpdateCompInfoByCompName {
        @POST("rs/bvm/compnameSearch/updateCompDetailInfo")
        Call<ResponseBody> updateCompDetailInfoByCompname(@Body UpdateCompInfoByCompNameEvent.CompDetailUpdateParam param) throws Exception;
    }


}
