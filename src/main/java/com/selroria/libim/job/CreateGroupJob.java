/*
 * Creates an IM group from a list of chosen contacts. doExecute builds a display name from the
 * current user's real name and each contact's name, and resolves the contacts' user names to user
 * ids through GetUserInfoListJob. It then posts the ids, the admin id and the name to the create
 * endpoint. On success the result holds the new group id and the full name. If the lookup fails,
 * returns no users, or no token info exists, the lookup outcome is copied in and the result is
 * marked failed.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.OrganizationEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

import util.CollectionUtils;

import app.session.UserSession;

public class CreateGroupJob extends ParamJob<IMEntity.CreateGroupResult> {

    public interface CreateGroup {
        /**
         * 创建群组
         *
         * @param addGroup
         */
        @ServerName("LubanIMAPServer")
        @POST("rest/group/create")
        Call<String> createGroup(@Body IMEntity.AddGroup addGroup) throws Exception;
    }


    public CreateGroupJob(List<OrganizationEvent.OrganizationContact> contacts) {
        super(contacts);
    }

    @Override
    protected IMEntity.CreateGroupResult doExecute(Object param) {
        IMEntity.CreateGroupResult result = new IMEntity.CreateGroupResult();
        List<OrganizationEvent.OrganizationContact> contacts = (List<OrganizationEvent.OrganizationContact>) param;
        List<String> userNameList = new ArrayList<>();
        // The name starts with the own real name and a 、 separator, e.g. own name A with contacts
        // B and C gives A、B、C; an empty contact list leaves A、.
        StringBuilder groupName = new StringBuilder(UserSession.getInstance().getRealName()).append("、");
        for (OrganizationEvent.OrganizationContact oc : contacts) {
            userNameList.add(oc.userName);
            // A contact with an empty real name contributes its user name instead.
            groupName.append(TextUtils.isEmpty(oc.realName) ? oc.userName : oc.realName);
            // No separator follows the final contact; its position is found with indexOf, which
            // reports the first equal element.
            if (contacts.indexOf(oc) != contacts.size() - 1) {
                groupName.append("、");
            }
        }
        // Member ids come from this lookup, not from the contacts, so the group gets exactly the
        // users the lookup returns.
        IMEntity.GetUserInfoListResult subRes = GetUserInfoListJob.fetchUserInfoList(userNameList);
        if (subRes.isSucc && !CollectionUtils.isEmpty(subRes.userInfoList) && AppKeyConfig.INSTANCE.accessTokenInfo != null) {
            IMEntity.AddGroup addGroup = new IMEntity.AddGroup();
            addGroup.userIds = new ArrayList<>();
            for (IMEntity.UserInfo ui : subRes.userInfoList) {
                addGroup.userIds.add(ui.userId);
            }

            // The current user's id from the token info becomes the group admin.
            addGroup.adminUser = AppKeyConfig.INSTANCE.accessTokenInfo.userId;
            // Names longer than 32 characters are cut to the first 29 plus three dots, 32 in all;
            // e.g. a 40-character name becomes 29 + 3. A name of exactly 32 characters is sent
            // whole.
            addGroup.groupName = groupName.length() > 32 ? groupName.substring(0, 29) + "..." : groupName.toString();

            Class restClass = CreateGroup.class;
            // The method is looked up by name with the addGroup object as argument.
            Method createGroup = RestMethod.getMethod(CreateGroup.class, "createGroup", addGroup);
            List<LbOKClient.LbHeader> headers = new ArrayList<>();
            if (AppKeyConfig.INSTANCE.accessTokenInfo != null
                    && !TextUtils.isEmpty(AppKeyConfig.INSTANCE.accessTokenInfo.token)) {
                headers.add(new LbOKClient.LbHeader("access_token", AppKeyConfig.INSTANCE.accessTokenInfo.token));
            }
            RestMethod.RestResult createGroupRest = LbRestMethodProxy.callMLCenterMethodWithHeaders(restClass, createGroup, headers, addGroup);
            result.fill(createGroupRest);
            if (result.isSucc) {
                // The proxy's raw result is taken as the new group's id string.
                result.groupId = (String) createGroupRest.result;
                // The stored name is the full built name, not the possibly shortened one sent to
                // the server.
                result.groupName = groupName.toString();
            }

        } else {
            result.fill(subRes);
            // isSucc is forced false after fill, because the lookup may itself have succeeded yet
            // returned no users, or token info may be missing.
            result.isSucc = false;
        }

        return result;
    }

}
