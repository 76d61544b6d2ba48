/*
 * Removes users from a group with one POST to the endpoint declared by the nested LeaveGroupAPI
 * interface. Unlike joining, no name lookup is made: the IDs are read directly from the userId of
 * each entry in the param's userList, so callers must fill them in first. An access_token header
 * is added only when a non-empty token is configured. On success the result echoes the caller's
 * user list and group ID; on failure both stay null.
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

public class LeaveGroupJob extends ParamJob<IMEntity.LeaveGroupResult> {
    public LeaveGroupJob(IMEntity.LeaveGroupParam param) {
        super(param);
    }


    @Override
    protected IMEntity.LeaveGroupResult doExecute(Object param) {
        IMEntity.LeaveGroupResult result = new IMEntity.LeaveGroupResult();
        IMEntity.LeaveGroupParam leaveGroupParam = (IMEntity.LeaveGroupParam) param;
        IMEntity.LeaveGroup leaveGroup = new IMEntity.LeaveGroup();
        leaveGroup.groupId = leaveGroupParam.groupId;
        leaveGroup.userIds = new ArrayList<>();
        for(IMEvent.NativeToRNUserInfo userInfo : leaveGroupParam.userList) {
            // A missing userId is added as null rather than skipped, so the request list has the
            // same length and order as userList.
            leaveGroup.userIds.add(userInfo.userId);
        }

        Method method = RestMethod.getMethod(LeaveGroupAPI.class, "leaveGroup", leaveGroup);

        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        AppKeyConfig appKeyConfig = AppKeyConfig.INSTANCE;
        if (appKeyConfig.accessTokenInfo != null && !TextUtils.isEmpty(appKeyConfig.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", appKeyConfig.accessTokenInfo.token));
        }

        RestMethod.RestResult netRes = LbRestMethodProxy
                .callMLCenterMethodWithHeaders(LeaveGroupAPI.class, method, headers, leaveGroup);

        result.fill(netRes);
        if(result.isSucc) {
            // This is the caller's own list object, not a copy.
            result.userInfos = leaveGroupParam.userList;
            result.groupId = leaveGroupParam.groupId;
        }
        return result;
    }

    /**
     * The method name must stay equal to the string "leaveGroup" passed to RestMethod.getMethod
     * above.
     */
    public interface LeaveGroupAPI {
        @POST("rest/group/leave")
        @ServerName("LubanIMAPServer")
        Call<String> leaveGroup(@Body IMEntity.LeaveGroup userList) throws Exception;
    }
}
