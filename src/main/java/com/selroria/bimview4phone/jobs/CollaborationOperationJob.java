/*
 * Posts a collaboration operation to the doCollaboration endpoint and returns its outcome; the
 * reply body is not parsed into fields here.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CollaborationOperationEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.lubanmobile.job.RestMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CollaborationOperationJob extends UploadFileJob<CollaborationOperationEvent.DoCollaborationResult> {

    public interface DoCollaboration {
        @ServerName("bimco")
        @POST("rs/co/doCollaboration")
        Call<ResponseBody> doCollaboration(@Body CollaborationOperationEvent.DoCollaborationParam arg) throws Exception;
    }

    /**
     * The argument is expected to be a DoCollaborationParam, since doExecute casts it to that
     * type.
     */
    public CollaborationOperationJob(Object param) {
        super(param);
    }

    @Override
    protected CollaborationOperationEvent.DoCollaborationResult doExecute(Object param) throws Throwable {
        CollaborationOperationEvent.DoCollaborationResult res = new CollaborationOperationEvent.DoCollaborationResult();
        CollaborationOperationEvent.DoCollaborationParam arg =  (CollaborationOperationEvent.DoCollaborationParam) param;

        RestMethod.RestResult result = LbRestMethodProxy.callMethodV2(DoCollaboration.class,  RestMethod.getMethod(DoCollaboration.class,"doCollaboration", arg), arg);
        res.fill(result);
        // When the call fails, a missing or empty server message is replaced with a fixed
        // fallback, so a failed result always carries some error text.
        if(!result.isSucc){
            if(result.errMsg == null || result.errMsg.isEmpty()){
                res.errMsg = "操作协作失败";
            }else{
                res.errMsg = result.errMsg;
            }
        }
        return res;
    }
}
