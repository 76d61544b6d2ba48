/*
 * Posts user info to the server and returns only the response status; the job's param is sent
 * unchanged as the request body, so it has to be a list of UserInfoBean2 matching the saveUserInfo
 * signature.
 */
package com.selroria.mine.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEvent;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * save user info.
 *
 */

public class SaveUserInfoJob extends ParamJob<UserInfoEvent.SaveUserInfoResult> {

    public SaveUserInfoJob(Object param) {
        super(param);
    }

    @Override
    protected UserInfoEvent.SaveUserInfoResult doExecute(Object param) {
        UserInfoEvent.SaveUserInfoResult result = new UserInfoEvent.SaveUserInfoResult();
        Class<SaveUserInfo> servClass = SaveUserInfo.class;
        // The lookup is by method name and List parameter type, so both must stay in step with the
        // declaration in SaveUserInfo.
        Method method = RestMethod.getMethod(SaveUserInfo.class, "saveUserInfo", List.class);
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(servClass, method, param);
        // The Boolean in the response is not read; the result carries only what fill takes from
        // the response.
        result.fill(netRes);
        return result;
    }

    private static interface SaveUserInfo {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/userInfo/save")
        Call<Boolean> saveUserInfo(@Body List<UserInfoEvent.UserInfoBean2> userInfoBeans) throws Exception;
    }
}
