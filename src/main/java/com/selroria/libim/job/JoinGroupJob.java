/*
 * Adds users to a group in two network steps: it first resolves the given user names to user IDs
 * through GetUserInfoListJob, then posts the group ID and those IDs to the endpoint declared by
 * the nested JoinGroupAPI interface. If the lookup fails, its status is returned and the join
 * request is never sent. An access_token header goes with the request only when
 * AppKeyConfig.INSTANCE holds a non-empty token. On success the caller's own user entries receive
 * their resolved IDs and are handed back in the result.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

public class JoinGroupJob extends ParamJob<IMEntity.JoinGroupResult> {
    public JoinGroupJob(IMEntity.JoinGroupParam param) {
        super(param);
    }


    @Override
    protected IMEntity.JoinGroupResult doExecute(Object param) {
        IMEntity.JoinGroupResult result = new IMEntity.JoinGroupResult();
        // The cast requires the job to have been built with a JoinGroupParam, and a null userList
        // throws in the loop below.
        IMEntity.JoinGroupParam joinGroupParam = (IMEntity.JoinGroupParam) param;
        List<String> userNames = new ArrayList<>();
        for (IMEvent.NativeToRNUserInfo info : joinGroupParam.userList) {
            userNames.add(info.userName);
        }
        // Only user names are sent to the lookup, so any userId already set on the entries is
        // ignored at this point.
        IMEntity.GetUserInfoListResult getUserInfoListResult = GetUserInfoListJob.fetchUserInfoList(userNames);
        result.fill(getUserInfoListResult);
        // The lookup status has already been copied into result, so the early return reports why
        // the names could not be resolved.
        if(!getUserInfoListResult.isSucc) {
            return result;
        }

        IMEntity.JoinGroup joinGroup = new IMEntity.JoinGroup();
        joinGroup.groupId = joinGroupParam.groupId;
        // The request's userIds come from the lookup, not from the caller's list, so a name the
        // lookup does not return is left out of the join instead of failing it.
        joinGroup.userIds = new ArrayList<>();
        Map<String, String> userNameIdMap = new HashMap<>();
        for(IMEntity.UserInfo userInfo : getUserInfoListResult.userInfoList) {
            joinGroup.userIds.add(userInfo.userId);
            // If two lookup entries share a username, the later one's userId replaces the earlier
            // one in the map.
            userNameIdMap.put(userInfo.username, userInfo.userId);
        }

        Method method = RestMethod.getMethod(JoinGroupAPI.class, "joinGroup", joinGroup);

        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        AppKeyConfig appKeyConfig = AppKeyConfig.INSTANCE;
        if (appKeyConfig.accessTokenInfo != null && !TextUtils.isEmpty(appKeyConfig.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", appKeyConfig.accessTokenInfo.token));
        }

        RestMethod.RestResult netRes = LbRestMethodProxy
                .callMLCenterMethodWithHeaders(JoinGroupAPI.class, method, headers, joinGroup);
        result.fill(netRes);
        // The check comes after the fill from the join response, so it is that call that decides
        // whether the IDs are written back.
        if(result.isSucc) {
            for(IMEvent.NativeToRNUserInfo info : joinGroupParam.userList) {
                // Entries are changed in place and matched by exact name. HashMap.get returns null
                // for a missing key, so with names [a, b] where only a resolved, b's userId
                // becomes null.
                info.userId = userNameIdMap.get(info.userName);
            }
            // The same list object the caller passed in is returned, not a copy.
            result.userInfos = joinGroupParam.userList;
        }
        return result;
    }

    /**
     * The method name must stay equal to the string "joinGroup" passed to RestMethod.getMethod
     * above.
     */
    public interface JoinGroupAPI {
        @POST("rest/group/join")
        @ServerName("LubanIMAPServer")
        Call<String> joinGroup(@Body IMEntity.JoinGroup userList) throws Exception;
    }
}
