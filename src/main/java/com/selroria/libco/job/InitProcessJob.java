/*
 * Prepares a new approval by loading the form template for the chosen approval type and keeping
 * its components in one flat list. The request uses the typeId of the type passed in, and that
 * type is also put into the result so the caller gets it back with the template. Components are
 * kept only while their type matches a ComponentType name; one unknown type fails the whole result
 * with code 1013. An empty template is a failure unless the parameter sets isSupportEmpty, in
 * which case the result stays successful without components.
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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 描述：发起审批的初始化
 */
public class InitProcessJob extends ParamJob<ProcessEntity.InitProcessResult> {


    public InitProcessJob(ProcessEntity.InitProcessParam inputParam) {
        super(inputParam);
    }



    @Override
    protected ProcessEntity.InitProcessResult doExecute(Object inputParam) {
        ProcessEntity.InitProcessResult result = new ProcessEntity.InitProcessResult();
        ProcessEntity.InitProcessParam param = (ProcessEntity.InitProcessParam) inputParam;
        // param.processType must be non-null, since its typeId is read on the next line.
        ProcessEntity.ProcessType type = result.processType = param.processType;
        Method method = RestMethod.getMethod(GetProcessFormTemplateDetail.class, "getProcessFormTemplateDetail", type.typeId);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(GetProcessFormTemplateDetail.class, method, type.typeId);
        result.fill(rr);
        if(result.isSucc) {
            ProcessEntity.ProcessFormDetail formDetail = result.formDetail = (ProcessEntity.ProcessFormDetail) rr.result;
            // A missing body, null components and no rows all count as an empty template;
            // componentsForApp is not created on this path.
            if(formDetail == null || formDetail.components == null || formDetail.components.isEmpty()) {
                if (!param.isSupportEmpty) {
                    result.isSucc = false;
                    result.errMsg = "审批模板异常";
                }
                return result;
            }

            result.formDetail.componentsForApp = new ArrayList<>();

            ProcessEntity.ComponentType[] types = ProcessEntity.ComponentType.values();
            List<String> typeList = new ArrayList<String>();
            for(ProcessEntity.ComponentType componentType : types) {
                typeList.add(componentType.name());
            }

            // Rows are flattened in order, with null rows, empty rows and null entries skipped.
            for(List<ProcessEntity.ComponentValueDetail> components : formDetail.components) {
                if(components != null && !components.isEmpty()) {
                    for(ProcessEntity.ComponentValueDetail component : components) {
                        if(component != null) {
                            if(typeList.contains(component.type)) {
                                result.formDetail.componentsForApp.add(component);
                            } else {
                                result.isSucc = false;
                                result.errMsg = "审批含最新表单类型，请升级至最新版本使用";
                                result.errCode = 1013;
                                // Unlike filterComponents in the detail job, this returns at the
                                // first unknown type, leaving componentsForApp with only the
                                // components read before it.
                                return result;
                            }
                        }
                    }
                }
            }

            // Rows holding only null entries leave the flat list empty, which is treated the same
            // as an empty template.
            if(result.formDetail.componentsForApp.isEmpty()) {
                if (!param.isSupportEmpty) {
                    result.isSucc = false;
                    result.errMsg = "审批模板异常";
                }
                return result;
            }
        }
        return result;
    }

    public interface GetProcessNode {
        @ServerName("LBprocess")
        @GET("approval/flow/listApprovalNode/{approvalTypeId}")
        Call<List<ProcessEntity.ProcessNode>> getProcessNode(@Path("approvalTypeId") String typeId) throws Exception;
    }

    public interface GetProcessFormTemplateDetail {
        @ServerName("LBprocess")
        @GET("approval/common/new/approvalFormTemplateDetail/{approvalTypeId}")
        Call<ProcessEntity.ProcessFormDetail> getProcessFormTemplateDetail(@Path("approvalTypeId") String typeId) throws Exception;
    }
}
