/*
 * Loads the contacts of a department, grouped by role, from ContactCache or from a POST to
 * getUserList. doExecute chooses the source. requestContacts makes the call and, for a plain
 * department listing, stores the raw reply in the cache under deptId. toContactGroups turns the
 * role lists into checkable groups. Both branches fill result, data and allData, and data and
 * allData are built from the same list as separate group objects.
 */
package com.selroria.mylubancommon.jobs;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.selroria.mylubancommon.events.GetContactsEvent;
import app.cache.ContactCache;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 加载配合人员列表
 */
public class GetContactsJob extends ParamJob<GetContactsEvent> {

    public GetContactsJob(GetContactsEvent.Param params) {
        super(params);
    }

    @Override
    protected GetContactsEvent doExecute(Object param) throws Throwable {
        GetContactsEvent.Param params = (GetContactsEvent.Param)param;
        String deptId = params.deptId;
        boolean isRefresh = params.isRefresh;

        GetContactsEvent result = new GetContactsEvent();

        // The cache is keyed by deptId alone and holds the department's full list, so keyword
        // searches always go to the network.
        List<GetContactsEvent.CoRoleUser> cache = ContactCache.getInstance().coRoleUsers.get(deptId);
        // An empty cached list counts as a miss, so a department with no contacts is refetched on
        // every call.
        if(isRefresh || cache == null || cache.isEmpty() || !TextUtils.isEmpty(params.keyword)) {
            /* 需要从网络上查询数据 */
            result = requestContacts(params);
        } else {
            /* 从缓存中取数据 */
            result.isSucc = true;
            // result.result is the cached list itself, not a copy, so changes a consumer makes to
            // it reach the cache.
            result.result = cache;
            result.data = toContactGroups(cache);
            // data and allData come from two separate conversions, so their groups and items are
            // distinct objects. Checking an item in one leaves the other unchanged.
            result.allData = toContactGroups(result.result);
        }

        return result;
    }

    public static GetContactsEvent requestContacts(GetContactsEvent.Param params)  {
        String deptId = params.deptId;
        String searchText = params.keyword;

        GetContactsEvent.Arg arg = new GetContactsEvent.Arg();
        arg.deptId = deptId;
        arg.searchText = searchText;

        GetContactsEvent result = new GetContactsEvent();

        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getUserList", arg), arg);
        result.fill(netRes);
        if (result.isSucc) {
            result.result = (List<GetContactsEvent.CoRoleUser>)netRes.result;
            result.data = toContactGroups(result.result);
            result.allData = toContactGroups(result.result);

            // Only a non-empty deptId without search text is cached. A keyword reply would be a
            // filtered subset and would hide users from later unfiltered loads.
            if (!TextUtils.isEmpty(deptId) && TextUtils.isEmpty(searchText)
                    ) {
                ContactCache.getInstance().coRoleUsers.put(deptId, result.result);
            }

        }
        return result;
    }

    /**
     * Each role becomes a group whose groupId is the role's index in the input list. Roles with no
     * users are dropped, so ids can skip: roles A (2 users), B (0), C (1) give groups 0 and 2.
     * Every group and item starts unchecked, and each item copies its role name.
     */
    private static List<ContactEntity.BvContactsGroup> toContactGroups(List<GetContactsEvent.CoRoleUser> coRoleUsers) {
        List<ContactEntity.BvContactsGroup> ret = new ArrayList<>();
        for (int groupId = 0; groupId < coRoleUsers.size(); groupId++) {
            GetContactsEvent.CoRoleUser coRoleUser = coRoleUsers.get(groupId);
            List<ContactEntity.CoUserInfo> coUserInfos = coRoleUser.users;

            ContactEntity.BvContactsGroup bvContactsGroup = new ContactEntity.BvContactsGroup();
            bvContactsGroup.groupId = groupId;
            bvContactsGroup.groupName = coRoleUser.role;
            bvContactsGroup.isChecked = false;
            List<ContactEntity.CoUserInfoItem> coUserInfoItems = new ArrayList<>();
            for (int i = 0; i < coUserInfos.size(); i ++) {
                ContactEntity.CoUserInfo coUserInfo = coUserInfos.get(i);
                ContactEntity.CoUserInfoItem item = new ContactEntity.CoUserInfoItem();
                item.isChecked = false;
                item.role = coRoleUser.role;
                item.uuid = coUserInfo.uuid;
                item.realname = coUserInfo.realname;
                item.username = coUserInfo.username;

                coUserInfoItems.add(item);
            }

            if (!coUserInfoItems.isEmpty()) {
                bvContactsGroup.contactItems = coUserInfoItems;
                ret.add(bvContactsGroup);
            }
        }
        return ret;
    }

    public interface Rest {
        @ServerName("bimco")
        @POST("rs/co/userList")
        Call<List<GetContactsEvent.CoRoleUser>> getUserList(@Body GetContactsEvent.Arg param) throws Exception;
    }
}
