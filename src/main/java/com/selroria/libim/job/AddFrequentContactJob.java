/*
 * Posts a list of user ids to the IM server's add-contact endpoint and wraps the outcome in a
 * result object. The nested interface declares the call. doExecute looks up its Method
 * reflectively, adds the access token header when one exists and hands both to the REST proxy,
 * whose outcome fills the result.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

public class AddFrequentContactJob extends ParamJob<IMEntity.AddFrequentContactResult> {

    public interface AddFrequentContact {
        /**
         * 添加常用联系人
         *
         * @param userIds
         */
        @ServerName("LubanIMAPServer")
        @POST("rest/user/contact/add")
        Call<String> addFrequentContact(@Body List<String> userIds) throws Exception;
    }


    public AddFrequentContactJob(List<String> userIds) {
        // Passes the id list to ParamJob as this job's parameter.
        super(userIds);
    }

    @Override
    protected IMEntity.AddFrequentContactResult doExecute(Object param) {
        IMEntity.AddFrequentContactResult result = new IMEntity.AddFrequentContactResult();
        // The unchecked cast relies on the parameter being the List<String> given to the
        // constructor.
        List<String> params = (List<String>) param;
        Class restClass = AddFrequentContact.class;
        // Name and parameter type must match the addFrequentContact declaration in the interface
        // above.
        Method addFrequentContact = RestMethod.getMethod(AddFrequentContact.class, "addFrequentContact", List.class);
        List<LbOKClient.LbHeader> headers = new ArrayList<>();
        // With no token info or an empty token the request is sent without the access_token
        // header.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }

        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(restClass, addFrequentContact, headers, params);
        // Only the proxy outcome is copied into the result; no response payload is read here.
        result.fill(netRes);

        return result;
    }

}
