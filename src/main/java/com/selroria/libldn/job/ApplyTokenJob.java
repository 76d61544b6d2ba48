/*
 * Background job that fetches an auth token over REST. doExecute unpacks the appid and secret from
 * an ApplyTokenParam and invokes the ApplyToken Retrofit declaration through LbRestMethodProxy. It
 * returns an ApplyTokenResult carrying the token and the request's code and sn.
 */
package com.selroria.libldn.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MlCommonRes;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libldn.native_sdk.Protocol;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApplyTokenJob extends ParamJob<Protocol.ApplyTokenResult> {
    public ApplyTokenJob(Protocol.ApplyTokenParam param) {
        super(param);
    }

    @Override
    protected Protocol.ApplyTokenResult doExecute(Object param) {
        // doExecute expects an ApplyTokenParam; an argument of any other type fails this cast with
        // ClassCastException.
        Protocol.ApplyTokenParam tokenParam = (Protocol.ApplyTokenParam) param;

        Protocol.ApplyTokenResult result = new Protocol.ApplyTokenResult();

        Class<ApplyToken> serviceClass = ApplyToken.class;
        Class<ApplyToken> callerClass = ApplyToken.class;

        // The method is looked up by name and by two String parameter types, so changing the name
        // or signature of applyToken in the interface breaks this lookup.
        Method method = RestMethod.getMethodEx(serviceClass, "applyToken",
                String.class, String.class);

        RestMethod.RestResult netRes = LbRestMethodProxy.callLubanMethod(callerClass,
                method, tokenParam.appid, tokenParam.secret);
        result.fill(netRes);

        // token stays null unless the call succeeded, and the cast requires netRes.result to be a
        // String.
        if (netRes.isSucc) {
            result.token = (String) netRes.result;
        }

        // code and sn are copied whether or not the call succeeded, so even a failed reply carries
        // the request's identifiers.
        result.code = tokenParam.code;
        result.sn = tokenParam.sn;

        return result;
    }

    // 接口定义
    public static interface ApplyToken {
        /**
         * Retrofit builds a GET to this path with appid and secret as query parameters, and the
         * interface is tagged with ServerName "motor".
         */
        @ServerName("motor")
        @GET("v1.0/service/uc/auth/token")
        public Call<MlCommonRes> applyToken(@Query("appid") String appid,
                                            @Query("secret") String secret) throws Exception;
    }
}
