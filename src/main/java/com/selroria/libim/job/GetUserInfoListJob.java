/*
 * Fetches user info for a list of identifier strings with a POST to the IM server, adding the
 * stored access token when one is present. doExecute casts its parameter and calls the static
 * fetchUserInfoList, which can also be called directly.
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
 * Description : 根据用户名列表获取用户信息列表
 */
public class GetUserInfoListJob extends ParamJob<IMEntity.GetUserInfoListResult> {

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    protected IMEntity.GetUserInfoListResult doExecute(Object param) {
        // The parameter must be the List of strings given to the constructor; the cast is
        // unchecked.
        return fetchUserInfoList(
                (List<String>) param
        );
    }

    public static IMEntity.GetUserInfoListResult fetchUserInfoList(
            List<String> param) {
        IMEntity.GetUserInfoListResult result = new IMEntity.GetUserInfoListResult();

        // List.class matches the single body parameter of getUserInfoList.
        Method method = RestMethod.getMethod(GetUserInfoList.class,
                "getUserInfoList",
                // argument of method
                List.class);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        // The header is added only when token info exists and its token is non-empty.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        // param is sent unchanged as the request body.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetUserInfoList.class, method, headers, param);
        result.fill(netRes);
        // userInfoList is assigned only on success; on failure it keeps its default.
        if (result.isSucc) {
            //noinspection unchecked
            result.userInfoList = (List<IMEntity.UserInfo>) netRes.result;
        }

        return result;
    }

    /**
     * The list is stored as the job parameter and handed on to doExecute.
     */
    public GetUserInfoListJob(List<String> param) {
        super(param);
    }

    // rest method of GetUserInfoList
    public interface GetUserInfoList {
        @ServerName("LubanIMAPServer")
        @POST("rest/user/list")
        Call<List<IMEntity.UserInfo>> getUserInfoList(@Body List<String> userIds)
                throws Exception;
    }
}
