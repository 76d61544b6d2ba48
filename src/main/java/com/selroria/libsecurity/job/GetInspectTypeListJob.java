/*
 * Fetches the check types of a module from the BuilderCommonBusinessdata service. doExecute casts
 * the job param back to the String given to the constructor and delegates to reqData. reqData
 * blocks on the request through LbRestMethodProxy, fills the result status, and sets typeList only
 * on success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取检查类型列表
 */
public class GetInspectTypeListJob extends ParamJob<SecurityInspectEvent.GetInspectTypeListResult> {

    /**
     * moduleType (security / quality) fills the {type} path segment.
     */
    public GetInspectTypeListJob(String moduleType) {
        super(moduleType);
    }

    @Override
    protected SecurityInspectEvent.GetInspectTypeListResult doExecute(Object param) throws Throwable {
        // The cast holds because the constructor accepts only a String.
        return reqData((String) param);
    }

    /**
     * Runs the request on the calling thread; the offline sync calls it directly.
     */
    public static SecurityInspectEvent.GetInspectTypeListResult reqData(String moduleType) {
        SecurityInspectEvent.GetInspectTypeListResult result = new SecurityInspectEvent.GetInspectTypeListResult();
        // The interface method is found by its name string and String parameter, so it must stay
        // in step with getInspectTypeList.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetInspectTypeList.class,
                RestMethod.getMethod(GetInspectTypeList.class, "getInspectTypeList", String.class),
                moduleType);
        // fill sets isSucc and the error state, which the next line depends on.
        result.fill(restResult);
        if (result.isSucc) {
            // Unchecked cast that relies on the interface's return type; on failure typeList keeps
            // its default.
            result.typeList = (List<SecurityInspectEvent.InspectTypeEntity>) restResult.result;
        }
        return result;
    }

    public interface GetInspectTypeList {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/lib/{type}/checkTypes")
        Call<List<SecurityInspectEvent.InspectTypeEntity>> getInspectTypeList(@Path("type") String type) throws Exception;
    }
}
