/*
 * Builds the current user's frequent-contact list in two network steps. It first requests the
 * contact list from the IM server and collects each entry's username and user id. It then asks
 * BatchGetUserPortraitInfoJob for portrait data for those usernames. Each returned portrait
 * becomes a FrequentContact that carries the matching user id. A failure, or an empty first
 * response, returns early with whatever status result already holds.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import app.session.UserSession;
import util.CollectionUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

import rong.AppKeyConfig;

/**
 * Description : 获取常用联系人
 */
public class GetFrequentContactListJob extends
        ParamJob<IMEntity.GetFrequentContactListResult> {
    public GetFrequentContactListJob() {
        super(null);
    }

    @Override
    protected IMEntity.GetFrequentContactListResult doExecute(
            final Object param) {
        IMEntity.GetFrequentContactListResult result = new IMEntity.GetFrequentContactListResult();

        // Resolves the reflective handle for getFrequentContactList below; the null argument list
        // matches its empty parameter list.
        Method method = RestMethod.getMethod(GetFrequentContactList.class,
                "getFrequentContactList",
                // argument of method
                null);
        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        // The access_token header is sent only when token info exists and its token is non-empty;
        // otherwise the request goes out with no headers.
        if (AppKeyConfig.INSTANCE.accessTokenInfo != null && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
        }
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethodWithHeaders(GetFrequentContactList.class, method, headers);
        result.fill(netRes);
        if (!netRes.isSucc) {
            return result;
        }

        @SuppressWarnings("unchecked")
        List<IMEntity.UserInfo> userInfoList = (List<IMEntity.UserInfo>) netRes.result;
        // An empty or missing list also returns early, so contactList stays unset rather than
        // empty and no portrait request is made.
        if (CollectionUtils.isEmpty(userInfoList)) {
            return result;
        }

        List<OrganizationEntity.FrequentContact> frequentContactList = new ArrayList<>();
        List<String> userNameIds = new ArrayList<>();
        Map<String, String> userIdMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userInfoList))
            for (IMEntity.UserInfo userInfo : userInfoList) {
                userNameIds.add(userInfo.username);
                userIdMap.put(userInfo.username, userInfo.userId);
                // Each fetched id is also recorded in the app-wide AppKeyConfig userIds
                // collection, which is state shared outside this job.
                AppKeyConfig.INSTANCE.userIds.add(userInfo.userId);
            }

        UserInfoEntity.BatchGetUserPortraitInfoResult batchGetUserPortraitInfoResult =
                BatchGetUserPortraitInfoJob.fetchUserPortraitInfo(
                        new UserInfoEntity.BatchGetUserPortraitInfoParam(UserSession.getInstance().epid, userNameIds));
        // fill now takes the status of the portrait call, so a successful first call followed by a
        // failed portrait call yields a failed result.
        result.fill(batchGetUserPortraitInfoResult);
        if (!batchGetUserPortraitInfoResult.isSucc) {
            return result;
        }

        for (UserInfoEntity.UserPortraitVo userPortraitVo : batchGetUserPortraitInfoResult.userList) {
            OrganizationEntity.FrequentContact frequentContact = new OrganizationEntity.FrequentContact();
            frequentContact.contact = new ContactResponseResult.Contact(userPortraitVo.portraitUuid, userPortraitVo.userName, userPortraitVo.realName);
            // The map links each portrait back to its id by username; a username the first
            // response did not include gives a null userId. The output order follows the portrait
            // response, not the contact list.
            frequentContact.userId = userIdMap.get(userPortraitVo.userName);
            frequentContactList.add(frequentContact);
        }
        result.contactList = frequentContactList;
        return result;
    }

    // rest method of getFrequentContactList
    public interface GetFrequentContactList {
        @ServerName("LubanIMAPServer")
        @GET("rest/user/contact")
        Call<List<IMEntity.UserInfo>> getFrequentContactList() throws Exception;
    }
}
