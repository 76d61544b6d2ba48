/*
 * Registers uploaded documents with the pdsdoc service by posting their info. It returns the
 * server's list of per-file answers together with the upload item the call belongs to.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.DocUploadEvent;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @description: 上传文档
 */

public class UploadDocJob extends ParamJob<DocUploadEvent.UploadDocResult> {

    public UploadDocJob(Object param) {
        super(param);
    }

    @Override
    protected DocUploadEvent.UploadDocResult doExecute(Object param) throws Throwable {
        DocUploadEvent.UploadDocArg info = (DocUploadEvent.UploadDocArg) param;
        DocUploadEvent.UploadDocResult result = new DocUploadEvent.UploadDocResult();
        Class<UploadDoc> clazz = UploadDoc.class;
        Method method = RestMethod.getMethod(clazz, "uploadDoc", info.uploadDocInfo);
        // Unlike the other jobs here, this call goes through callMLCenterMethod.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(clazz, method, info.uploadDocInfo);
        result.fill(netRes);
        if (result.isSucc) {
            // The list is cast only on success, and serverResult stays unset on failure.
            result.serverResult = (List<DocUploadEvent.UploadDocInfoResult>) netRes.result;
        }
        // The item is tagged with this job's tag and returned whether or not the call succeeded,
        // so a failure can still be matched to its item.
        info.uploadItem.jobTag = getTag();
        result.uploadItem = info.uploadItem;
        return result;
    }

    public interface UploadDoc {
        @ServerName("pdsdoc")
        @POST("rs/doc")
        Call<List<DocUploadEvent.UploadDocInfoResult>> uploadDoc(@Body DocUploadEvent.UploadDocInfo param) throws Exception;
    }

}
