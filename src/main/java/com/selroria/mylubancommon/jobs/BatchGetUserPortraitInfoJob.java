/*
 * Fetches portrait information for a list of user names within one epid in a single POST.
 * doExecute only casts its parameter and delegates to the static fetchUserPortraitInfo, which can
 * also be called directly without running a job. That method copies the call status into the
 * result with fill and attaches the returned users only on success.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class BatchGetUserPortraitInfoJob extends ParamJob<UserInfoEntity.BatchGetUserPortraitInfoResult> {
    public BatchGetUserPortraitInfoJob(UserInfoEntity.BatchGetUserPortraitInfoParam param) {
        super(param);
    }

    @Override
    protected UserInfoEntity.BatchGetUserPortraitInfoResult doExecute(Object param) throws Throwable {
        UserInfoEntity.BatchGetUserPortraitInfoParam defaultParam = (UserInfoEntity.BatchGetUserPortraitInfoParam) param;
        return fetchUserPortraitInfo(defaultParam);
    }

    public static UserInfoEntity.BatchGetUserPortraitInfoResult fetchUserPortraitInfo(UserInfoEntity.BatchGetUserPortraitInfoParam param) {
        UserInfoEntity.BatchGetUserPortraitInfoResult res = new UserInfoEntity.BatchGetUserPortraitInfoResult();

        // getMethodEx finds the method by name and by the parameter types Integer and List, which
        // match the interface signature. epid fills the {epid} path segment and the name list
        // becomes the body.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(BatchGetUserPortraitInfo.class,
                RestMethod.getMethodEx(BatchGetUserPortraitInfo.class, "batchGetUserPortraitInfo", Integer.class, List.class),
                param.epid, param.userNameList);

        res.fill(netRes);
        if (netRes.isSucc) {
            // On failure userList is left unassigned, and the status and message come from fill.
            res.userList = (List<UserInfoEntity.UserPortraitVo>)netRes.result;
        }

        return res;
    }

    public interface BatchGetUserPortraitInfo {
        @ServerName("pdscommon")
        @POST("rs/userInfo/batchGetUserPortraitInfo/{epid}")
        Call<List<UserInfoEntity.UserPortraitVo>> batchGetUserPortraitInfo(@Path("epid") Integer epid, @Body List<String> userNameList) throws Exception;
    }
}
