/*
 * Searches the users of a role by posting a GetContactsRoleEvent.RequestParam and wraps the reply
 * in a ContactResponseResult. Like the organisation search, it extends the raw ParamJob and copies
 * the call status with fill. It sets userList only when result.isSucc is true. Unlike that job,
 * doExecute declares no checked exception.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.GetContactsRoleEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetContactRoleJob extends ParamJob {

    public GetContactRoleJob(GetContactsRoleEvent.RequestParam param) {
        super(param);
    }

    @Override
    protected ContactResponseResult doExecute(Object param) {
        ContactResponseResult result = new ContactResponseResult();

        // The cast only serves the method lookup; the same param object is sent as the POST body.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetRoleUserList.class, RestMethod.getMethod(GetRoleUserList.class, "getRoleUserList", (GetContactsRoleEvent.RequestParam)param), param);
        result.fill(netRes);
        if (result.isSucc) {
            // On failure userList stays unassigned, and the caller reads the status and message
            // set by fill.
            result.userList = (ArrayList<ContactResponseResult.ContactUser>)netRes.result;
        }

        return result;
    }

    public interface GetRoleUserList {
        @ServerName("pdscommon")
        @POST("rs/userInfo/searchUsersOfRole")
        Call<List<ContactResponseResult.ContactUser>> getRoleUserList(@Body GetContactsRoleEvent.RequestParam param) throws Exception;
    }
}
