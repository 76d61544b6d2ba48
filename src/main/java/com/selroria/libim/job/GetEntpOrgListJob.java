/*
 * Loads an enterprise's organization user list, either from the shared EntpOrgCache or with a GET
 * request that puts the enterprise id in the path. A successful fetch replaces the cache contents
 * with the fetched list and then calls updateCache, so a later call with useCache set returns it
 * without a request. The interface has no ServerName annotation, and the call goes through
 * callMethodV2 with no headers.
 */
package com.selroria.libim.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import imstate.EntpOrgCache;

import util.CollectionUtils;

public class GetEntpOrgListJob extends ParamJob<OrganizationEntity.GetEntpOrgListResult> {

    public interface GetEntpOrgList {
        // path parameters are passed within method parameter
        @GET("rs/bvm/projectinfo/listEpOrgUser/{epid}")
        Call<List<OrganizationEntity.EntpOrgInfo>> getEntpOrgList(@Path("epid") Integer epid) throws Exception;
    }


    public GetEntpOrgListJob(OrganizationEntity.GetEntpOrgListParam param) {
        super(param);
    }

    @Override
    protected OrganizationEntity.GetEntpOrgListResult doExecute(Object param) {
        // The cast needs a GetEntpOrgListParam; a null parameter fails at the useCache read below.
        OrganizationEntity.GetEntpOrgListParam orgListParam = (OrganizationEntity.GetEntpOrgListParam) param;
        OrganizationEntity.GetEntpOrgListResult result = new OrganizationEntity.GetEntpOrgListResult();
        //如果缓存有就直接拿缓存
        if (orgListParam.useCache && !CollectionUtils.isEmpty(EntpOrgCache.INSTANCE.epOrgUsers)) {
            // The cache holds a single list and is not checked against orgListParam.epid. An empty cache
            // always falls through to the network.
            result.isSucc = true;
            // The result holds the cache's own list object, so changes made to it by a caller show
            // up in the cache.
            result.epOrgUsers = EntpOrgCache.INSTANCE.epOrgUsers;
            return result;
        }

        Class restClass = GetEntpOrgList.class;
        Method method = RestMethod.getMethod(GetEntpOrgList.class, "getEntpOrgList", Integer.class);
        // orgListParam.epid fills the {epid} path segment of the request.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(restClass, method, orgListParam.epid);
        result.fill(netRes);
        if (result.isSucc) {
            result.epOrgUsers = (List<OrganizationEntity.EntpOrgInfo>) netRes.result;
            //缓存
            EntpOrgCache.INSTANCE.epOrgUsers.clear();
            EntpOrgCache.INSTANCE.epOrgUsers.addAll(result.epOrgUsers);
            EntpOrgCache.INSTANCE.updateCache();
        }

        return result;
    }

}
