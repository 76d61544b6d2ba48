/*
 * Fetches the list of slideshow image uuids for one department and returns them in a banner
 * result. The department id passed to the constructor is sent unconverted as the {deptId} path
 * segment through the rest proxy.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Job:获取轮播图uuid列表
 */
public class GetBannerUuidsJob extends ParamJob<ProgressEntity.GetBannerUuidsResult> {

    public GetBannerUuidsJob(String param) {
        super(param);
    }

    @Override
    protected ProgressEntity.GetBannerUuidsResult doExecute(Object data) {
        ProgressEntity.GetBannerUuidsResult result = new ProgressEntity.GetBannerUuidsResult();
        final Method method = RestMethod.getMethodEx(GetBannerUuids.class, "getBannerUuids", String.class);
        final RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetBannerUuids.class, method, data);
        result.fill(netRes);
        // uuids is set only on success, from the rest result cast to List<String> as the
        // endpoint's Call type declares; on failure it keeps the new result's default.
        if (netRes.isSucc) {
            result.uuids = (List<String>) netRes.result;
        }
        return result;
    }

    /**
     * 轮播图接口<br>
     */
    public interface GetBannerUuids {
        @GET("rs/bvm/progress/map/slideshow/deptId/{deptId}")
        Call<List<String>> getBannerUuids(@Path("deptId") String deptId) throws Exception;
    }
}
