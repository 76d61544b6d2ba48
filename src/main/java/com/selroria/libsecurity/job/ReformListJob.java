/*
 * Loads one page of reform forms for a module type from the LBprocess service. doExecute casts the
 * job parameter to RecityListParam, posts it with moduleType as the {type} path segment, and keeps
 * the returned content only when the call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.RecityEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 整改单列表查询
 */
public class ReformListJob extends ParamJob<RecityEntity.RecityListResult> {

    private String moduleType;

    public ReformListJob(Object param, String moduleType) {
        super(param);
        this.moduleType = moduleType;
    }

    @Override
    protected RecityEntity.RecityListResult doExecute(Object param) throws Throwable {
        final RecityEntity.RecityListResult result = new RecityEntity.RecityListResult();

        // The constructor accepts any Object, so a parameter of another type fails here with a
        // ClassCastException.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(Rest.class,
                RestMethod.getMethodEx(ReformListJob.Rest.class, "getRecityList", RecityEntity.RecityListParam.class, String.class),
                (RecityEntity.RecityListParam) param, moduleType);

        result.fill(netRes);
        // Success is read from netRes; on failure content stays null.
        if (netRes.isSucc) {
            result.content = (RecityEntity.RecityListContent) netRes.result;
        }
        return result;
    }

    public interface Rest {
        @POST("reform/instance/{type}/pageForm")
        @ServerName("LBprocess")
        Call<RecityEntity.RecityListContent> getRecityList(@Body RecityEntity.RecityListParam param, @Path("type") String type) throws Exception;
    }
}
