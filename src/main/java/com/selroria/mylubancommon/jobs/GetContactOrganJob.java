/*
 * Searches the users of an organisation by posting a RequestParam and returns them in a
 * GetContactsEvent.Result. The job extends the raw ParamJob, so only doExecute's declared return
 * type tells callers what comes back. The call status is copied with fill before the list is read,
 * and orgUsers is set only when that status is success.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetContactsOrganEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetContactOrganJob extends ParamJob {

    public GetContactOrganJob(GetContactsOrganEvent.RequestParam param) {
        super(param);
    }

    @Override
    protected GetContactsOrganEvent.Result doExecute(Object param) throws Throwable {
        GetContactsOrganEvent.Result result = new GetContactsOrganEvent.Result();

        // param is used both to find getOrgUserList and as the call's only argument, which becomes
        // the POST body.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetOrgUserList.class, RestMethod.getMethod(GetOrgUserList.class, "getOrgUserList", (GetContactsOrganEvent.RequestParam)param), param);
        result.fill(netRes);
        if (result.isSucc) {
            result.orgUsers = (ArrayList<GetContactsOrganEvent.ResponseData>)netRes.result;
        }

        return result;
    }

    public interface GetOrgUserList {
        @ServerName("pdscommon")
        @POST("rs/userInfo/searchUsersOfOrg")
        Call<List<GetContactsOrganEvent.ResponseData>> getOrgUserList(@Body GetContactsOrganEvent.RequestParam param) throws Exception;
    }
}
