/*
 * Deletes the photos of one progress entry by id and reports the outcome as a delete result. The
 * constructor takes the progress id string, and doExecute resolves deleteProgressPhoto by its
 * single String parameter and sends the job data through the rest proxy as the {progressId} path
 * segment. The result is then filled from the rest outcome.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

/**
 * Job:删除进度照片
 */
public class DeleteProgressPhotoJob extends ParamJob<ProgressEntity.DeleteProgressPhotoResult> {

    public DeleteProgressPhotoJob(String param) {
        super(param);
    }

    @Override
    protected ProgressEntity.DeleteProgressPhotoResult doExecute(Object data) throws Throwable {
        ProgressEntity.DeleteProgressPhotoResult result = new ProgressEntity.DeleteProgressPhotoResult();
        final Method method = RestMethod.getMethodEx(DeleteProgressPhoto.class, "deleteProgressPhoto", String.class);
        // data is passed unconverted as the path value; the constructor only accepts a String,
        // which matches the String.class lookup above.
        final RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(DeleteProgressPhoto.class, method, data);
        result.fill(netRes);
        return result;
    }

    /**
     * 删除进度照片
     */
    public interface DeleteProgressPhoto {
        /**
         * 删除进度照片
         * @param progressId 进度id
         * @return http请求call
         * @throws Exception 删除异常
         */
        @DELETE("rs/bvm/progress/photo/deleteProgress/{progressId}")
        Call<ResponseBody> deleteProgressPhoto(@Path("progressId") String progressId) throws Exception;
    }
}
