/*
 * Loads a user's detail record and profile info by username. The parameter is either a Rong
 * UserInfo, whose id is first turned into a username through GetUserNameListJob, or the username
 * itself. The detail is then fetched for an enterprise id, and if that succeeds GetUserInfoJob
 * supplies the profile bean.
 */
package com.selroria.libim.job;

import app.session.UserSession;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEvent;
import com.selroria.mylubancommon.jobs.GetUserInfoJob;

import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Method;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Description : 获取用户的一些详情信息
 */
public class GetUserDetailJob
        extends ParamJob<OrganizationEntity.GetUserDetailResult> {

    /**
     * Enterprise id for the URL; null or 0 means the session enterprise id is used, and that value
     * is then kept in this field.
     */
    private Integer epid;

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    protected OrganizationEntity.GetUserDetailResult doExecute(Object param) {
        OrganizationEntity.GetUserDetailResult result = new OrganizationEntity.GetUserDetailResult();
        String username;
        if (param instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) param;
            // A single-element id list is sent, and only the first returned username is used.
            IMEntity.GetUserNameListResult getUserNameListResult = GetUserNameListJob.fetchUserNameList(Collections.singletonList(userInfo.getUserId()));
            if (!getUserNameListResult.isSucc) {
                result.fill(getUserNameListResult);
                return result;
            }
            // An empty answer marks failure without filling in any error detail from the call.
            if (getUserNameListResult.userInfoList.isEmpty()) {
                result.isSucc = false;
                return result;
            }
            username = getUserNameListResult.userInfoList.get(0).username;
        } else {
            // Any parameter other than a UserInfo must be a String username, or the cast throws.
            username = (String) param;
        }
        Method method = RestMethod.getMethodEx(GetUserDetail.class, "getUserDetail", Integer.class, String.class);
        if (epid == null || epid == 0) {
            epid = UserSession.getInstance().getEnterpriseId();
        }
        // GetUserDetail has no ServerName annotation, and no access_token header is built for this
        // call.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetUserDetail.class, method, epid, username);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.userDetail = (OrganizationEntity.UserDetailVo) netRes.result;
            UserInfoEvent.UserInfoBeanResult userInfoBeanResult = GetUserInfoJob.fetchUserInfo(username);
            // fill takes the status of the profile call, so when the detail call succeeds and the
            // profile call fails, userDetail is set but isSucc is false.
            result.fill(userInfoBeanResult);
            if (userInfoBeanResult.isSucc) {
                result.userInfoBean = userInfoBeanResult.userInfoBean;
            }

            return result;
        }

        return result;
    }

    public GetUserDetailJob(UserInfo param, Integer epid) {
        super(param);
        this.epid = epid;
    }

    public GetUserDetailJob(String param, Integer epid) {
        super(param);
        this.epid = epid;
    }

    // rest method of GetUserDetail
    public interface GetUserDetail {
        @GET("rs/sl/userInfo/userDetail/{epid}/{username}")
        Call<OrganizationEntity.UserDetailVo> getUserDetail(@Path("epid") Integer epid,
                                                            @Path("username") String username)
                throws Exception;
    }
}
