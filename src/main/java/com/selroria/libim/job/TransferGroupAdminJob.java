/*
 * Hands group admin rights to another user by posting a TransferGroupAdmin body, holding a group
 * ID and the new admin ID, to the endpoint declared in the nested TransferGroupAdminAPI interface.
 * Only the groupAdmin part of TransferGroupParam is sent. The groupOwner part never reaches the
 * server and is only carried into the result. An access_token header is added only when a
 * non-empty token is configured.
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rong.AppKeyConfig;

public class TransferGroupAdminJob extends ParamJob<IMEntity.TransferGroupAdminResult> {
    public TransferGroupAdminJob(IMEntity.TransferGroupParam param) {
        super(param);
    }


    @Override
    protected IMEntity.TransferGroupAdminResult doExecute(Object param) {
        IMEntity.TransferGroupAdminResult result = new IMEntity.TransferGroupAdminResult();
        IMEntity.TransferGroupParam transferGroupParam = (IMEntity.TransferGroupParam) param;
        // The same groupAdmin object is used both to look up the Method and as the request body.
        Method method = RestMethod.getMethod(TransferGroupAdminAPI.class, "transferGroupAdmin", transferGroupParam.groupAdmin);

        ArrayList<LbOKClient.LbHeader> headers = new ArrayList<>();
        AppKeyConfig appKeyConfig = AppKeyConfig.INSTANCE;
        if (appKeyConfig.accessTokenInfo != null && !TextUtils.isEmpty(appKeyConfig.accessTokenInfo.token)) {
            headers.add(new LbOKClient.LbHeader("access_token", appKeyConfig.accessTokenInfo.token));
        }

        RestMethod.RestResult netRes = LbRestMethodProxy
                .callMLCenterMethodWithHeaders(TransferGroupAdminAPI.class, method, headers, transferGroupParam.groupAdmin);
        result.fill(netRes);
        // This is copied whether or not the call succeeded, so callers must check isSucc before
        // acting on groupOwner.
        result.groupOwner = transferGroupParam.groupOwner;
        return result;
    }

    public interface TransferGroupAdminAPI {
        @POST("rest/group/transfer_admin")
        @ServerName("LubanIMAPServer")
        Call<String> transferGroupAdmin(@Body IMEntity.TransferGroupAdmin transferGroupAdmin) throws Exception;
    }
}
