/*
 * Fetches the members of one group by group id and works out whether the current session user
 * manages that group. After the GET succeeds, the member list is scanned for the session username,
 * and isManager is taken from that member's level. doExecute casts its parameter to the group id
 * and delegates to the static fetchUsersInGroup.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import app.session.UserSession;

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
import retrofit2.http.Path;

import rong.AppKeyConfig;

/**
 * Description : 获取群内成员信息
 */
public class GetUsersInGroupJob extends ParamJob<IMEntity.GetUsersInGroupResult> {

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    protected IMEntity.GetUsersInGroupResult doExecute(Object param) {
        return fetchUsersInGroup(
                (String) param
        );
    }

    public static IMEntity.GetUsersInGroupResult fetchUsersInGroup(
            String param) {
        IMEntity.GetUsersInGroupResult result = new IMEntity.GetUsersInGroupResult();

        // String.class matches the groupId parameter.
        Method method = RestMethod.getMethod(GetUsersInGroup.class,
                "getUsersInGroup",
                // argument of method
                String.class);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        // The group id goes into the URL path; the access token header is attached when one is
        // available.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetUsersInGroup.class, method, headers, param);

        result.fill(netRes);
        // Checks netRes rather than result, so this branch depends only on the network outcome.
        if (netRes.isSucc) {
            //noinspection unchecked
            result.groupUserInfos = (List<IMEvent.GroupUserInfo>) netRes.result;
            // isManager is written only for members whose username matches the session user; with
            // no match it keeps its default.
            for (IMEvent.GroupUserInfo groupUserInfo : result.groupUserInfos) {
                if (groupUserInfo.username.equals(UserSession.getInstance().getUserName())) {
                    // For example, level 1 gives true and level 2 gives false.
                    result.isManager = groupUserInfo.level == 1;
                }
            }
        }

        return result;
    }

    protected GetUsersInGroupJob() {
        super(null);
    }

    // rest method of GetUsersInGroup
    public interface GetUsersInGroup {
        @ServerName("LubanIMAPServer")
        @GET("rest/group/{groupId}/users")
        Call<List<IMEvent.GroupUserInfo>> getUsersInGroup(@Path("groupId") String groupId)
                throws Exception;
    }
}
