/*
 * Removes user IDs from the frequent contact list by posting the ID list, unchanged, as the body
 * of the call declared in the nested RemoveFrequentContact interface. The result carries only the
 * status filled in from the network response and has no payload. As with the group jobs, an
 * access_token header is attached only when a non-empty token is configured.
 */
package com.selroria.libim.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbOKClient;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

public class RemoveFrequentContactJob extends ParamJob<IMEntity.RemoveFrequentContactResult> {
    public RemoveFrequentContactJob(List<String> userIds) {
        super(userIds);
    }

    @Override
    protected IMEntity.RemoveFrequentContactResult doExecute(Object param) {
        IMEntity.RemoveFrequentContactResult result = new IMEntity.RemoveFrequentContactResult();
        // This unchecked cast holds because the only constructor accepts a List<String>. An empty
        // list is still sent as the body.
        List<String> removeFrequentContactParam = (List<String>) param;
        Method method = RestMethod.getMethod(RemoveFrequentContact.class, "removeFrequentContact", List.class);

        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        AppKeyConfig appKeyConfig = AppKeyConfig.INSTANCE;
        if (appKeyConfig.accessTokenInfo != null && !TextUtils.isEmpty(appKeyConfig.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", appKeyConfig.accessTokenInfo.token));
        }

        RestMethod.RestResult netRes = LbRestMethodProxy
                .callMLCenterMethodWithHeaders(RemoveFrequentContact.class, method, headers, removeFrequentContactParam);
        result.fill(netRes);
        return result;
    }

    /**
     * The method name must stay equal to the string "removeFrequentContact" used in the lookup
     * above.
     */
    public interface RemoveFrequentContact {
        @POST("rest/user/contact/remove")
        @ServerName("LubanIMAPServer")
        Call<String> removeFrequentContact(@Body List<String> userIds) throws Exception;
    }
}
