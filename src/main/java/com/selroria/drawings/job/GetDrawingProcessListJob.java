/*
 * Fetches the approval processes located on a drawing from the LBprocess server. doExecute
 * delegates to the static queryProcessList, which copies drawingId and drawingType into a request
 * body. It resolves the Retrofit method by reflection and calls it through
 * LbRestMethodProxy.callMLCenterMethod. Callers can also use queryProcessList directly without
 * running the job.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetDrawingProcessListJob extends ParamJob<DwgRelevanceCoEvent.GetDwgProcessListResult> {

    public GetDrawingProcessListJob(DwgRelevanceCoEvent.GetDrawingProcessListLocalParam param) {
        super(param);
    }


    @Override
    protected DwgRelevanceCoEvent.GetDwgProcessListResult doExecute(Object param) {

        DwgRelevanceCoEvent.GetDrawingProcessListLocalParam arg = (DwgRelevanceCoEvent.GetDrawingProcessListLocalParam) param;
        return queryProcessList(arg);

    }


    public static DwgRelevanceCoEvent.GetDwgProcessListResult queryProcessList(DwgRelevanceCoEvent.GetDrawingProcessListLocalParam arg) {
        DwgRelevanceCoEvent.GetDwgProcessListResult result = new DwgRelevanceCoEvent.GetDwgProcessListResult();
        DwgRelevanceCoEvent.GetDrawingProcessListParam param = new DwgRelevanceCoEvent.GetDrawingProcessListParam();
        param.drawingId = arg.drawingId;
        param.drawingType = arg.drawingType;
        // getMethod receives the parameter object itself, not a class, to locate
        // getDwgProcessList.
        Method method = RestMethod.getMethod(GetDwgProcessList.class, "getDwgProcessList", param);
        RestMethod.RestResult netResult = LbRestMethodProxy.callMLCenterMethod(GetDwgProcessList.class, method, param);
        result.fill(netResult);
        // isFirst is echoed whatever the outcome. processInfoList is assigned only on success and
        // otherwise keeps the value the new result object starts with.
        result.isFirst = arg.isFirst;
        if (netResult.isSucc) {
            result.processInfoList = (List<DwgRelevanceCoEvent.DwgProcessInfo>) netResult.result;
        }
        return result;
    }


    public interface GetDwgProcessList {
        /**
         * This interface is routed by ServerName to LBprocess and declared public.
         */
        @ServerName("LBprocess")
        @POST("approval/common/listApprovalLocationByDrawing")
        Call<List<DwgRelevanceCoEvent.DwgProcessInfo>> getDwgProcessList(@Body DwgRelevanceCoEvent.GetDrawingProcessListParam arg) throws Exception;
    }
}
