/*
 * Maps user ids to user records that carry usernames, through a POST to the IM server. The static
 * fetchUserNameList does the work and is also called directly, for example by GetUserDetailJob
 * with a single id. doExecute only casts its parameter and delegates.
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

/**
 * Description : 根据userId列表获取用户名的列表
 */
public class GetUserNameListJob extends ParamJob<IMEntity.GetUserNameListResult> {

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    protected IMEntity.GetUserNameListResult doExecute(Object param) {
        // The parameter is cast, unchecked, to a List of id strings.
        return fetchUserNameList(
                (List<String>) param
        );
    }

    public static IMEntity.GetUserNameListResult fetchUserNameList(
            List<String> param) {
        IMEntity.GetUserNameListResult result = new IMEntity.GetUserNameListResult();

        // List.class must match the single parameter of getUserNameList below.
        Method method = RestMethod.getMethod(GetUserNameList.class,
                "getUserNameList",
                // argument of method
                List.class);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        // With no token info, or an empty token, the request is sent without headers.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetUserNameList.class, method, headers, param);

        result.fill(netRes);
        // userInfoList is set only on success, so callers must check isSucc before reading it.
        if (result.isSucc) {
            //noinspection unchecked
            result.userInfoList = (List<IMEntity.UserInfo>) netRes.result;
        }

        return result;
    }

    /**
     * Protected; from other packages the static method is the entry point.
     */
    protected GetUserNameListJob() {
        super(null);
    }

    // rest method of GetUserNameList
    public interface GetUserNameList {
        @ServerName("LubanIMAPServer")
        @POST("rest/user/id")
        Call<List<IMEntity.UserInfo>> getUserNameList(@Body List<String> userIds)
                throws Exception;
    }
}
