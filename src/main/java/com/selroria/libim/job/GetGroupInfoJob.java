/*
 * Fetches group details for a list of group ids with a POST to the IM server, attaching the stored
 * access token when there is one. doExecute casts its parameter and delegates to the static
 * fetchGroupInfo, which can also be called directly.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.IMEvent;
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
 * function : 根据群Id获取群信息.
 */
public class GetGroupInfoJob extends ParamJob<IMEvent.GetMyGroupsResult> {

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    protected IMEvent.GetMyGroupsResult doExecute(Object param) {
        // The parameter must be a List of group id strings; the cast is unchecked, so wrong
        // element types only surface later.
        return fetchGroupInfo(
                (List<String>) param
        );
    }

    public static IMEvent.GetMyGroupsResult fetchGroupInfo(List<String> param) {
        IMEvent.GetMyGroupsResult result = new IMEvent.GetMyGroupsResult();

        // List.class must match the single parameter of getGroupInfo below for the lookup to
        // succeed.
        Method method = RestMethod.getMethod(GetGroupInfo.class,
                "getGroupInfo",
                // argument of method
                List.class);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        // Without stored token info, or with an empty token, the request carries no headers.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        // param becomes the JSON body of the POST.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetGroupInfo.class, method, headers, param);
        result.fill(netRes);
        // groupInfos is set only when the call succeeded; on failure it keeps its default value.
        if (result.isSucc) {
            //noinspection unchecked
            result.groupInfos = (List<IMEvent.GroupInfo>)netRes.result;
        }

        return result;
    }

    /**
     * Protected, so outside this package and its subclasses the static fetchGroupInfo is the entry
     * point.
     */
    protected GetGroupInfoJob() {
        super(null);
    }

    // rest method of GetGroupInfo
    public interface GetGroupInfo {
        @ServerName("LubanIMAPServer")
        @POST("rest/group/list")
        Call<List<IMEvent.GroupInfo>> getGroupInfo(@Body List<String> groupIds)
                throws Exception;
    }
}
