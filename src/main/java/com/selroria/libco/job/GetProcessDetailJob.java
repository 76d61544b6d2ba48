/*
 * Loads the detail of one submitted approval by its serial number and keeps only the form
 * components whose type this client knows. doExecute sends the serial number as a path segment,
 * copies the response status with fill, then runs filterComponents on the nested component lists
 * to build the flat componentJsonsForApp list. filterComponents also writes to the status object
 * it is given, so an unknown component type turns a successful response into a failure with code
 * 1013 while the known components are still returned.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 已提交申请详情
 */
public class GetProcessDetailJob extends ParamJob<ProcessEntity.GetProcessDetailResult> {


    public GetProcessDetailJob(String serialNum) {
        super(serialNum);
    }


    @Override
    protected ProcessEntity.GetProcessDetailResult doExecute(Object inputParam) {
        ProcessEntity.GetProcessDetailResult result = new ProcessEntity.GetProcessDetailResult();
        String param = (String) inputParam;
        Method method = RestMethod.getMethod(GetProcessDetail.class, "getProcessDetail", String.class);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(GetProcessDetail.class, method, param);
        result.fill(rr);
        if(result.isSucc) {
            ProcessEntity.ProcessDetail detail = (ProcessEntity.ProcessDetail) rr.result;
            result.detail = detail;
            // A successful response with no body is reported as a failure, so callers can rely on
            // detail being non-null whenever isSucc stays true.
            if(result.detail == null) {
                result.isSucc = false;
                result.errMsg = "审批流程异常";
                return result;
            }
            result.detail.componentJsonsForApp = filterComponents(result, detail.componentJsons);
        }
        return result;
    }

    /**
     * Flattens the rows in order, skipping null rows, empty rows and null entries. Example: rows
     * [[A, B], null, [C]] where B's type is not a ComponentType name give [A, C] and mark the
     * status failed.
     */
    public static List<ProcessEntity.ComponentValueDetailWrap> filterComponents(RestMethod.ResponseStatus responseStatus, List<List<ProcessEntity.ComponentValueDetailWrap>> components) {
        List<ProcessEntity.ComponentValueDetailWrap> result = new ArrayList<>();
        if(CollectionUtils.isEmpty(components)) {
            return result;
        }

        // Known types are the enum constant names, so a component's type string must match a name
        // exactly, case included.
        ProcessEntity.ComponentType[] types = ProcessEntity.ComponentType.values();
        List<String> typeList = new ArrayList<String>();
        for(ProcessEntity.ComponentType componentType : types) {
            typeList.add(componentType.name());
        }

        for(List<ProcessEntity.ComponentValueDetailWrap> comps : components) {
            if(comps != null && !comps.isEmpty()) {
                for(ProcessEntity.ComponentValueDetailWrap comp : comps) {
                    if(comp != null) {
                        if(typeList.contains(comp.type)) {
                            result.add(comp);
                        } else {
                            // Filtering does not stop here; later known components are still
                            // added, and further unknown types just rewrite the same message and
                            // code.
                            responseStatus.isSucc = false;
                            responseStatus.errMsg = "审批含最新表单类型，请升级至最新版本使用";
                            responseStatus.errCode = 1013;
                        }
                    }
                }
            }
        }

        return result;
    }

    public interface GetProcessDetail {
        @ServerName("LBprocess")
        @GET("approval/common/new/approvalFormDetail/{serialNum}")
        Call<ProcessEntity.ProcessDetail> getProcessDetail(@Path("serialNum") String param) throws Exception;
    }
}
