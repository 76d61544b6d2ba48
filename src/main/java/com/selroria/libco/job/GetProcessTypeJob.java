/*
 * Returns the list of approval types, served from the shared ProcessTypeCache when possible and
 * from a POST request otherwise. The cache is used only when the job was not built with
 * forceRefresh, the parameter has no types filter and the cache is non-empty. A successful
 * unfiltered response replaces the cache contents, while filtered responses leave it untouched, so
 * this job never writes a filtered subset into the cache.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import app.cache.ProcessTypeCache;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：审批类型
 */
public class GetProcessTypeJob extends ParamJob<ProcessEntity.GetProcessTypeResult> {

    private boolean forceRefresh;

    public GetProcessTypeJob(ProcessEntity.GetProcessTypeParam param, boolean forceRefresh) {
        super(param);
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected ProcessEntity.GetProcessTypeResult doExecute(Object inputParam) {
        ProcessEntity.GetProcessTypeParam param = (ProcessEntity.GetProcessTypeParam) inputParam;
        ProcessEntity.GetProcessTypeResult result = new ProcessEntity.GetProcessTypeResult();
        // A null types list and an empty one both count as no filter.
        boolean needFilter = param.types != null && !param.types.isEmpty();

        // 未强制刷新且不过滤时优先使用缓存
        if(!forceRefresh && !needFilter && !ProcessTypeCache.INSTANCE.types.isEmpty()) {
            result.isSucc = true;
            // The result holds the cache list itself rather than a copy, so the clear and addAll
            // of a later refresh change a list already handed out.
            result.typeList = ProcessTypeCache.INSTANCE.types;
            return result;
        }

        Method method = RestMethod.getMethod(GetProcessType.class, "getProcessType", param);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(GetProcessType.class, method, param);
        result.fill(rr);
        if(rr.isSucc) {
            result.typeList = ((List<ProcessEntity.ProcessType>)rr.result);
            if(!needFilter) {
                ProcessTypeCache.INSTANCE.types.clear();
                ProcessTypeCache.INSTANCE.types.addAll(result.typeList);
            }
        }
        return result;
    }




    public interface GetProcessType {
        @ServerName("LBprocess")
        @POST("approval/common/new/listApprovalType")
        Call<List<ProcessEntity.ProcessType>> getProcessType(@Body ProcessEntity.GetProcessTypeParam param) throws Exception;
    }
}
