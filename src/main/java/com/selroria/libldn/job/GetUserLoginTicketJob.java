/*
 * Background job that fetches a user login ticket over REST. doExecute looks up the no-argument
 * GetUserLoginTicket declaration, calls it through LbRestMethodProxy, and returns a
 * GetUserLoginTicketResult holding the ticket text and the request's code and sn.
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

public class GetUserLoginTicketJob extends ParamJob<Protocol.GetUserLoginTicketResult> {
    public GetUserLoginTicketJob(Protocol.GetUserLoginTicketParam param) {
        super(param);
    }

    @Override
    protected Protocol.GetUserLoginTicketResult doExecute(Object param) {
        // doExecute expects a GetUserLoginTicketParam; any other argument type fails this cast
        // with ClassCastException.
        Protocol.GetUserLoginTicketParam ticketParam = (Protocol.GetUserLoginTicketParam) param;

        Protocol.GetUserLoginTicketResult result = new Protocol.GetUserLoginTicketResult();

        Class<GetUserLoginTicket> serviceClass = GetUserLoginTicket.class;

        // The lookup passes null as the parameter-type argument, which matches getUserLoginTicket
        // declaring no parameters.
        Method method = RestMethod.getMethod(GetUserLoginTicket.class,
                "getUserLoginTicket", null);

        RestMethod.RestResult netRes = LbRestMethodProxy.callLubanMethod(serviceClass,
                method);
        result.fill(netRes);

        // data stays null on failure, and on success the cast requires the response body to be a
        // String.
        if (netRes.isSucc) {
            result.data = (String) netRes.result;
        }

        // The request's code and sn are echoed back on both success and failure.
        result.code = ticketParam.code;
        result.sn = ticketParam.sn;

        return result;
    }

    // 接口定义
    public static interface GetUserLoginTicket {
        /**
         * Retrofit issues a plain GET to this path with no query parameters, and the declaration
         * is tagged with ServerName "pds".
         */
        @ServerName("pds")
        @GET("rs/casLogin/summary-info")
        public Call<MlCommonRes> getUserLoginTicket() throws Exception;
    }
}
