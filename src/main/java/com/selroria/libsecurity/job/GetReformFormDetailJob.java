/*
 * Loads the detail of one reform form. The serial number travels as the job's param, and the
 * module type is kept in a field. doExecute passes both to the GET endpoint in the order the
 * interface declares, (type, serialNum), and sets detail only when the call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取整改单详情
 */
public class GetReformFormDetailJob extends ParamJob<SecurityInspectEvent.GetReformFormDetailResult> {

    /**
     * Fills the {type} path segment; it is set once in the constructor.
     */
    private String moduleType;

    /**
     * serialNum is the reform form's number; moduleType (security / quality) fills the {type} path segment.
     */
    public GetReformFormDetailJob(String serialNum, String moduleType) {
        super(serialNum);
        this.moduleType = moduleType;
    }

    @Override
    protected SecurityInspectEvent.GetReformFormDetailResult doExecute(Object param) {
        SecurityInspectEvent.GetReformFormDetailResult result = new SecurityInspectEvent.GetReformFormDetailResult();
        // The argument order must follow the interface's parameter order: moduleType first, then
        // the serial number. Swapping them would put the serial number into {type}.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                GetReformFormDetail.class,
                RestMethod.getMethodEx(GetReformFormDetail.class, "getReformFormDetail", String.class, String.class),
                moduleType, (String) param);
        result.fill(res);
        if (result.isSucc) {
            // On failure detail stays unset, so callers check isSucc first.
            result.detail = (SecurityEntity.ReformFormDetail) res.result;
        }
        return result;
    }

    /**
     * GET endpoint with both values as path segments; the response body is read as a
     * ReformFormDetail.
     */
    public interface GetReformFormDetail {
        @ServerName("LBprocess")
        @GET("reform/instance/{type}/detail/{serialNum}")
        Call<SecurityEntity.ReformFormDetail> getReformFormDetail(@Path("type") String type,
                                                                  @Path("serialNum") String serialNum) throws Exception;
    }
}
