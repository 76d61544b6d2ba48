/*
 * Fetches the current user's groups from the IM server's group-contact list endpoint with a GET
 * request. doExecute looks up the declared call and adds the access token header when a token
 * exists. It then calls the REST proxy and, on success, stores the returned list of GroupInfo in
 * the result.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

import rong.AppKeyConfig;

public class GetContactGroupsJob extends ParamJob<IMEntity.GetContactGroupsResult> {

    public interface GetContactGroups {

        /**
         * 获取用户的所有群组
         */
        @ServerName("LubanIMAPServer")
        @GET("rest/user/groupcontact/list")
        Call<List<IMEvent.GroupInfo>> getContactGroups() throws Exception;
    }


    public GetContactGroupsJob() {
        // The request needs no input, so the job parameter is null.
        super(null);
    }

    @Override
    protected IMEntity.GetContactGroupsResult doExecute(Object param) {
        IMEntity.GetContactGroupsResult result = new IMEntity.GetContactGroupsResult();
        Class restClass = GetContactGroups.class;
        // getMethodEx is given only the name, matching the no-argument declaration above.
        Method method = RestMethod.getMethodEx(GetContactGroups.class, "getContactGroups");
        List<LbOKClient.LbHeader> headers = new ArrayList<>();
        // With no token info or an empty token the request goes out without the access_token
        // header.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        // No body argument follows the headers, unlike the jobs that post data.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(restClass, method, headers);
        result.fill(netRes);

        // groups is assigned only when isSucc is true, so callers need to check the flag before
        // reading it.
        if (result.isSucc) {
            // The unchecked cast relies on the proxy returning the declared List<GroupInfo>.
            result.groups = (List<IMEvent.GroupInfo>) netRes.result;
        }

        return result;
    }

}
