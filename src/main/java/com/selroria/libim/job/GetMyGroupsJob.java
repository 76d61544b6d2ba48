/*
 * Fetches the groups of the current enterprise with a GET, using the enterprise id from
 * UserSession and attaching the stored access token when present. doExecute ignores its parameter
 * and delegates to the static fetchMyGroups.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import app.session.UserSession;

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
import retrofit2.http.GET;
import retrofit2.http.Path;

import rong.AppKeyConfig;

/**
 * Description : 获取我的群列表
 */
public class GetMyGroupsJob extends ParamJob<IMEvent.GetMyGroupsResult> {

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    protected IMEvent.GetMyGroupsResult doExecute(Object param) {
        return fetchMyGroups();
    }

    public static IMEvent.GetMyGroupsResult fetchMyGroups() {
        IMEvent.GetMyGroupsResult result = new IMEvent.GetMyGroupsResult();

        // Integer.class matches the epid parameter of getMyGroups below.
        Method method = RestMethod.getMethod(GetMyGroups.class,
                "getMyGroups",
                // argument of method
                Integer.class);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        // Without stored token info, or with an empty token, the request is sent with no headers.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        // The epid is read from the session at call time and placed into the URL path.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetMyGroups.class, method, headers, UserSession.getInstance().epid);

        result.fill(netRes);
        // groupInfos is assigned only on success, through an unchecked cast of the raw response.
        if (result.isSucc) {
            //noinspection unchecked
            result.groupInfos = (List<IMEvent.GroupInfo>) netRes.result;
        }

        return result;
    }

    /**
     * No parameter is stored; the request depends only on session and AppKeyConfig state.
     */
    public GetMyGroupsJob() {
        super(null);
    }

    // rest method of GetMyGroups
    public interface GetMyGroups {
        @ServerName("LubanIMAPServer")
        @GET("rest/group/mygroups/{epid}")
        Call<List<IMEvent.GroupInfo>> getMyGroups(@Path("epid") Integer epid)
                throws Exception;
    }
}
